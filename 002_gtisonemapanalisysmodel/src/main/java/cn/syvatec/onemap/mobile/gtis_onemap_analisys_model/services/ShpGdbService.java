/*
 * Checks for and opens offline shapefiles in one fixed data folder under the first path that
 * AndroidUtil.getExtSDCardPaths returns, and edits their attribute tables through a DBF JDBC
 * driver. Each method rebuilds that folder path from the context itself. The only state is the
 * context and the shapefileFeatureTable field, which destroyGeodatabase disposes and clears when
 * it is set. Updates turn an attribute map into one parameterized UPDATE, append the caller's
 * condition text, and close the connection before returning.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services;

import android.content.Context;
import android.util.Log;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.CustomFilenameFilter;

import com.esri.core.geodatabase.ShapefileFeatureTable;
import com.esri.core.table.FeatureTable;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Shp服务实现
 */
public class ShpGdbService implements GeodatabaseService {
    /**
     * Offline ShapeFile Ext Name
     */
    public static final String OFFLINE_SHP_EXT_NAME = ".shp";

    /**
     * Shape File Feature Table
     */
    ShapefileFeatureTable shapefileFeatureTable;

    private Context context;

    public ShpGdbService(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when the folder exists, is a directory, and the filter built from ".shp"
     * matches at least one entry.
     */
    public boolean isAvailable() {
        boolean result = true;
        String OFFLINE_SHP_BASE_PATH = AndroidUtil.getExtSDCardPaths(context).get(0) + File.separator + "SYVATEC/Onemap/data" + File.separator + "default" + File.separator;
        // 存储路径校验
        File baseFloder = new File(OFFLINE_SHP_BASE_PATH);
        if (baseFloder.exists() && baseFloder.isDirectory()) {
            File[] shpFiles = baseFloder.listFiles(new CustomFilenameFilter(OFFLINE_SHP_EXT_NAME));
            // listFiles returns null when the folder can't be listed, so a null result and an
            // empty result both count as having no data.
            if (shpFiles == null || shpFiles.length <= 0) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void initializeGeodatabase() {

    }

    /**
     * Appends the extension to tableName, so "parcels" opens ".../default/parcels.shp". Any
     * failure while opening is logged and turned into null, so callers must check for null. The
     * new table is not stored in shapefileFeatureTable, so destroyGeodatabase does not dispose it.
     */
    @Override
    public FeatureTable getFeatureTableByName(String tableName) {
        try {
            String OFFLINE_SHP_BASE_PATH = AndroidUtil.getExtSDCardPaths(context).get(0) + File.separator + "SYVATEC/Onemap/data" + File.separator + "default" + File.separator;
            return new ShapefileFeatureTable(OFFLINE_SHP_BASE_PATH + tableName + OFFLINE_SHP_EXT_NAME);
        } catch (Exception e) {
            Log.i("ShpGdbService", "getFeatureTableByName: ", e);
            return null;
        }
    }

    /**
     * 根据where条件更新SHP要素属性
     *
     * @param layerName  图层名称
     * @param featureId  要素ID（未使用）
     * @param attributes 待更新的字段及值
     * @param where      附加在SET子句之后的条件语句
     */
    @Override
    public void updateFeature(String layerName, long featureId, Map<String, Object> attributes, String where) throws Exception {
        String OFFLINE_SHP_BASE_PATH = AndroidUtil.getExtSDCardPaths(context).get(0) + File.separator + "SYVATEC/Onemap/data" + File.separator + "default" + File.separator;
        // The URL names the folder itself, and layerName in the UPDATE then picks a table inside
        // it; caseInsensitive is passed as a URL option.
        String jdbURL = "jdbc:dbf:/" + OFFLINE_SHP_BASE_PATH + "?caseInsensitive=true";
        // 加载DBF驱动程序;
        Class.forName("com.caigen.sql.dbf.DBFDriver");
        // 指定DBF Connection的参数
        Properties props = new Properties();
        props.setProperty("delayedClose", "0");
        // 产生一个DBF Connection;
        Connection conn = DriverManager.getConnection(jdbURL, props);
        // Closing the connection, whether the update succeeds or throws, closes its statement too.
        try {
            String sql = "UPDATE " + layerName + " SET ";
            StringBuilder stringBuilder = new StringBuilder(sql);
            String propertyName = "";
            int index = 0;
            List<Object> valueList = new ArrayList<Object>();
            // Keys and values are read in the same pass, so the i-th "?" always matches entry i of
            // valueList. For example, {NAME="A", AREA=2.5} becomes "NAME = ?,AREA = ?", with "A"
            // bound at 1 and 2.5 at 2.
            int size = attributes.entrySet().size();
            for (Object object : attributes.entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                String key = (String) entry.getKey();
                valueList.add(entry.getValue());
                if (index != size - 1) {
                    propertyName += key + " = ?,";
                } else {
                    propertyName += key + " = ?";
                }
                index++;
            }
            stringBuilder.append(propertyName);
            // where is appended right after the last placeholder with no separator, so it must
            // begin with a space, as in " WHERE ID = 5".
            stringBuilder.append(where);
            sql = stringBuilder.toString();
            PreparedStatement ps = conn.prepareStatement(sql);
            // JDBC parameters are 1-based, hence i + 1. String, Double and Integer values use
            // typed setters; anything else, null included, goes to setObject.
            for (int i = 0; i < valueList.size(); i++) {
                Object object = valueList.get(i);
                if (object instanceof String) {
                    ps.setString(i + 1, (String) object);
                } else if (object instanceof Double) {
                    ps.setDouble(i + 1, (Double) object);
                } else if (object instanceof Integer) {
                    ps.setInt(i + 1, (Integer) object);
                } else {
                    ps.setObject(i + 1, object);
                }
            }
            ps.executeUpdate();
        } finally {
            conn.close();
        }
    }

    @Override
    public void destroyGeodatabase() {
        if (shapefileFeatureTable != null) {
            shapefileFeatureTable.dispose();
            shapefileFeatureTable = null;
        }
    }
}
