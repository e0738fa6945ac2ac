/*
 * A serializable bean for one map layer. Every field has a plain getter and setter except
 * identifyLayer, which has two setters and no getter, so nothing in this class reads it back.
 */
package cn.syvatec.busi.model.tpl;

import java.io.Serializable;
import java.util.Map;

import cn.syvatec.busi.model.tpl2.Services;

/**
 * 移动端图层配置。图层以 name 命名加入地图，列表中显示 alias，按 category 分组。
 */
public class MobileLayerConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String alias;
    private String category;
    private String type;
    private String url;
    /**
     * Defaults to true, so a layer is visible unless setVisible(false) is called.
     */
    private boolean visible = true;
    /**
     * 查询（identify）配置：旧模板为 Map，新模板为 Services。
     */
    private Object identifyLayer;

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The compiler picks between the two overloads by the argument's static type, so the one
     * Object field holds either a Map or a Services. Code that reads it must check which type it
     * holds.
     */
    public void setIdentifyLayer(Map identifyLayer) {
        this.identifyLayer = identifyLayer;
    }

    public void setIdentifyLayer(Services identifyLayer) {
        this.identifyLayer = identifyLayer;
    }
}
