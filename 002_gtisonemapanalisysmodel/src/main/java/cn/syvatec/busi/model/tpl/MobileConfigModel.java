/*
 * Flattens either template kind into one list of layer configs. Each setter builds a new list from
 * scratch, so the last call wins and earlier layers are dropped.
 */
package cn.syvatec.busi.model.tpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.syvatec.busi.model.tpl2.NewTplModel;

/**
 * 移动端使用的地图配置：由旧模板或新模板得到的图层列表，底图在前。
 */
public class MobileConfigModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MobileLayerConfig> layers;

    /**
     * Base layers go in before operational ones, and a null list is skipped; the template's map
     * itself must not be null.
     */
    public void setConfiguration(MobileTplModel mobileTplModel) {
        layers = new ArrayList<MobileLayerConfig>();
        MobileTplModel.MobileMap map = mobileTplModel.getMap();
        if (map.getBaseLayers() != null) {
            layers.addAll(map.getBaseLayers());
        }
        if (map.getOperationalLayers() != null) {
            layers.addAll(map.getOperationalLayers());
        }
    }

    public void setConfigurationNewTplModel(NewTplModel newTplModel) {
        layers = new ArrayList<MobileLayerConfig>();
        // Only content.layers is read and the widgets are ignored; content must be set.
        if (newTplModel.getContent().getLayers() != null) {
            layers.addAll(newTplModel.getContent().getLayers());
        }
    }

    public List<MobileLayerConfig> getLayers() {
        return layers;
    }
}
