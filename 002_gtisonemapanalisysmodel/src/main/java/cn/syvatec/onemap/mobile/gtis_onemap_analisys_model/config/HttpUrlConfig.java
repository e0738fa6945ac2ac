/*
 * Gathers the fixed pieces used to address the mobile service as public constants: a scheme, a
 * host, a service path and relative endpoint names. Two base URLs are instead mutable static state
 * shared by every caller in the process, set and read through static accessors. Any code that
 * builds request URLs from them depends on the setters having run first.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.config;

public final class HttpUrlConfig {
    //http协议
    public static final String HTTP = "http://";
    //域名
    public static final String HOST = "api.example";
    //服务名
    public static final String MOBILE_URL = "/leas/mobile/";

    /**
     * Only setBaseUrl changes this, so a read before that call returns the initial value declared
     * here.
     */
    private static String BASE_URL = "";
    /**
     * Kept apart from BASE_URL and changed only by setParentBaseUrl, so the two can point at
     * different addresses.
     */
    private static String PARENT_BASE_URL = "";

    //登录接口
    public static final String LOGIN_API = "login";

    /**
     * Unlike the endpoint names below, this ends in a slash, so it reads as a path segment with
     * more text after it.
     */
    public static final String CONFIG = "config/";

    //下载巡查地块的接口
    public static final String DOWN_XCDK = "landPageDownload";

    //根据地块id查询图形的接口
    public static final String QUERY_GEOSTRING = "getGeoStringByDkid";

    //升级接口
    public static final String UPGRADE = "versionPromotion";

    //上传巡查轨迹的url
    public static final String UPLOAD_PATROLLING_TASK = "routeUpload";

    //注册接口
    public static final String REGISTER_REQUEST = "register";
    //注册&登陆接口
    //url为 /leas/mobile/registerAndLogin
    public static final String REGISTER_AND_LOGIN_REQUEST = "registerAndLogin";

    //上传巡查照片
    public static final String UPLOAD_PATROLLING_PHOTOS = "upload.f";

    //批量上传巡查照片
    public static final String MULTI_UPLOAD_PATROLLING_PHOTOS = "multi_upload.f";

    //获取巡查表单信息
    public static final String TASK_FORM = "tianbao";

    //创建任务的url
    public static final String CREATE_TASK = "newluxian";

    //获取法律法规名称
    public static final String GET_LAW_NAME_LIST = "getLawList";

    //获取法律法规内容
    public static final String GET_LAW_CONTENT = "getLaw";

    //获取帮助
    public static final String HELP = "help";

    //获取巡查类型
    public static final String TASK_TYPE = "getXcTypeList";

    //上传gps
    public static final String UPLOAD_GPS = "gpsUpload";

    //上传单个地块
    public static final String UPLOAD_INSPECTED_LAND = "upload/singleLand";

    //获取摄像头
    public static final String GET_CAMERAS = "getCameras";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public static String getParentBaseUrl() {
        return PARENT_BASE_URL;
    }

    public static void setParentBaseUrl(String parentBaseUrl) {
        PARENT_BASE_URL = parentBaseUrl;
    }
}
