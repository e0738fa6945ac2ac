/*
 * Runtime exception that keeps its message in its own field and returns it from the overridden
 * getMessage.
 */
package cn.syvatec.onemap.analysis.support;

public class JSONMessageException extends RuntimeException {
    private String msg;

    public JSONMessageException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return this.msg;
    }
}
