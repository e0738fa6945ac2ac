/*
 * Unchecked exception for a failed template write, holding the template name and a reason.
 */
package cn.syvatec.onemap.platform.event;

/**
 * 模板写入异常
 */
public class TemplateWriteException extends RuntimeException {
    /**
     * 模板名
     */
    private String tplName;
    /**
     * 异常消息
     */
    private String msg;

    /**
     * The reason is kept as plain text, not as a chained cause.
     */
    public TemplateWriteException(String tplName, String msg) {
        this.tplName = tplName;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return "模板【" + this.tplName + "】写入异常，异常原因【" + this.msg + "】";
    }
}
