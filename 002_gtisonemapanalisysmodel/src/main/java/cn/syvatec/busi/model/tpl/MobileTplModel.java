/*
 * A serializable tree for the older template: omsUrl, a MobileMap with two layer lists, and a
 * WidgetContainer whose list holds Widget entries, each a url plus a free-form config map. It is
 * data only. MobileConfigModel.setConfiguration reads the map's base layers and then its
 * operational layers. Every field starts null, so readers must check a field before using it.
 */
package cn.syvatec.busi.model.tpl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 移动端地图模板（旧版）：map 中为底图与业务图层，widgetContainer 中为各功能的配置，
 * 相对的图层 url 以 omsUrl 为前缀。
 */
public class MobileTplModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A plain string; nothing in this class adds it as a prefix, so callers must join it to
     * relative layer urls themselves.
     */
    private String omsUrl;
    private MobileMap map;
    private WidgetContainer widgetContainer;

    public String getOmsUrl() {
        return omsUrl;
    }

    public void setOmsUrl(String omsUrl) {
        this.omsUrl = omsUrl;
    }

    public MobileMap getMap() {
        return map;
    }

    public void setMap(MobileMap map) {
        this.map = map;
    }

    public WidgetContainer getWidgetContainer() {
        return widgetContainer;
    }

    public void setWidgetContainer(WidgetContainer widgetContainer) {
        this.widgetContainer = widgetContainer;
    }

    /**
     * Either list may be null; MobileConfigModel skips a null list.
     */
    public static class MobileMap implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<MobileLayerConfig> baseLayers;
        private List<MobileLayerConfig> operationalLayers;

        public List<MobileLayerConfig> getBaseLayers() {
            return baseLayers;
        }

        public void setBaseLayers(List<MobileLayerConfig> baseLayers) {
            this.baseLayers = baseLayers;
        }

        public List<MobileLayerConfig> getOperationalLayers() {
            return operationalLayers;
        }

        public void setOperationalLayers(List<MobileLayerConfig> operationalLayers) {
            this.operationalLayers = operationalLayers;
        }
    }

    public static class WidgetContainer implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<Widget> widgets;

        public List<Widget> getWidgets() {
            return widgets;
        }

        public void setWidgets(List<Widget> widgets) {
            this.widgets = widgets;
        }
    }

    /**
     * config is an untyped map, so its keys and value types are whatever the source supplied;
     * nothing here checks them.
     */
    public static class Widget implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private Map<String, Object> config;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Map<String, Object> getConfig() {
            return config;
        }

        public void setConfig(Map<String, Object> config) {
            this.config = config;
        }
    }
}
