/*
 * Holds one thematic map entry's id and name; compareTo orders by id alone with String.compareTo,
 * so sorting needs every id non-null and the name never affects order.
 */
package cn.syvatec.onemap.platform.entity;

/**
 * 专题图（多图）配置项，保存在模板 multiple.json 中，按 id 排序
 */
public class MultipleMap implements Comparable<MultipleMap> {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(MultipleMap o) {
        return id.compareTo(o.getId());
    }
}
