/*
 * The serializable root of the newer template: content holds layer configs and Widgets entries,
 * each with an id and a Config. MobileConfigModel.setConfigurationNewTplModel reads only
 * content.layers, so content must be set before that call.
 */
package cn.syvatec.busi.model.tpl2;

import java.io.Serializable;
import java.util.List;

import cn.syvatec.busi.model.tpl.MobileLayerConfig;

/**
 * 移动端地图模板（新版）：content 中为图层和各功能（widget）的配置。
 */
public class NewTplModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<MobileLayerConfig> layers;
        /**
         * Nothing here checks that the widget ids are unique.
         */
        private List<Widgets> widgets;

        public List<MobileLayerConfig> getLayers() {
            return layers;
        }

        public void setLayers(List<MobileLayerConfig> layers) {
            this.layers = layers;
        }

        public List<Widgets> getWidgets() {
            return widgets;
        }

        public void setWidgets(List<Widgets> widgets) {
            this.widgets = widgets;
        }
    }
}
