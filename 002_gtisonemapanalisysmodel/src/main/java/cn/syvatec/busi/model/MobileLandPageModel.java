/*
 * Wraps one page of plots for Java serialization: a success flag, the download time, and a Results
 * that holds the total page count and that page's rows. Results is generic and is used here with
 * MobileLandModel.
 */
package cn.syvatec.busi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查地块分页下载的结果；lastDownTime 为本次下载的服务器时间。
 */
public class MobileLandPageModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as false, so a result that is never marked successful reads as failed; as a Boolean
     * it can still be set to null.
     */
    private Boolean success = false;
    private Long lastDownTime;
    private Results<MobileLandModel> mobileLandPage;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Long getLastDownTime() {
        return lastDownTime;
    }

    public void setLastDownTime(Long lastDownTime) {
        this.lastDownTime = lastDownTime;
    }

    public Results<MobileLandModel> getMobileLandPage() {
        return mobileLandPage;
    }

    public void setMobileLandPage(Results<MobileLandModel> mobileLandPage) {
        this.mobileLandPage = mobileLandPage;
    }

    public static class Results<T> implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Defaults to 0, and rows defaults to null, when they are not set.
         */
        private int totalPage;
        private List<T> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<T> getRows() {
            return rows;
        }

        public void setRows(List<T> rows) {
            this.rows = rows;
        }
    }
}
