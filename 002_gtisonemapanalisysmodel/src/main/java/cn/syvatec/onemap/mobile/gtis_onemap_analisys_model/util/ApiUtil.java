/*
 * Wraps the mobile platform's HTTP endpoints, all built on HttpUrlConfig.getBaseUrl(): login,
 * device registration, GPS upload and camera lookup send form maps through HttpUtil, and the
 * asynchronous ones hand the reply to an okhttp Callback. initMapConfigInfo fetches the map
 * template, detects whether it is in the old or the new format, converts it into a
 * MobileConfigModel, stores that through PlatformUtil and records the choice in the host settings.
 * downLoadXunchaDatas pulls patrol land records page by page into the local XcLandVo table, and
 * the static downloadMaxPages counter shared with its getter and setter caps how many pages one
 * run may fetch.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.syvatec.busi.model.MobileGeoModel;
import cn.syvatec.busi.model.MobileLandModel;
import cn.syvatec.busi.model.MobileLandPageModel;
import cn.syvatec.busi.model.MobileTypeModel;
import cn.syvatec.busi.model.tpl.MobileConfigModel;
import cn.syvatec.busi.model.tpl.MobileLayerConfig;
import cn.syvatec.busi.model.tpl.MobileTplModel;
import cn.syvatec.busi.model.tpl2.Config;
import cn.syvatec.busi.model.tpl2.NewTplModel;
import cn.syvatec.busi.model.tpl2.Services;
import cn.syvatec.busi.model.tpl2.Widgets;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.api.ApiCamera;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.config.HttpUrlConfig;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.HostSettingVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.UserVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.XcLandVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Callback;
import okhttp3.Response;

public class ApiUtil {
    private static final String TAG = "ApiUtil";
    /**
     * Counts downLoadXunchaDatas calls, recursive ones included, and is never lowered inside this
     * class except through setDownloadMaxPages; once it passes 10, further calls return at once.
     */
    private static int downloadMaxPages = 0;

    /**
     * 登录接口
     */
    public static void doLogin(String userName, String password, Callback callBack, Context context){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("passWord", password);
        map.put("deviceId", DeviceUtils.getDeviceId(context));
        HttpUtil.sendOkHttpRequest(HttpUrlConfig.getBaseUrl() + "login", map, callBack);
    }

    /**
     * Returns a map that always holds "success" as a Boolean and, when that is false, usually a
     * "msg" taken from the server reply or from the exception; the parsed configuration itself
     * goes to PlatformUtil, not into the returned map.
     */
    public static Map initMapConfigInfo(Context context){
        Map returnValue  = new HashMap();
        boolean success = false;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("deviceId", DeviceUtils.getDeviceId(context));

            // This request is synchronous, so the method must not run on the UI thread.
            String message = HttpUtil.sendOkHttpRequestForResult(HttpUrlConfig.getBaseUrl() + "config/", map);
            JSONObject jsonObject = (JSONObject) JSON.parse(message);
            // If the reply has no "success" key, unboxing null throws and the outer catch reports
            // failure.
            success = (Boolean)jsonObject.get("success");
            String resultMessage = (String)jsonObject.get("msg");
            if(success){
                String value = ((JSONObject) jsonObject.get("result")).toJSONString();
                MobileTplModel mobileTplModel = JSON.parseObject(value, MobileTplModel.class);
                // The old-format parse is used as a probe: no template, or no map section, means
                // the reply is treated as the new format.
                if(mobileTplModel == null || mobileTplModel.getMap() == null){
                    HostSettingVo hostSettingVo = PlatformUtil.getHostSettingVo();
                    try {
                        hostSettingVo.setUseNewTpl(true);
                        hostSettingVo.save();
                        NewTplModel newTplModel = JSON.parseObject(value, NewTplModel.class);
                        MobileConfigModel mobileConfigModel = new MobileConfigModel();
                        // Keyed by server id; when two services share an id, the later one
                        // replaces the earlier.
                        Map<String, Services> identifyMapTemp = new HashMap<String, Services>();
                        List<Widgets> widgets = newTplModel.getContent().getWidgets();
                        if(widgets != null){
                            for(Widgets widget : widgets){
                                // The new format marks the identify widget by its id "identify",
                                // unlike the old format below, which matches the widget URL
                                // "Identify".
                                if("identify".equals(widget.getId())){
                                    Config widgettConfig = widget.getConfig();
                                    List<Services> services = widgettConfig.getServices();
                                    if(services !=null){
                                        for(Services servicesConfig : services){
                                            identifyMapTemp.put(servicesConfig.getServerid(),servicesConfig);
                                        }
                                    }
                                }
                            }
                        }
                        mobileConfigModel.setConfigurationNewTplModel(newTplModel);
                        List<MobileLayerConfig> apiLayerConfigs = mobileConfigModel.getLayers();
                        if(apiLayerConfigs != null){
                            Map<String, Services> identifyMap = new HashMap<String, Services>();
                            Set<String> serviceIds = identifyMapTemp.keySet();
                            for(String serviceId : serviceIds){

                                // Re-keys each service by the id of the first layer whose URL
                                // contains the server id; when no layer matches, the key is null,
                                // and HashMap keeps only the last such service under it.
                                identifyMap.put(getLayerIdFromServiceId(apiLayerConfigs, serviceId), identifyMapTemp.get(serviceId));
                            }
                            for(MobileLayerConfig mobileLayerConfig : apiLayerConfigs){
                                String type = mobileLayerConfig.getType();
                                // For example, a layer of type "ags_tile" becomes "tiled", while
                                // any other type, null included, becomes "dynamic".
                                if("ags_tile".equals(type)){
                                    mobileLayerConfig.setType("tiled");
                                }else{
                                    mobileLayerConfig.setType("dynamic");
                                }
                                // A layer with no matching identify service gets null here.
                                mobileLayerConfig.setIdentifyLayer(identifyMap.get(mobileLayerConfig.getId()));
                            }
                        }
                        PlatformUtil.setMobileConfigModel(mobileConfigModel);
                        success = true;
                    }catch (Exception e){
                        success = false;
                        returnValue.put("msg", e.getLocalizedMessage());
                    }
                }else {
                    HostSettingVo hostSettingVo = PlatformUtil.getHostSettingVo();
                    try {
                        hostSettingVo.setUseNewTpl(false);
                        hostSettingVo.save();

                        MobileConfigModel mobileConfigModel = new MobileConfigModel();
                        Map<Object, Object> identifyMap = new HashMap<Object, Object>();
                        List<MobileTplModel.Widget> widgets = mobileTplModel.getWidgetContainer().getWidgets();
                        if (widgets != null) {
                            for (MobileTplModel.Widget widget : widgets) {
                                if ("Identify".equals(widget.getUrl())) {
                                    Map<String, Object> identifyConfig = widget.getConfig();
                                    JSONArray layers = (JSONArray) identifyConfig.get("layers");
                                    if(layers != null){
                                        for(Object layer : layers){
                                            // Each entry of the identify widget's "layers" array
                                            // is keyed by its "serviceId" value, which is then
                                            // looked up by layer id below.
                                            identifyMap.put(((JSONObject)layer).get("serviceId"), layer);
                                        }
                                    }
                                }
                            }
                        }
                        mobileConfigModel.setConfiguration(mobileTplModel);
                        List<MobileLayerConfig> apiLayerConfigs = mobileConfigModel.getLayers();
                        if(apiLayerConfigs != null){
                            for(MobileLayerConfig mobileLayerConfig : apiLayerConfigs){
                                // Only tiled and dynamic layers are prefixed, and only when their
                                // URL does not already start with "http", which also covers
                                // "https"; for example omsUrl "A" and url "/x" give "A/x".
                                if(("tiled".equals(mobileLayerConfig.getType().toLowerCase()) || "dynamic".equals(mobileLayerConfig.getType().toLowerCase()))){
                                    if(!mobileLayerConfig.getUrl().toLowerCase().startsWith("http")){
                                        mobileLayerConfig.setUrl(mobileTplModel.getOmsUrl() + mobileLayerConfig.getUrl());
                                    }
                                }
                                mobileLayerConfig.setIdentifyLayer((Map)identifyMap.get(mobileLayerConfig.getId()));
                            }
                        }
                        PlatformUtil.setMobileConfigModel(mobileConfigModel);
                        success = true;
                    } catch (Exception e) {
                        success = false;
                        returnValue.put("msg", e.getLocalizedMessage());
                    }
                }
            }else {
                // The server answered with success false, so its own message is passed back.
                returnValue.put("msg", resultMessage);
            }
        }catch (Exception e){
            // Catches failures of the request, the JSON parse or the casts, so the caller always
            // gets a result map.
            success = false;
            returnValue.put("msg", e.getLocalizedMessage());
        }
        returnValue.put("success", success);
        return returnValue;
    }

    /**
     * Returns the id of the first layer whose URL contains serviceId as a substring, or null for a
     * null list, an empty id or no match; a layer that throws, such as one with a null URL, is
     * logged and skipped.
     */
    private static String getLayerIdFromServiceId(List<MobileLayerConfig> apiLayerConfigs, String serviceId){
        if(apiLayerConfigs != null && !TextUtils.isEmpty(serviceId)){
            for(MobileLayerConfig apiLayerConfig : apiLayerConfigs){
                try {
                    if (apiLayerConfig.getUrl().contains(serviceId)) {
                        return apiLayerConfig.getId();
                    }
                }catch (Exception e){
                    Log.i("===>","error:",e);
                }
            }
        }
        return null;
    }


    /**
     * 将设备的唯一标识注册到平台。
     */
    public static void  registerDevice(Callback callback,Context context) {
        String devId = DeviceUtils.getDeviceId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", devId);
        HttpUtil.sendOkHttpRequest(HttpUrlConfig.getBaseUrl() + "register", params, callback);
    }

    /**
     * 将设备信息和用户信息一并注册，并且登录该用户。
     */
    public static void registerAndLogin(String userId, Callback callBack,Context context) {
        String devId = DeviceUtils.getDeviceId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", devId);
        params.put("userId", userId);
        HttpUtil.sendOkHttpRequest(HttpUrlConfig.getBaseUrl() + "registerAndLogin", params, callBack);
    }

    /**
     * 巡查用地同步
     */
    public static void downLoadXunchaDatas(Integer pageNum) {
        // Each call fetches one page of 100 rows and recurses into the next, so with the counter
        // at 0 a run stops after 10 pages (1000 rows) even if the server reports more.
        downloadMaxPages = downloadMaxPages + 1;
        if(downloadMaxPages > 10){
            return;
        }
        List<MobileLandModel> mobileLandModelList = null;
        UserVo userVo = PlatformUtil.getCurrentDatabaseUserVo();
        Map map = new HashMap();
        // The role id of the current user is sent as the department filter.
        map.put("deptId",userVo.getRoleId());
        Log.i(TAG,"lastDownTime==>"+userVo.getLastDownTime());
        // The server uses this timestamp to return only records changed since the last completed
        // sync.
        map.put("lastDownTime",userVo.getLastDownTime());
        map.put("page",pageNum);
        map.put("pageSize",100);
        Response response = HttpUtil.sendOkHttpRequestForResponse(HttpUrlConfig.getBaseUrl().concat("landPageDownload"),map);

        try {
            // The body is decompressed, deserialized into a String and only then parsed as JSON.
            String originalStr = (String)ZipUtils.toObject(ZipUtils.unCompressData(response.body().bytes()));
            MobileLandPageModel mobileLandPageModel = JSON.parseObject(originalStr,MobileLandPageModel.class);
            if(mobileLandPageModel != null && mobileLandPageModel.getSuccess()){
                Long time = mobileLandPageModel.getLastDownTime();
                MobileLandPageModel.Results<MobileLandModel> mobileLandPage = mobileLandPageModel.getMobileLandPage();
                if(mobileLandPage != null){
                    //将同步时间保存到用户信息
                    if(pageNum == mobileLandPage.getTotalPage()){
                        userVo.setLastDownTime(time);
                        userVo.save();
                    }
                    mobileLandModelList = mobileLandPage.getRows();
                    if(mobileLandModelList != null && !mobileLandModelList.isEmpty()){
                        XcLandVo xcLand = null;
                        BigDecimal jcmj;

                        for(MobileLandModel mobileLandModel : mobileLandModelList){
                            xcLand = new XcLandVo();
                            xcLand.setLandDkId(mobileLandModel.getColXcdkid());
                            xcLand.setLandMapDkId(mobileLandModel.getColZpDkid());
                            xcLand.setLandName(mobileLandModel.getColZpDkmc());
                            xcLand.setLandInspectRequirement(mobileLandModel.getColZpXcyq());
                            xcLand.setLandOwner(mobileLandModel.getColZpYddw());
                            xcLand.setLandPlanId(mobileLandModel.getColZpPlanid());
                            xcLand.setLandResource(mobileLandModel.getColZpYwlx());
                            xcLand.setLandMapUrl(mobileLandModel.getColZpUrl());
                            xcLand.setJctbh(mobileLandModel.getColZpDkbh());
                            xcLand.setTblx(mobileLandModel.getColZpTblx());
                            jcmj = mobileLandModel.getColZpDkmj();
                            // A null area leaves jcmj unset rather than storing zero.
                            if(jcmj != null){
                                xcLand.setJcmj(jcmj.doubleValue());
                            }
                            // Upserts by landDkId: when a local row with that id exists, taking
                            // its primary key makes save() update it instead of inserting a
                            // duplicate.
                            List<XcLandVo> landsTemp = XcLandVo.where("landDkId=?",xcLand.getLandDkId()).find(XcLandVo.class);
                            if(landsTemp != null && !landsTemp.isEmpty()){
                                xcLand.setId(landsTemp.get(0).getId());
                            }
                            xcLand.save();
                        }
                    }
                    // Pages run from pageNum up to totalPage; each step counts against
                    // downloadMaxPages.
                    if(pageNum < mobileLandPage.getTotalPage()){
                        downLoadXunchaDatas(pageNum+1);
                    }
                }
            }
        }catch (Exception e){
            // Any failure ends the whole chain, since later pages are only requested from inside
            // the try block.
            Log.i("===>","error:",e);
        }

    }

    /**
     * 从服务获取巡查类型
     */
    public static boolean initXunChaTypeFromServer(){
        // Sends no parameters, caches the parsed type list under "xuncha_types", and returns true
        // only when no exception was thrown.
        boolean result = false;
        MobileTypeModel mobileTypeModel;
        String resultStr;
        try {
            Map map = null;
            resultStr = HttpUtil.sendOkHttpRequestForResult(HttpUrlConfig.getBaseUrl() + "getXcTypeList",map);
            mobileTypeModel = JSON.parseObject(resultStr,MobileTypeModel.class);
            PlatformUtil.getCache().put("xuncha_types",mobileTypeModel);
            result=true;
        }catch (Exception e){
            Log.i("===>","error:",e);
        }
        return result;
    }

    /**
     * Returns null when the request or the decompress-and-deserialize step throws; the body is a
     * compressed serialized MobileGeoModel, not JSON.
     */
    public static MobileGeoModel getGeoStringByDkid(String dkId){
        MobileGeoModel result = null;
        Map map = new HashMap();
        map.put("colXcdkid",dkId);
        Response response = HttpUtil.sendOkHttpRequestForResponse(HttpUrlConfig.getBaseUrl() + "getGeoStringByDkid",map);
        try{
            result = (MobileGeoModel) ZipUtils.toObject(ZipUtils.unCompressData(response.body().bytes()));
        }catch (Exception e){
            Log.i("===>","error:",e);
        }
        return result;
    }

    public static void uploadGPS(double x,double y,Callback callback,Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Needs a current database user; the name goes with each position report.
        params.put("userName", PlatformUtil.getCurrentDatabaseUserVo().getName());
        params.put("deviceId", DeviceUtils.getDeviceId(context));
        params.put("x", x);
        params.put("y", y);
        HttpUtil.sendOkHttpRequest(HttpUrlConfig.getBaseUrl() + "gpsUpload", params,callback);
    }

    /**
     * Synchronous and without its own error handling, so failures of the request or the parse
     * reach the caller.
     */
    public static ApiCamera getCameras(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        String result = HttpUtil.sendOkHttpRequestForResult(HttpUrlConfig.getBaseUrl() + "getCameras", params);
        return JSON.parseObject(result, ApiCamera.class);
    }

    public static int getDownloadMaxPages() {
        return downloadMaxPages;
    }

    /**
     * The only way to lower the page counter, for example back to 0 before a new sync run.
     */
    public static void setDownloadMaxPages(int downloadMaxPages) {
        ApiUtil.downloadMaxPages = downloadMaxPages;
    }
}
