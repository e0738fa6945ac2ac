/*
 * A serializable holder of a list of type names; the list is null until set and is returned as
 * stored, not copied.
 */
package cn.syvatec.busi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 巡查类型列表
 */
public class MobileTypeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> xcTypeList;

    public List<String> getXcTypeList() {
        return xcTypeList;
    }

    public void setXcTypeList(List<String> xcTypeList) {
        this.xcTypeList = xcTypeList;
    }
}
