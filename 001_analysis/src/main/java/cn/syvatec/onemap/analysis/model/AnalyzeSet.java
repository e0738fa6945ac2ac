/*
 * Holds the analysis models, the rule and the dictionaries as one serializable set, with lookups
 * by id and by name.
 */
package cn.syvatec.onemap.analysis.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

import org.springframework.util.Assert;

/**
 * 分析套装规则 <br/>
 */
@Data
@ToString
public class AnalyzeSet implements Serializable {

    private static final long serialVersionUID = 2792829550086188863L;

    @Getter
    private List<AnalyzeModel> models;

    @Getter
    private AnalyzeRule rule;

    @Getter
    private List<AnalyzeDict> dicts;

    /**
     * Returns the first model whose id equals id, ignoring case, or null. PortalController uses
     * this to choose its view name.
     */
    public AnalyzeModel getModel(String id) {
        for (AnalyzeModel m : models) {
            if (m.getId().equalsIgnoreCase(id))
                return m;
        }
        return null;
    }

    /**
     * 获取数据字典
     *
     * @param dictName 字典编码
     * @return 数据字典
     */
    public AnalyzeDict getDict(String dictName) {
        // The assertion rejects a null name, and dictionaries whose own name is null never match.
        Assert.notNull(dictName);
        for (AnalyzeDict d : dicts) {
            if (dictName.equalsIgnoreCase(d.getName()))
                return d;
        }
        return null;
    }


}
