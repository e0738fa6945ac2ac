/*
 * Unchecked exception for a dictionary that is not configured, carrying only the dictionary name.
 */
package cn.syvatec.onemap.platform.event;

/**
 * 字典不存在异常
 *
 */
public class DictNoteFoundException extends RuntimeException {
    /**
     * 字典名
     */
    private String dictName;

    public DictNoteFoundException(String dictName) {
        this.dictName = dictName;
    }

    @Override
    public String getMessage() {
        // Built on each call from the stored name; a null name appears as "null".
        return "字典【" + this.dictName + "】不存在，请核查是否已配置该字典项";
    }
}
