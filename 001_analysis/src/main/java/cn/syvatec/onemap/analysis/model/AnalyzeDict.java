/*
 * Serializable bean that pairs a dictionary name with its code-to-label map; Lombok supplies
 * accessors and toString, and the items play no part in equality.
 */
package cn.syvatec.onemap.analysis.model;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 数据字典：编码 → 名称。两个字典按名称（不区分大小写）相等
 */
@Getter
@Setter
@ToString
public class AnalyzeDict implements Serializable {

    private String name;

    private Map<String, String> items;

    @Override
    public boolean equals(Object o) {
        return o instanceof AnalyzeDict && name != null && name.equalsIgnoreCase(((AnalyzeDict) o).name);
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps the hash codes of names that differ only in case equal, as equals
        // requires.
        return name == null ? 0 : name.toLowerCase().hashCode();
    }
}
