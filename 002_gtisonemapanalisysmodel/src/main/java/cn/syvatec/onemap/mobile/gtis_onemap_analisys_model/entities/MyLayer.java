/*
 * Pairs an ArcGIS map Layer with a hide flag, both set and read through plain accessors.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities;

import com.esri.android.map.Layer;

public class MyLayer {
    private Layer layer;
    /**
     * False until setHide is called.
     */
    private boolean hide;



    public Layer getLayer() {
        return layer;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
