/*
 * Holds the session state of the inspection client in static fields: the current login, the mobile
 * config model and a shared cache. The server setting is read from LitePal. init must run before
 * any request, since it sets the base URL that both upload methods put in front of their
 * endpoints. uploadDiKuaiData also needs putCurrentUser first, for the user id. Both uploads send
 * synchronously through HttpUtil and block the calling thread.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.content.Context;

import cn.syvatec.busi.model.MobileLoginModel;
import cn.syvatec.busi.model.MobileTypeModel;
import cn.syvatec.busi.model.tpl.MobileConfigModel;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.config.HttpUrlConfig;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.HostSettingVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.PhotoInfoVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.UserVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.XcLandVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 巡查平台的运行状态：服务器设置、当前用户、地图配置、缓存，以及巡查成果的上传。
 */
public class PlatformUtil {
    private static MobileConfigModel mobileConfigModel;
    private static MobileLoginModel currentUser;
    /**
     * Wrapped with Collections.synchronizedMap, so single get and put calls may come from any
     * thread. Iterating the map still requires synchronizing on it.
     */
    private static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * 以保存的服务器地址作为接口的基础地址。
     */
    public static void init(Context context) {
        String host = getHostSettingVo().getHost();
        // Needs a saved host: with none, the fresh HostSettingVo has a null host and endsWith
        // throws. A host "h" becomes "h/", and one already ending in "/" is kept as is.
        HttpUrlConfig.setBaseUrl(host.endsWith("/") ? host : host + "/");
    }

    /**
     * 保存的服务器设置；尚未保存时为一个新的设置。
     */
    public static HostSettingVo getHostSettingVo() {
        // The where clause matches rows with a positive id, and no order is given, so with several
        // rows the first one returned wins. The fallback object is not saved.
        List<HostSettingVo> hostSettingVos = DataSupport.where("id>?", "0").find(HostSettingVo.class);
        if (hostSettingVos != null && !hostSettingVos.isEmpty()) {
            return hostSettingVos.get(0);
        }
        return new HostSettingVo();
    }

    public static boolean isNetworkConnected(Context context) {
        return AndroidUtil.isNetworkAvailable(context);
    }

    public static void putCurrentUser(MobileLoginModel mobileLoginModel) {
        currentUser = mobileLoginModel;
    }

    /**
     * 当前登录用户在本地库中的记录。
     */
    public static UserVo getCurrentDatabaseUserVo() {
        // Needs putCurrentUser first and a saved row with that userId. With no match, the list is
        // empty and get(0) throws.
        return DataSupport.where("userId=?", currentUser.getUserId()).find(UserVo.class).get(0);
    }

    public static MobileConfigModel getMobileConfigModel() {
        return mobileConfigModel;
    }

    public static void setMobileConfigModel(MobileConfigModel mobileConfigModel) {
        PlatformUtil.mobileConfigModel = mobileConfigModel;
    }

    public static Map<String, Object> getCache() {
        return cache;
    }

    /**
     * 从服务器取得的巡查类型（ApiUtil.initXunChaTypeFromServer 存入缓存）。
     */
    public static MobileTypeModel getXunChaType() {
        return (MobileTypeModel) cache.get("xuncha_types");
    }

    /**
     * 上传地块的巡查表单（调用方不看服务器的回复）。
     */
    public static void uploadDiKuaiData(XcLandVo xcLandVo, Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", DeviceUtils.getDeviceId(context));
        params.put("userId", currentUser.getUserId());
        params.put("colXcdkid", xcLandVo.getLandDkId());
        params.put("formInfo", xcLandVo.getFormInfo());
        params.put("landTracks", xcLandVo.getLandTracks());
        HttpUtil.sendOkHttpRequestForResult(HttpUrlConfig.getBaseUrl() + HttpUrlConfig.UPLOAD_INSPECTED_LAND, params);
    }

    /**
     * 一次上传地块的全部照片，表单项名为照片类型（调用方不看服务器的回复）。
     */
    public static void uploadImgData(XcLandVo xcLandVo, Context context) {
        List<PhotoInfoVo> photoInfos = DataSupport.where("taskId=?", xcLandVo.getLandDkId()).find(PhotoInfoVo.class);
        List<String> photoTypes = new ArrayList<String>();
        List<File> files = new ArrayList<File>();
        for (PhotoInfoVo photoInfo : photoInfos) {
            File file = new File(photoInfo.getBigPhotoPathWithoutFile());
            // A missing file is skipped together with its type. This keeps photoTypes and files
            // the same length, so HttpUtil can pair them by index.
            if (file.exists()) {
                photoTypes.add(photoInfo.getPhotoType());
                files.add(file);
            }
        }
        if (files.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", DeviceUtils.getDeviceId(context));
        params.put("colXcdkid", xcLandVo.getLandDkId());
        HttpUtil.sendOkHttpMultipartRequest(HttpUrlConfig.getBaseUrl() + HttpUrlConfig.MULTI_UPLOAD_PATROLLING_PHOTOS, params, photoTypes, files);
    }
}
