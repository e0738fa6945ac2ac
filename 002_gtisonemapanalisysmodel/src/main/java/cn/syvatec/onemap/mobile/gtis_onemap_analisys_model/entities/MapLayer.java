/*
 * Carries the settings of one configured map layer as a plain mutable bean. Each field has a
 * matching getter and setter, and nothing is validated, converted or derived, so whatever was set
 * is returned unchanged.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities;

/**
 * 图层配置: one layer of default.conf's map. type is tpk, tiled, shp or url_dynamic/url_tiled/
 * url_wmts; the layer added to the map is named type + id. screen holds A and/or B for the split
 * screen.
 */
public class MapLayer {
    private String id;
    private String name;
    private String type;
    private String url;
    private String showType;
    private String category;
    private String screen;
    private String color;
    /**
     * Boxed, so it stays null when never set. Code that unboxes it into an int must check for null
     * first.
     */
    private Integer transparency;
    /**
     * Boxed like minScale, so either scale may be null when not set. No check ties the two scales
     * together or puts them in order.
     */
    private Double maxScale;
    private Double minScale;
    /**
     * A primitive, so it reads false until it is set; the same holds for hide. The two are
     * independent flags, and no rule here links them.
     */
    private boolean visible;
    private boolean hide;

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

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getTransparency() {
        return transparency;
    }

    public void setTransparency(Integer transparency) {
        this.transparency = transparency;
    }

    public Double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(Double maxScale) {
        this.maxScale = maxScale;
    }

    public Double getMinScale() {
        return minScale;
    }

    public void setMinScale(Double minScale) {
        this.minScale = minScale;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
