/*
 * Unchecked exception for a template that cannot be found, keeping only its name.
 */
package cn.syvatec.onemap.platform.event;

/**
 * 模板不存在异常
 *
 */
public class TemplateNotFoundException extends RuntimeException {
    /**
     * 模板名
     */
    private String tplName;

    /**
     * Nothing is passed to RuntimeException, so this getMessage override supplies all the text.
     */
    public TemplateNotFoundException(String tplName) {
        this.tplName = tplName;
    }

    @Override
    public String getMessage() {
        return "模板【" + this.tplName + "】不存在，请确认是否存在该模板！";
    }
}
