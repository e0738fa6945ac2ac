/*
 * A serializable holder of one GeoJSON string, with serialVersionUID fixed at 1 so both sides of
 * Java serialization agree on the class.
 */
package cn.syvatec.busi.model;

import java.io.Serializable;

/**
 * 地块图形：geoString 为 GeoJSON 的 FeatureCollection。服务端以压缩的 Java 序列化形式下发。
 */
public class MobileGeoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String geoString;

    public String getGeoString() {
        return geoString;
    }

    public void setGeoString(String geoString) {
        this.geoString = geoString;
    }
}
