/*
 * Builds and manages the layers of an ArcGIS MapView, mostly from the shared map configuration in
 * OneMapActivity.config and, in loadLeasMap, from the platform's mobile configuration. loadMap
 * adds the base layers, then the operational layers, then the offline geodatabase layers, and
 * finally one "_TOP" layer so it is drawn above the rest; after that it applies the default scale
 * and extent. Each configured layer is routed by its type to a local tile package, a local tile
 * cache folder, a shapefile or an online service, and it is named type plus id so that the lookup
 * methods can find it again by name. For tile cache folders, resolveZip restores the conf.cdi and
 * conf.xml index files from syvatec.dat before the layer is built, and deleteMapIndexFile packs or
 * removes them again afterwards. Every local path is built under the first path returned by
 * AndroidUtil.getExtSDCardPaths.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.syvatec.busi.model.tpl.MobileConfigModel;
import cn.syvatec.busi.model.tpl.MobileLayerConfig;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.Config;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MapLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MyLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt.TDTInfo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt.TDTTiedMapLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt.TDTType;

import com.esri.android.map.FeatureLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geodatabase.Geodatabase;
import com.esri.core.geodatabase.GeodatabaseFeatureTable;
import com.esri.core.geodatabase.ShapefileFeatureTable;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.renderer.Renderer;
import com.esri.core.renderer.SimpleRenderer;
import com.esri.core.symbol.FillSymbol;
import com.esri.core.symbol.SimpleFillSymbol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 地图加载工具类
 */

public class MapUtils {

    /**
     * Log tag shared by the Log calls in this class.
     */
    private static final String TAG = "MapUtils";

    /**
     * 根据图层配置查找图层
     */
    public static Layer getLayerByLayerConfig(MapView mapView, MapLayer layerConfig) {
        // Matches against the name given when the layer was added, which is the config type
        // followed by the id: type "shp" with id "roads" is found under "shproads". Layers with an
        // empty name are skipped, and null is returned when nothing matches.
        Layer[] layers = mapView.getLayers();
        for (Layer layer : layers) {
            if (!TextUtils.isEmpty(layer.getName()) && layer.getName().equals(layerConfig.getType() + layerConfig.getId())) {
                return layer;
            }
        }
        return null;
    }

    /**
     * 根据图层配置设置图层显示影藏状态
     */
    public static void setMapLayerVisible(MapView mapView, MapLayer mapLayer, boolean visible) {
        // Each layer config can have a main layer and a companion layer whose name ends in
        // "graphic". Either one may be missing, so each is looked up and null-checked on its own,
        // and a missing one is silently ignored.
        Layer layer = MapUtils.getLayerByLayerConfig(mapView, mapLayer);
        if (layer != null) {
            layer.setVisible(visible);
        }
        layer = MapUtils.getGraphicLayerByLayerConfig(mapView, mapLayer);
        if (layer != null) {
            layer.setVisible(visible);
        }
    }

    /**
     * 根据图层配置查找图层
     */
    public static Layer getGraphicLayerByLayerConfig(MapView mapView, MapLayer layerConfig) {
        Layer[] layers = mapView.getLayers();
        for (Layer layer : layers) {
            // The companion name is the main layer name plus "graphic", for example
            // "shproadsgraphic". The match is exact and case-sensitive.
            if (!TextUtils.isEmpty(layer.getName()) && layer.getName().equals(layerConfig.getType() + layerConfig.getId() + "graphic")) {
                return layer;
            }
        }
        return null;
    }

    /**
     * 查找是否有_TOP图层
     */
    public static boolean containsTopLayer() {
        // Both lists come from the shared static config and are assumed non-null, because addAll
        // throws NullPointerException when given null.
        List<MapLayer> baseLayerList = OneMapActivity.config.getMap().getBaseLayers();
        List<MapLayer> operationalLayerList = OneMapActivity.config.getMap().getOperationalLayers();

        List<MapLayer> allLayers = new ArrayList<>();
        allLayers.addAll(baseLayerList);
        allLayers.addAll(operationalLayerList);
        for (MapLayer layer : allLayers) {
            // The suffix test ignores case, so ids such as "road_top" and "Road_TOP" both count.
            // The method returns as soon as it finds the first match.
            if (layer.getId().toUpperCase().endsWith("_TOP")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载地图
     */
    public static void loadMap(MapView mapView, Context context) {
        // All layer lists, the default scale and the default extent come from this one static
        // config. It must be loaded before the map is.
        Config config = OneMapActivity.config;

        // Hides the background grid and sets a light grey background colour before any layer is
        // added.
        mapView.getGrid().setVisibility(false);
        mapView.setMapBackground(Color.rgb(231, 227, 222), Color.WHITE, 0, 0);

        List<MapLayer> baseLayerList = config.getMap().getBaseLayers();
        List<MapLayer> offLineEditorLayerList = config.getMap().getOffLineEditorLayers();
        List<MapLayer> operationalLayerList = config.getMap().getOperationalLayers();
        // The network state is read once and passed to every addMapLayer call. The url_ branch of
        // addMapLayer checks the network again itself.
        Boolean isNetworkAvailable = AndroidUtil.isNetworkAvailable(context);

        String localTileBasePath = null;
        String localShpeFilePath = null;
        List<String> paths = AndroidUtil.getExtSDCardPaths(context);
        // Only the first storage path is used. An empty list throws IndexOutOfBoundsException
        // before any layer is added.
        String path = paths.get(0);
        // Tile data lives under <storage>/SYVATEC/Onemap/tile/ and shapefile data lives under
        // <storage>/SYVATEC/Onemap/data/. Each loader then appends a subfolder and the layer id.
        localTileBasePath = path + File.separator + "SYVATEC/Onemap/tile" + File.separator;
        localShpeFilePath = path + File.separator + "SYVATEC/Onemap/data" + File.separator;

        // Holds at most one deferred layer. When several ids end with "_TOP", each later match
        // overwrites the earlier one, so only the last one (base list first, then operational) is
        // loaded and the others are skipped entirely.
        MapLayer topLayer = null;

        // 加载基础图层
        for (MapLayer baseLayer : baseLayerList) {
            // 找出_TOP图层，放在最上面加载
            if (baseLayer.getId().toUpperCase().endsWith("_TOP")) {
                topLayer = baseLayer;
                continue;
            }
            // Base layers always resolve under tile/base/, so a base layer with id "img" is looked
            // for in tile/base/img.
            addMapLayer(mapView, context, localTileBasePath + "base" + File.separator, baseLayer, isNetworkAvailable);
        }

        // 加载业务图层
        for (MapLayer operationalLayer : operationalLayerList) {
            // 找出_TOP图层，放在最上面加载
            if (operationalLayer.getId().toUpperCase().endsWith("_TOP")) {
                topLayer = operationalLayer;
                continue;
            }

            // Operational layers default to the shapefile folder data/default/. Any non-empty
            // showType switches them to tile/base/, which is where a showType of "tpk" expects its
            // package folder.
            String filePath = localShpeFilePath + "default" + File.separator;
            if (!TextUtils.isEmpty(operationalLayer.getShowType())) {
                filePath = localTileBasePath + "base" + File.separator;
            }
            addMapLayer(mapView, context, filePath, operationalLayer, isNetworkAvailable);
        }

        // The offline editing geodatabase is expected at
        // <storage>/SYVATEC/Onemap/temp/offlinedata.geodatabase.
        String DEFAULT_GDB_PATH = AndroidUtil.getExtSDCardPaths(context).get(0) + File.separator + "SYVATEC/Onemap/temp";
        String gdbFileName = DEFAULT_GDB_PATH + "/" + "offlinedata" + ".geodatabase";

        // Offline layers are added after the operational layers and before the top layer, so they
        // draw above the former and below the latter.
        addLocalLayers(mapView, gdbFileName, offLineEditorLayerList);

        //最后加载顶部图层
        if (topLayer != null) {
            // 加载shp图层需要特殊处理,其他图层直接由配置信息加载
            String type = topLayer.getType().toLowerCase();
            if (type.equals("shp")) {
                String filePath = localShpeFilePath + "default" + File.separator;
                if (!TextUtils.isEmpty(topLayer.getShowType())) {
                    filePath = localTileBasePath + "base" + File.separator;
                }
                addMapLayer(mapView, context, filePath, topLayer, isNetworkAvailable);
            } else {
                addMapLayer(mapView, context, localTileBasePath + "base" + File.separator, topLayer, isNetworkAvailable);
            }
        }

        // A scale of zero or less is treated as "not configured" and is not applied.
        if (config.getMap().getDefaultScale() > 0) {
            mapView.setScale(config.getMap().getDefaultScale());
        }
        if (config.getMap().getDefaultExtent() != null) {
            // Missing keys stay at 0. Each value goes through String.valueOf, so both numbers and
            // numeric strings parse, but a non-numeric value throws NumberFormatException. For
            // example, xmin 100, ymin 200, xmax 300 and ymax 400 give a 200 by 200 extent that is
            // applied, while a map with none of the keys gives a zero-size envelope that is
            // skipped.
            Double xmin = 0.0;
            Double ymin = 0.0;
            Double xmax = 0.0;
            Double ymax = 0.0;
            if (config.getMap().getDefaultExtent().containsKey("xmin")) {
                String value = String.valueOf(config.getMap().getDefaultExtent().get("xmin"));
                xmin = Double.parseDouble(value);
            }
            if (config.getMap().getDefaultExtent().containsKey("ymin")) {
                String value = String.valueOf(config.getMap().getDefaultExtent().get("ymin"));
                ymin = Double.parseDouble(value);
            }
            if (config.getMap().getDefaultExtent().containsKey("xmax")) {
                String value = String.valueOf(config.getMap().getDefaultExtent().get("xmax"));
                xmax = Double.parseDouble(value);
            }
            if (config.getMap().getDefaultExtent().containsKey("ymax")) {
                String value = String.valueOf(config.getMap().getDefaultExtent().get("ymax"));
                ymax = Double.parseDouble(value);
            }
            Envelope envelope = new Envelope(xmin, ymin, xmax, ymax);
            if (!envelope.isEmpty() && envelope.getHeight() > 0 && envelope.getWidth() > 0)
                mapView.setExtent(envelope);
        }
    }

    /**
     * 加载地图
     */
    public static void loadLeasMap(MapView mapView, Context context) {
        // Uses the platform's mobile configuration instead of OneMapActivity.config, and ignores
        // layer ids, show types and the local storage folders.
        MobileConfigModel mobileConfigModel = PlatformUtil.getMobileConfigModel();
        mapView.getGrid().setVisibility(false);
        mapView.setMapBackground(Color.rgb(231, 227, 222), Color.WHITE, 0, 0);
        List<MobileLayerConfig> layerConfigs = mobileConfigModel.getLayers();
        if (CollectionUtils.isNotEmpty(layerConfigs)) {
            for (MobileLayerConfig apiLayerConfig : layerConfigs) {
                // A layer whose URL is already on the map is skipped, so calling this method again
                // does not add duplicates.
                if (mapView.getLayerByURL(apiLayerConfig.getUrl()) == null) {
                    try {
                        Layer mapLayer;
                        // The type is matched ignoring case: "TPK" gives a local tiled layer,
                        // "TILED" a tiled map service, and "EXPORT" or any other value a dynamic
                        // map service. A null type throws here and lands in the catch below.
                        if ("TPK".equals(apiLayerConfig.getType().toUpperCase())) {
                            mapLayer = new ArcGISLocalTiledLayer(apiLayerConfig.getUrl());
                        } else if ("TILED".equals(apiLayerConfig.getType().toUpperCase())) {
                            mapLayer = new ArcGISTiledMapServiceLayer(apiLayerConfig.getUrl());
                        } else if ("EXPORT".equals(apiLayerConfig.getType().toUpperCase())) {
                            mapLayer = new ArcGISDynamicMapServiceLayer(apiLayerConfig.getUrl());
                        } else {
                            mapLayer = new ArcGISDynamicMapServiceLayer(apiLayerConfig.getUrl());
                        }
                        // These layers are named by the config name, not by type plus id, so the
                        // type-plus-id lookups in this class only find them if the two happen to
                        // be equal.
                        mapLayer.setName(apiLayerConfig.getName());
                        mapLayer.setVisible(apiLayerConfig.getVisible());
                        mapView.addLayer(mapLayer);
                    } catch (Exception e) {
                        // A failure only shows a toast for that layer. The loop goes on with the
                        // remaining configs.
                        Toast.makeText(context, "加载" + apiLayerConfig.getType() + "类型图层失败！请联系研发人员！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 根据图层id和类型添加相应的图层
     *
     * @param id
     * @param type
     * @param mapView
     * @param context
     */
    public static void addMapLayer(String id, String type, MapView mapView, Context context) {
        // Unlike the config-driven overload, these paths already include the tile/base and
        // data/default subfolders, so the id is appended to them directly.
        String localTileBasePath = null;
        String localShpeFilePath = null;
        List<String> paths = AndroidUtil.getExtSDCardPaths(context);
        String path = paths.get(0);
        localTileBasePath = path + File.separator + "SYVATEC/Onemap/tile/base" + File.separator;
        localShpeFilePath = path + File.separator + "SYVATEC/Onemap/data/default" + File.separator;

        if (!TextUtils.isEmpty(type)) {
            // Lowercasing here means the layer name uses the lowercase type: type "TPK" with id
            // "a1" is named "tpka1". An empty type does nothing at all.
            type = type.toLowerCase();
            if ("tpk".equals(type)) {
                String tpkDirPath = localTileBasePath + id;
                File tpkDirectory = new File(tpkDirPath);
                if (tpkDirectory.exists()) {
                    FilenameFilter tpkFilenameFilter = new CustomFilenameFilter(".tpk");
                    // The first .tpk file returned by listFiles is used. If the folder holds more
                    // than one, which one that is depends on the listing order, which
                    // File.listFiles does not define.
                    File[] tpkFiles = tpkDirectory.listFiles(tpkFilenameFilter);
                    if (tpkFiles != null && tpkFiles.length > 0) {
                        final Layer layer = new ArcGISLocalTiledLayer(tpkFiles[0].getAbsolutePath());
                        layer.setName(type + id);
                        layer.setVisible(false);
                        mapView.addLayer(layer);
                    } else {
                        // A folder with no .tpk file returns silently, and a missing folder also
                        // adds nothing, with no toast in either case.
                        return;
                    }
                }
            } else if ("tiled".equals(type)) {
                try {
                    String tpkDirPath = localTileBasePath + id;
                    // resolveZip makes sure conf.cdi and conf.xml are present, unpacking them if
                    // needed. The layer is built and added while those files exist, and only after
                    // that does deleteMapIndexFile remove the plain copies.
                    boolean canRead = resolveZip(tpkDirPath);
                    if (canRead) {
                        File file = new File(tpkDirPath);
                        if (file != null && file.exists()) {
                            ArcGISLocalTiledLayer locTilelayer = new ArcGISLocalTiledLayer(tpkDirPath);
                            locTilelayer.setName(type + id);
                            locTilelayer.setVisible(true);
                            mapView.addLayer(locTilelayer);
                            deleteMapIndexFile(tpkDirPath);
                        }
                    }

                } catch (Exception e) {
                    // Failures in the tiled branch are only logged. The user sees nothing.
                    Log.i(TAG, "addMapLayer: ", e);
                }
            } else if ("shp".equals(type)) {
                String tpkDirPath = localShpeFilePath + id;
                String shpPath = tpkDirPath + ".shp";
                File file = new File(shpPath);
                if (file.exists()) {
                    try {
                        ShapefileFeatureTable shapefileFeatureTable = new ShapefileFeatureTable(shpPath);
                        FeatureLayer featureLayer = new FeatureLayer(shapefileFeatureTable);
                        FillSymbol symbol;
                        // This overload always renders shapefiles with a blue fill at alpha 50 and
                        // adds them hidden.
                        symbol = new SimpleFillSymbol(Color.BLUE);
                        symbol.setAlpha(50);
                        Renderer renderer = new SimpleRenderer(symbol);
                        featureLayer.setRenderer(renderer);
                        featureLayer.setVisible(false);
                        featureLayer.setName(type + id);
                        featureLayer.setEnableLabels(true);
                        mapView.addLayer(featureLayer);
                    } catch (Exception e) {
                        Toast.makeText(context, id + ".shp" + "加载失败，请联系开发人员", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, id + ".shp" + "不存在，请检查配置文件和数据", Toast.LENGTH_SHORT).show();
                }
            } else if (type.startsWith("url_")) {
                // The url_ types need a URL, so the matching entry is looked up in both config
                // lists. Id and type must both match, with the type compared ignoring case, and
                // every matching entry adds its own layer.
                List<MapLayer> baseLayerList = OneMapActivity.config.getMap().getBaseLayers();
                List<MapLayer> operationalLayerList = OneMapActivity.config.getMap().getOperationalLayers();

                List<MapLayer> allLayers = new ArrayList<>();
                allLayers.addAll(baseLayerList);
                allLayers.addAll(operationalLayerList);


                if (CollectionUtils.isNotEmpty(allLayers)) {
                    for (MapLayer mapLayer : allLayers) {
                        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type) && id.equals(mapLayer.getId()) && type.equalsIgnoreCase(mapLayer.getType())) {
                            Layer onlineLayer = null;
                            if (type.equals("url_dynamic")) {
                                onlineLayer = new ArcGISDynamicMapServiceLayer(mapLayer.getUrl());
                            } else if (type.equals("url_tiled")) {
                                onlineLayer = new ArcGISTiledMapServiceLayer(mapLayer.getUrl());
                            } else if (type.equals("url_wmts")) {
                                // For WMTS the layer's URL string selects the TDTType, which the
                                // TDT layer then uses together with the key passed as the third
                                // argument.
                                TDTInfo tdtInfo = new TDTInfo();
                                tdtInfo.setMapType(TDTType.get(mapLayer.getUrl()));
                                TDTInfo tDTInfo = new TDTInfo();
                                onlineLayer = new TDTTiedMapLayer(context, tdtInfo, "YOUR_TDT_KEY");
                            }

                            // An unrecognised url_ suffix leaves onlineLayer null, so nothing is
                            // added for it.
                            if (onlineLayer != null) {
                                onlineLayer.setName(type + id);
                                onlineLayer.setVisible(false);
                                mapView.addLayer(onlineLayer);
                            }
                        }
                    }
                }

            } else {
                // Reached for any non-empty type outside tpk, tiled, shp and url_*.
                Toast.makeText(context, type + "类型图层无法加载，请联系技术人员", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 添加地图图层
     */
    public static void addMapLayer(MapView mapView, Context context, String basePath, MapLayer layerConfig, Boolean isNetworkAvailable) {
        // Resolves to the layer's folder for tile types, or to the file stem for shapefiles, for
        // example .../data/default/roads.
        String tpkDirPath = basePath + layerConfig.getId();
        if (layerConfig.getType() != null) {
            // The tile-package branch is taken when showType is "tpk" or type is "tpk", in any
            // case. A type "shp" layer with showType "tpk" therefore loads a package, yet it is
            // still named "shp" plus its id.
            if ((!TextUtils.isEmpty(layerConfig.getShowType()) && "tpk".equals(layerConfig.getShowType().toLowerCase())) || "tpk".equals(layerConfig.getType().toLowerCase())) {
                File tpkDirectory = new File(tpkDirPath);
                if (tpkDirectory.exists()) {
                    FilenameFilter tpkFilenameFilter = new CustomFilenameFilter(".tpk");
                    File[] tpkFiles = tpkDirectory.listFiles(tpkFilenameFilter);
                    if (tpkFiles != null && tpkFiles.length > 0) {
                        Layer layer = new ArcGISLocalTiledLayer(tpkFiles[0].getAbsolutePath());
                        layer.setName(layerConfig.getType() + layerConfig.getId());

                        // isHide takes precedence: a hidden layer starts invisible whatever
                        // isVisible says.
                        if (layerConfig.isHide()) {
                            layer.setVisible(false);
                        } else {
                            layer.setVisible(layerConfig.isVisible());
                        }

                        // The scale limits are applied only when configured. Null leaves the
                        // layer's own defaults in place.
                        if (layerConfig.getMaxScale() != null) {
                            layer.setMaxScale(layerConfig.getMaxScale());
                        }

                        if (layerConfig.getMinScale() != null) {
                            layer.setMinScale(layerConfig.getMinScale());
                        }

                        mapView.addLayer(layer);
                    } else {
                        return;
                    }
                }
            } else if ("tiled".equals(layerConfig.getType().toLowerCase())) {
                try {
                    // Same steps and order as the id/type overload: restore the index files, build
                    // the layer from the folder, then remove the plain index files again.
                    boolean canRead = resolveZip(tpkDirPath);
                    if (canRead) {
                        File file = new File(tpkDirPath);
                        if (file != null && file.exists()) {
                            ArcGISLocalTiledLayer locTilelayer = new ArcGISLocalTiledLayer(tpkDirPath);
                            locTilelayer.setName(layerConfig.getType() + layerConfig.getId());
                            // Unlike the tpk branch, this branch does not consult isHide, only
                            // isVisible.
                            locTilelayer.setVisible(layerConfig.isVisible());

                            if (layerConfig.getMaxScale() != null) {
                                locTilelayer.setMaxScale(layerConfig.getMaxScale());
                            }

                            if (layerConfig.getMinScale() != null) {
                                locTilelayer.setMinScale(layerConfig.getMinScale());
                            }

                            mapView.addLayer(locTilelayer);
                            deleteMapIndexFile(tpkDirPath);
                        }
                    }

                } catch (Exception e) {
                    Log.i(TAG, "addMapLayer: ", e);
                }
            } else if ("shp".equals(layerConfig.getType().toLowerCase())) {
                // The shapefile is expected at the path stem plus ".shp", for example
                // data/default/roads.shp for id "roads".
                String shpPath = tpkDirPath + ".shp";
                File file = new File(shpPath);
                if (file.exists()) {
                    try {
                        ShapefileFeatureTable shapefileFeatureTable = new ShapefileFeatureTable(shpPath);
                        FeatureLayer featureLayer = new FeatureLayer(shapefileFeatureTable);
                        FillSymbol symbol;
                        // The colour string goes through Color.parseColor, so a value such as
                        // "#FF0000" works. An unparsable value falls back to blue and shows a
                        // toast naming the layer.
                        if (layerConfig.getColor() != null) {
                            try {
                                String color = layerConfig.getColor();
                                symbol = new SimpleFillSymbol(Color.parseColor(color));
                            } catch (Exception ex) {
                                Toast.makeText(context, "配置颜色不符合规范，使用系统默认颜色进行渲染" + layerConfig.getName() + "图层", Toast.LENGTH_LONG).show();
                                symbol = new SimpleFillSymbol(Color.BLUE);
                            }
                        } else {
                            symbol = new SimpleFillSymbol(Color.BLUE);
                        }
                        // The transparency value is passed straight to setAlpha. When it is
                        // absent, alpha 50 is used.
                        if (layerConfig.getTransparency() != null) {
                            try {
                                int ts = layerConfig.getTransparency();
                                symbol.setAlpha(ts);
                            } catch (Exception ex) {
                                Toast.makeText(context, layerConfig.getName() + "的透明度设置参数有误，系统默认使用50%的透明度", Toast.LENGTH_LONG).show();
                                symbol.setAlpha(50);
                            }
                        } else {
                            symbol.setAlpha(50);
                        }
                        Renderer renderer = new SimpleRenderer(symbol);
                        featureLayer.setRenderer(renderer);
                        // As in the tiled branch, only isVisible sets the starting visibility
                        // here, and isHide is not checked.
                        featureLayer.setVisible(layerConfig.isVisible());
                        featureLayer.setName(layerConfig.getType() + layerConfig.getId());
                        featureLayer.setEnableLabels(true);

                        if (layerConfig.getMaxScale() != null) {
                            featureLayer.setMaxScale(layerConfig.getMaxScale());
                        }
                        if (layerConfig.getMinScale() != null) {
                            featureLayer.setMinScale(layerConfig.getMinScale());
                        }

                        mapView.addLayer(featureLayer);
                    } catch (Exception e) {
                        Log.i(TAG, "addMapLayer: ", e);
                        Toast.makeText(context, layerConfig.getId() + ".shp" + "加载失败，请联系开发人员", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, layerConfig.getId() + ".shp" + "不存在，请检查配置文件和数据", Toast.LENGTH_SHORT).show();
                }
            } else if (layerConfig.getType().toLowerCase().startsWith("url_")) {
                if (!TextUtils.isEmpty(layerConfig.getUrl())) {
                    if (AndroidUtil.isNetworkAvailable(context)) {
                        addOnlineMapLayer(context, mapView, layerConfig);
                    } else {
                        Toast.makeText(context, "网络不可用，且不存在" + layerConfig.getName() + "离线缓存", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, layerConfig.getType() + "类型图层无法加载，请联系技术人员", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 加载离线图层(草稿箱)
     *
     * @param mapView
     * @param gdbPath
     * @param offlineEditorLayerList
     */
    public static void addLocalLayers(MapView mapView, String gdbPath, List<MapLayer> offlineEditorLayerList) {

        // Returns before opening the geodatabase when there is nothing to match, so a missing file
        // is never touched in that case.
        if ((offlineEditorLayerList == null) || (offlineEditorLayerList.size() == 0)) {
            return;
        }

        Geodatabase geodatabase = null;
        try {
            // A missing geodatabase throws FileNotFoundException, which is only printed, and no
            // offline layers are added.
            geodatabase = new Geodatabase(gdbPath);
            List<GeodatabaseFeatureTable> tableList = geodatabase.getGeodatabaseTables();
            // load the tables in the geodatabase and add them to the map as
            // feature layers
            for (GeodatabaseFeatureTable gdbFeatureTable : tableList) {

                // Tables without geometry cannot be drawn as feature layers, so they are skipped
                // before matching.
                if (!gdbFeatureTable.hasGeometry()) {
                    continue; // Skip if no geometry
                }

                // A feature layer is added for every config entry whose id equals the table's
                // feature service layer name. No name is set here, so the type-plus-id lookups do
                // not find these layers.
                for (MapLayer mapLayer : offlineEditorLayerList) {
                    if (mapLayer.getId().equals(gdbFeatureTable.getFeatureServiceLayerName())) {
                        FeatureLayer featureLayer = new FeatureLayer(gdbFeatureTable);
                        featureLayer.setVisible(mapLayer.isVisible());
                        mapView.addLayer(featureLayer);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证文件是否满足
     * 1.目录存在
     * 2.解压的数据文件存在
     * 3.压缩包存在
     *
     * @param url
     * @return 是否可用
     */

    private static boolean resolveZip(String url) {
        // Returns true when the folder already holds both index files, or after every entry of
        // syvatec.dat has been extracted. It returns false when the folder or the archive is
        // missing, or on any zip or I/O error.
        File baseFile = new File(url);
        // 判断目录是否存在
        if (baseFile.exists()) {
            String configCdi = url + "/conf.cdi";
            String configXml = url + "/conf.xml";

            File cdiFile = new File(configCdi);
            File xmlFile = new File(configXml);
            // 存在返回
            if (cdiFile.exists() && xmlFile.exists()) {
                return true;
            } else {
                // 不存在则从压缩包解压
                String encryFilePath = url + "/syvatec.dat";
                File encryFile = new File(encryFilePath);
                if (encryFile.exists()) {
                    // try-with-resources closes the archive even when an entry fails part-way
                    // through.
                    try (ZipFile zip = new ZipFile(encryFile)) {//这是解压的目标文件，用完关闭（其条目流随之关闭）
                        String outPath;
                        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                            ZipEntry entry = (ZipEntry) entries.nextElement();
                            String zipEntryName = entry.getName();
                            InputStream in = zip.getInputStream(entry);
                            //指定解压后的文件夹+当前zip文件的名称
                            outPath = (url + "/" + zipEntryName);
                            // Called before anything is written. An entry name that resolves
                            // outside the folder, such as "../x", throws ZipException, which is
                            // caught below and makes the method return false.
                            checkInsideFolder(url, outPath);

                            // Entries are written at url/<entry name>, and FileOutputStream
                            // replaces any file already at that path.
                            OutputStream out = new FileOutputStream(outPath);
                            byte[] buffer = new byte[1024];
                            int len;
                            // The loop copies in 1 KB chunks and stops when read returns -1 at the
                            // end of the entry.
                            while ((len = in.read(buffer)) > 0) {
                                out.write(buffer, 0, len);
                            }
                            in.close();
                            out.close();
                        }
                        return true;
                    } catch (ZipException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 解压的条目须落在目标文件夹之内，否则整个压缩包按损坏处理
     */
    private static void checkInsideFolder(String url, String outPath) throws IOException {
        // Canonical paths resolve "." and ".." segments, and the separator is appended so that a
        // sibling folder such as /x/tile2 does not pass as being inside /x/tile.
        if (!new File(outPath).getCanonicalPath().startsWith(new File(url).getCanonicalPath() + File.separator)) {
            throw new ZipException("条目在目标文件夹之外: " + outPath);
        }
    }

    /**
     * 压缩后删除索引配置文件
     *
     * @param url
     */
    private static void deleteMapIndexFile(String url) {
        // Does nothing unless both conf.cdi and conf.xml exist. When syvatec.dat already exists,
        // it only deletes them. Otherwise it first packs them into a new syvatec.dat and then
        // deletes them, so resolveZip can restore them next time.
        File baseFile = new File(url);
        String encryFilePath = url + "/syvatec.dat";
        // 判断目录是否存在
        if (baseFile.exists()) {
            File encryFile = new File(encryFilePath);
            if (encryFile.exists()) {
                String configCdi = url + "/conf.cdi";
                String configXml = url + "/conf.xml";

                File cdiFile = new File(configCdi);
                File xmlFile = new File(configXml);
                if (cdiFile.exists() && xmlFile.exists()) {
                    cdiFile.delete();
                    xmlFile.delete();
                }

            } else {
                String configCdi = url + "/conf.cdi";
                String configXml = url + "/conf.xml";

                File cdiFile = new File(configCdi);
                File xmlFile = new File(configXml);
                if (cdiFile.exists() && xmlFile.exists()) {
                    try {
                        // Each entry is named by the bare file name, so resolveZip later extracts
                        // conf.cdi and conf.xml straight back into the folder root.
                        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(encryFile));
                        File[] indexFiles = new File[]{cdiFile, xmlFile};
                        byte[] buffer = new byte[1024];
                        for (int i = 0; i < indexFiles.length; i++) {
                            FileInputStream fis = new FileInputStream(indexFiles[i]);
                            ZipEntry entry = new ZipEntry(indexFiles[i].getName());  // 生成该文件的一个ZipEntry
                            out.putNextEntry(entry);
                            int len;
                            while ((len = fis.read(buffer)) > 0) {
                                out.write(buffer, 0, len);
                            }
                            out.closeEntry();
                            fis.close();
                        }
                        out.close();

                        // The plain files are deleted only after the archive has been written and
                        // closed. An earlier exception skips the deletion and leaves them in
                        // place.
                        cdiFile.delete();
                        xmlFile.delete();

                    } catch (Exception e) {
                        // Failures are only logged.
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * 使用图层配置添加在线图层到底图列表中
     *
     * @param context
     * @param mapView
     * @param layerConfig 地图图层配置
     */
    private static void addOnlineMapLayer(Context context, MapView mapView, MapLayer layerConfig) {
        Layer onlineLayer = null;
        // The type is compared ignoring case, so "URL_TILED" and "url_tiled" are handled the same
        // way.
        if (layerConfig.getType().equalsIgnoreCase("url_dynamic")) {
            onlineLayer = new ArcGISDynamicMapServiceLayer(layerConfig.getUrl());
        } else if (layerConfig.getType().equalsIgnoreCase("url_tiled")) {
            onlineLayer = new ArcGISTiledMapServiceLayer(layerConfig.getUrl());
        } else if (layerConfig.getType().equalsIgnoreCase("url_wmts")) {
            TDTInfo tdtInfo = new TDTInfo();
            tdtInfo.setMapType(TDTType.get(layerConfig.getUrl()));
            onlineLayer = new TDTTiedMapLayer(context, tdtInfo, "YOUR_TDT_KEY");
        }

        if (onlineLayer != null) {
            // The name follows the same type-plus-id rule as local layers, so the lookup methods
            // find online layers too.
            onlineLayer.setName(getMapAddedLayerName(layerConfig));
            onlineLayer.setVisible(layerConfig.isVisible());

            if (layerConfig.getMaxScale() != null) {
                onlineLayer.setMaxScale(layerConfig.getMaxScale());
            }

            if (layerConfig.getMinScale() != null) {
                onlineLayer.setMinScale(layerConfig.getMinScale());
            }

            mapView.addLayer(onlineLayer);
        }
    }

    /**
     * 根据图层配置，获取已经添加的图层的名称
     *
     * @param layerConfig 地图图层配置
     * @return
     */
    private static String getMapAddedLayerName(MapLayer layerConfig) {
        // A null or empty part becomes "", so type null with id "roads" gives "roads", and both
        // empty gives "".
        String type = "";
        if (!TextUtils.isEmpty(layerConfig.getType())) {
            type = layerConfig.getType();
        }
        String id = "";
        if (!TextUtils.isEmpty(layerConfig.getId())) {
            id = layerConfig.getId();
        }
        return type + id;
    }

    /**
     * 解压离线矢量数据文件
     */
    public static void decodeShpFile(Context context) {
        String basePath = null;
        List<String> paths = AndroidUtil.getExtSDCardPaths(context);
        String path = paths.get(0);
        // Scans only data/default for shapefile archives.
        basePath = path + File.separator + "SYVATEC/Onemap/data/default" + File.separator;
        File file = new File(basePath);
        String[] fileList = file.list();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                File readfile = new File(basePath + File.separator + fileList[i]);
                String fileName = readfile.getName();
                // For each name containing ".dat", the stem is everything before the last dot, so
                // "roads.dat" gives "roads". That archive is unpacked when roads.prj or roads.shx
                // is missing.
                if (fileName.contains(".dat")) {
                    String prefix = fileName.substring(fileName.lastIndexOf("."));
                    String fileOtherName = fileName.substring(0, fileName.length() - prefix.length());
                    String Prj = basePath + File.separator + fileOtherName + ".prj";
                    String Shx = basePath + File.separator + fileOtherName + ".shx";
                    File prjFile = new File(Prj);
                    File shxFile = new File(Shx);
                    if (!prjFile.exists() || !shxFile.exists()) {
                        deCompressZip(basePath, fileOtherName);
                    }
                }

            }
        }

    }


    /**
     * 解压.dat文件
     *
     * @param url
     * @return
     */

    private static boolean deCompressZip(String url, String fileOtherName) {
        // The archive is stem plus ".dat" in the same folder, and entries are written beside it
        // under the same inside-folder check as resolveZip. decodeShpFile ignores the boolean
        // result.
        String encryFilePath = url + "/" + fileOtherName + ".dat";
        File encryFile = new File(encryFilePath);
        if (encryFile.exists()) {
            try (ZipFile zip = new ZipFile(encryFile)) {//这是解压的目标文件，用完关闭（其条目流随之关闭）
                String outPath;
                for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String zipEntryName = entry.getName();
                    InputStream in = zip.getInputStream(entry);
                    //指定解压后的文件夹+当前zip文件的名称
                    outPath = (url + "/" + zipEntryName);
                    checkInsideFolder(url, outPath);
                    OutputStream out = new FileOutputStream(outPath);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                }
                return true;
            } catch (ZipException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 根据图层名查找图层
     */
    public static Layer getLayerByName(MapView mapView, String layerName) {
        // Exact, case-sensitive match on the full layer name. The first match wins.
        Layer[] layers = mapView.getLayers();
        for (Layer layer : layers) {
            if (!TextUtils.isEmpty(layer.getName()) && layer.getName().equals(layerName)) {
                return layer;
            }
        }
        return null;
    }


    /**
     * 获取最顶层图层
     */
    public static MapLayer getTopLayer() {
        // Applies the same "_TOP" rule as containsTopLayer but returns the first match, base list
        // first, whereas loadMap ends up loading the last match.
        List<MapLayer> baseLayerList = OneMapActivity.config.getMap().getBaseLayers();
        List<MapLayer> operationalLayerList = OneMapActivity.config.getMap().getOperationalLayers();

        List<MapLayer> allLayers = new ArrayList<>();
        allLayers.addAll(baseLayerList);
        allLayers.addAll(operationalLayerList);
        for (MapLayer layer : allLayers) {
            if (layer.getId().toUpperCase().endsWith("_TOP")) {
                return layer;
            }
        }
        return null;
    }

    /**
     * 通过图层id查询图层地址
     *
     * @param layerName 图层名称
     * @return url
     */
    public static String getUrlByLayerName(String layerName) {
        // Operational layers are searched first. A match there with a blank URL still falls
        // through to the base layers, and the result is null when neither list supplies one. A
        // null layerName throws NullPointerException.
        String url = null;
        Config config = OneMapActivity.config;
        List<MapLayer> operationalLayers = config.getMap().getOperationalLayers();
        if (operationalLayers != null) {
            for (MapLayer operationalLayer : operationalLayers) {
                if (layerName.equals(operationalLayer.getId())) {
                    url = operationalLayer.getUrl();
                    break;
                }
            }
        }

        if (StringUtils.isBlank(url)) {
            List<MapLayer> baseLayers = config.getMap().getBaseLayers();
            if (baseLayers != null) {
                for (MapLayer baseLayer : baseLayers) {
                    if (layerName.equals(baseLayer.getId())) {
                        url = baseLayer.getUrl();
                        break;
                    }
                }
            }
        }
        return url;
    }

    /**
     * 通过名字查询图层
     *
     * @param layerName 图层名称
     * @return layer
     */
    public static MyLayer getLayerByLayerName(MapView mapView, String layerName) {
        // The config entry is found by id, with operational layers taking precedence over base
        // layers. The map layer is then found by the type-plus-id name and wrapped together with
        // the entry's hide flag. The result is null when either lookup fails.
        MapLayer mapLayer = null;
        Config config = OneMapActivity.config;
        List<MapLayer> operationalLayers = config.getMap().getOperationalLayers();
        if (operationalLayers != null) {
            for (MapLayer operationalLayer : operationalLayers) {
                if (layerName.equals(operationalLayer.getId())) {
                    mapLayer = operationalLayer;
                    break;
                }
            }
        }

        if (mapLayer == null) {
            List<MapLayer> baseLayers = config.getMap().getBaseLayers();
            if (baseLayers != null) {
                for (MapLayer baseLayer : baseLayers) {
                    if (layerName.equals(baseLayer.getId())) {
                        mapLayer = baseLayer;
                        break;
                    }
                }
            }
        }

        if (mapLayer == null) {
            return null;
        }

        Layer[] layers = mapView.getLayers();
        for (Layer layer : layers) {
            if (!TextUtils.isEmpty(layer.getName()) && layer.getName().equals(mapLayer.getType() + mapLayer.getId())) {
                MyLayer myLayer = new MyLayer();
                myLayer.setLayer(layer);
                myLayer.setHide(mapLayer.isHide());
                return myLayer;
            }
        }
        return null;
    }

    /**
     * 将坐标点转换为wgs84坐标
     *
     * @param point
     * @param spatialReference 原坐标系
     * @return
     */
    public static Point getWgsPoint(Point point, SpatialReference spatialReference) {
        // WKID 4326 is WGS 84. The point is projected from the given source reference, so that
        // reference must match the one the point's coordinates are in.
        SpatialReference spacRef = SpatialReference.create(4326);

        return (Point) GeometryEngine.project(point, spatialReference, spacRef);
    }
}
