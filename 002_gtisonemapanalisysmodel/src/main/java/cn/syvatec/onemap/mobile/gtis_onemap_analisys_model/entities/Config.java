package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置信息: the content of SYVATEC/Onemap/default.conf (JSON). map holds the layers, default
 * scale and extent; modules the tool configs, each {id, label, config}; settings the app
 * settings, written back to the file when they change.
 */
public class Config {
    private MapConfig map = new MapConfig();
    private List<Map> modules = new ArrayList<>();
    private Map<String, Object> settings = new HashMap<>();

    public MapConfig getMap() {
        return map;
    }

    public void setMap(MapConfig map) {
        this.map = map;
    }

    public List<Map> getModules() {
        return modules;
    }

    public void setModules(List<Map> modules) {
        this.modules = modules;
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, Object> settings) {
        this.settings = settings;
    }

    /**
     * The first module with this id, or null.
     */
    public Map getModules(String id) {
        return getModulesByIdAndLabel(id, null);
    }

    /**
     * The first module with this id and, unless the label is empty, this label; or null.
     */
    public Map getModulesByIdAndLabel(String id, String label) {
        for (Map module : modules) {
            if (id != null && id.equals(module.get("id")) && (TextUtils.isEmpty(label) || label.equals(module.get("label")))) {
                return module;
            }
        }
        return null;
    }

    public static class MapConfig {
        private List<MapLayer> baseLayers = new ArrayList<>();
        private List<MapLayer> operationalLayers = new ArrayList<>();
        private List<MapLayer> offLineEditorLayers = new ArrayList<>();
        private double defaultScale;
        private Map<String, Object> defaultExtent;

        public List<MapLayer> getBaseLayers() {
            return baseLayers;
        }

        public void setBaseLayers(List<MapLayer> baseLayers) {
            this.baseLayers = baseLayers;
        }

        public List<MapLayer> getOperationalLayers() {
            return operationalLayers;
        }

        public void setOperationalLayers(List<MapLayer> operationalLayers) {
            this.operationalLayers = operationalLayers;
        }

        public List<MapLayer> getOffLineEditorLayers() {
            return offLineEditorLayers;
        }

        public void setOffLineEditorLayers(List<MapLayer> offLineEditorLayers) {
            this.offLineEditorLayers = offLineEditorLayers;
        }

        public double getDefaultScale() {
            return defaultScale;
        }

        public void setDefaultScale(double defaultScale) {
            this.defaultScale = defaultScale;
        }

        public Map<String, Object> getDefaultExtent() {
            return defaultExtent;
        }

        public void setDefaultExtent(Map<String, Object> defaultExtent) {
            this.defaultExtent = defaultExtent;
        }
    }
}
