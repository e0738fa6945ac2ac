/*
 * Static Android helpers for the analysis module: string constants, lookup enums, a connectivity
 * check and file-location helpers. getStoragePath reads the device's storage volume list through
 * reflection. getAppConfigFile and getExtSDCardPaths use it to find the volume that holds
 * SYVATEC/Onemap/default.conf. getFilePathByType builds a path under that volume, or under the
 * app's external files directory when none is found. The class keeps no state, so every call asks
 * the system services again. getAnalysisType maps analysis id strings onto
 * AnalysisOverResult.ANALYSIS_TYPE values.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.AnalysisOverResult;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndroidUtil {

    public static final String LAYER_CLOSE = "关闭图层控制";

    public static final String LAYER_OPEN = "打开图层控制";

    /* 修改坐标后的哨兵 */
    public static final String RESULT_SUCCESS = "result_success";

    public static final String RESULT_FAIL = "result_fail";

    /**
     * 修改字段属性信息后的广播
     */
    public static final String IDENTIFY_PANEL_CHANGE = "identify_panel_change";

    /**
     * 查询字段属性信息分享数据的广播
     */
    public static final String IDENTIFY_OVER = "identify_over";

    /**
     * 分析完成后的地理分享数据的广播
     */
    public static final String ANALYSIS_OVER = "analysis_over";

    /**
     * 裁剪要素几何体或要素消隐应用后的广播
     */
    public static final String PROCESS_RESULT = "process_result";
    public static final String PROCESS_TYPE = "process_type";

    /**
     * 坐标系参考的KEY,指明哪个坐标系
     */
    public static final String SPATIAL_REFERENCE = "spatialReference";
    /**
     * 图层控制中打开关键字
     */
    public static final String TAG_ON = "tag_on";

    /**
     * 图层控制中关闭关键字
     */
    public static final String TAG_OFF = "tag_off";

    public enum GraphicNames {
        DRAW_GRAPHICS("手绘图形图层"), TEMP_GRAPHICS("临时标注图层");

        private final String value;

        GraphicNames(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear search by display label, not by constant name. A null or unknown label matches
         * nothing and returns null, because every constant's label is non-null.
         */
        public static GraphicNames get(String value) {
            for (GraphicNames type : GraphicNames.values()) {
                if (type.value.equals(value))
                    return type;
            }
            return null;
        }
    }

    /**
     * 获取存储路径
     *
     * @param mContext
     * @param is_removale 可移除设置
     * @return
     *
     */
    public static String getStoragePath(Context mContext,
                                        Boolean is_removale) {
        // Passing null for is_removale means "any volume", so the loop returns the first volume
        // listed, whatever its kind.
        StorageManager mStorageManager = (StorageManager) mContext
                .getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            // getVolumeList is looked up on the runtime class of the manager, and getPath and
            // isRemovable on StorageVolume. Any failed lookup or invocation is printed and the
            // method returns null.
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod(
                    "getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            // The volume array comes back as a plain Object, so java.lang.reflect.Array is used to
            // get its length and read each element.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable
                        .invoke(storageVolumeElement);
                // With true this returns the first removable volume and with false the first
                // non-removable one. The Boolean is unboxed for the comparison.
                if (is_removale != null && is_removale == removable)
                    return path;
                // The null check here means a null request returns at index 0. An empty volume
                // list skips the loop and ends in null.
                if (is_removale == null) return path;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 移动SDCard上查找配置文件
     */
    public static File getAppConfigFile(Context context) {
        // Lookup order is the removable volume first, then the first volume. The file is always
        // SYVATEC/Onemap/default.conf under the volume root. Returns null if neither copy exists.
        String sdCardPathRemovable = getStoragePath(context, true);
        // TextUtils.isEmpty treats null and "" alike, so both "no removable volume" and a
        // reflection failure take this branch.
        if (TextUtils.isEmpty(sdCardPathRemovable)) {
            //无可移除sdcard时取首个存储卷
            String sdCardPathUnRemovable = getStoragePath(context, null);
            File config = new File(sdCardPathUnRemovable + File.separator + "SYVATEC/Onemap/default.conf");
            if (config.exists()) {
                return config;
            }
        } else {
            File config = new File(sdCardPathRemovable + File.separator + "SYVATEC/Onemap/default.conf");
            if (config.exists()) {
                return config;
            } else {
                // If the first listed volume is itself the removable one, this second lookup
                // returns the same root and the same file is checked twice.
                String sdCardPathUnRemovable = getStoragePath(context, null);
                config = new File(sdCardPathUnRemovable + File.separator + "SYVATEC/Onemap/default.conf");
                if (config.exists()) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Runs the same lookup as getAppConfigFile but returns the volume root instead of the file.
     * The list is empty when no default.conf is found and otherwise holds exactly one path.
     */
    public static List<String> getExtSDCardPaths(Context context) {
        List<String> paths = new ArrayList<String>();
        String sdCardPathRemovable = getStoragePath(context, true);
        if (TextUtils.isEmpty(sdCardPathRemovable)) {
            //无可移除sdcard时取首个存储卷
            String sdCardPathUnRemovable = getStoragePath(context, null);
            File config = new File(sdCardPathUnRemovable + File.separator + "SYVATEC/Onemap/default.conf");
            if (config.exists()) {
                paths.add(sdCardPathUnRemovable);
            }
        } else {
            File config = new File(sdCardPathRemovable + File.separator + "SYVATEC/Onemap/default.conf");
            if (config.exists()) {
                paths.add(sdCardPathRemovable);
            } else {
                String sdCardPathUnRemovable = getStoragePath(context, null);
                config = new File(sdCardPathUnRemovable + File.separator + "SYVATEC/Onemap/default.conf");
                if (config.exists()) {
                    paths.add(sdCardPathUnRemovable);
                }
            }

        }
        return paths;

    }

    /**
     * 网络是否开启的情况
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        // Returns true only when there is an active network and it reports connected. No active
        // network at all also gives false.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static String getExtraDirPath(String dirName, Context context) {
        // The app-specific directory on external storage. The returned path has no trailing
        // separator, and it is returned whether or not mkdirs manages to create the directory.
        String parentPath = context.getExternalFilesDir(null).getAbsolutePath();
        String filePath = parentPath + File.separator + dirName;
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return filePath;
    }

    /**
     * 通过AnalysisId获取AnalysisType
     *
     * @param annlysisId
     * @return
     */
    public static AnalysisOverResult.ANALYSIS_TYPE getAnalysisType(String annlysisId) {
        // Exact, case-sensitive matches against literals, so a null id matches none of these. For
        // example, "TdlyxzAnalysis" returns null.
        if ("tdlyxzAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.TDLYXZ_ANALYSIS;
        } else if ("tdlyghAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.TDLYGH_ANALYSIS;
        } else if ("jbntyfAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.JBNTYF_ANALYSIS;
        } else if ("bpAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.BP_ANALYSIS;
        } else if ("gdAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.GD_ANALYSIS;
        } else if ("zhAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.ZH_ANALYSIS;
        } else if ("jctbAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.JCTB_ANALYSIS;
        } else if ("tdzhAnalysis".equals(annlysisId)) {
            return AnalysisOverResult.ANALYSIS_TYPE.TDZH_ANALYSIS;
        } else if (!TextUtils.isEmpty(annlysisId) && annlysisId.startsWith("customAnalysis")) {
            return AnalysisOverResult.ANALYSIS_TYPE.CUSTOM_ANALYSIS;
        }
        return null;
    }

    /**
     * Each constant carries a Chinese label that matches its own name, plus a Null constant whose
     * label is 其他.
     */
    public enum DMCJZHYFQ {
        地面沉降灾害非易发区("地面沉降灾害非易发区"),
        地面沉降灾害低易发区("地面沉降灾害低易发区"),
        地面沉降灾害中易发区("地面沉降灾害中易发区"),
        地面沉降灾害高易发区("地面沉降灾害高易发区"),
        Null("其他");
        private String zhyfqfl;
        DMCJZHYFQ(String value) {
            zhyfqfl = value;
        }
        public String getZhyfqfl() {
            return zhyfqfl;
        }
    }

    public enum DLFZHYFQ {
        地裂缝灾害低易发区("地裂缝灾害低易发区"),
        地裂缝灾害中易发区("地裂缝灾害中易发区"),
        地裂缝灾害高易发区("地裂缝灾害高易发区"),
        Null("其他" );
        private String dlfzhyfqfl;
        DLFZHYFQ(String value) {
            dlfzhyfqfl = value;
        }
        public String getDlfzhyfqfl() {
            return dlfzhyfqfl;
        }
    }

    public enum DMTXZHYFQ {
        地面塌陷灾害低易发区("地面塌陷灾害低易发区"),
        地面塌陷灾害中易发区("地面塌陷灾害中易发区"),
        Null("其他" );
        private String dmtxzhyfqf;
        DMTXZHYFQ(String value) {
            dmtxzhyfqf = value;
        }
        public String getDmtxzhyfqf() {
            return dmtxzhyfqf;
        }
    }

    /**
     * Unlike the other label enums, these labels differ from the constant names: the label puts 、
     * between 崩塌 and 滑坡 and the name omits it. Compare labels through getBthpzhyfq, not name().
     */
    public enum BHYFQ {
        崩塌滑坡灾害非易发区("崩塌、滑坡灾害非易发区"),
        崩塌滑坡灾害低易发区("崩塌、滑坡灾害低易发区"),
        崩塌滑坡灾害中易发区("崩塌、滑坡灾害中易发区"),
        Null("其他");
        private String bthpzhyfq;
        BHYFQ(String value) {
            bthpzhyfq = value;
        }
        public String getBthpzhyfq() {
            return bthpzhyfq;
        }
    }

    public enum TSTLYFQ {
        特殊类岩土灾害不易发区("特殊类岩土灾害不易发区"),
        特殊类岩土灾害低易发区("特殊类岩土灾害低易发区"),
        Null("其他");
        private String tslytzh;
        TSTLYFQ(String value) {
            tslytzh = value;
        }
        public String getTslytzh() {
            return tslytzh;
        }
    }
    /**
     * 合计面积 holds an empty code. The other constants carry three-digit codes rising by ten, from
     * "010" to "040".
     */
    public enum JSYDGZQ {
        合计面积(""),
        允许建设用地区("010"),
        有条件建设用地区("020"),
        限制建设用地区("030"),
        禁止建设用地区("040");
        private String lxdm;
        JSYDGZQ(String value) {
            lxdm = value;
        }
        public String getLxdm() {
            return lxdm;
        }
    }
    /**
     * Codes rise from "010" to "100" in steps of ten, and 其他用地区 jumps to "990". As in JSYDGZQ,
     * 合计面积 holds an empty code instead of a number.
     */
    public enum TDYTQ {
        合计面积(""),
        基本农田保护区("010"),
        一般农地区("020"),
        城镇建设用地区("030"),
        村镇建设用地区("040"),
        独立工矿用地区("050"),
        风景旅游用地区("060"),
        生态环境安全控制区("070"),
        自然与文化遗产保护区("080"),
        林业用地区("090"),
        牧业用地区("100"),
        其他用地区("990");
        private String lxdm;
        TDYTQ(String value) {
            lxdm = value;
        }
        public String getLxdm() {
            return lxdm;
        }
    }


    public static String getFilePathByType(Context context, String type, String name) {
        String path = null;
        // Each getExtSDCardPaths call scans the volumes again. With a config root the result is
        // "<root>/SYVATEC/Onemap/<type>/<name>". Without one it is "<app external files
        // dir>/<type>/<name>", and that directory is created.
        if (AndroidUtil.getExtSDCardPaths(context).size() > 0) {
            // For example, root "/storage/sd", type "shp" and name "a.shp" give
            // "/storage/sd/SYVATEC/Onemap/shp/a.shp". The trailing separator is what lets name be
            // appended directly.
            path = AndroidUtil.getExtSDCardPaths(context).get(0) + File.separator + "SYVATEC/Onemap/" + type + File.separator;
        } else if (AndroidUtil.getExtSDCardPaths(context).size() == 0) {
            // getExtraDirPath creates the type directory on demand and returns it without a
            // trailing separator, so one is added here before name.
            path = AndroidUtil.getExtraDirPath(type, context) + File.separator;
        }
        return path + name;
    }
}
