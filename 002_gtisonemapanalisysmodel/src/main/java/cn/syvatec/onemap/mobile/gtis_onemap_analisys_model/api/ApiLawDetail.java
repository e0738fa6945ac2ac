/*
 * Wraps a response as a success flag plus one SingleLawDetail result, read and set through plain
 * accessors.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.api;

import java.io.Serializable;

public class ApiLawDetail implements Serializable {
    /**
     * Stays false until setSuccess runs.
     */
    private boolean success;
    private SingleLawDetail result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SingleLawDetail getResult() {
        return result;
    }

    public void setResult(SingleLawDetail result) {
        this.result = result;
    }
}
