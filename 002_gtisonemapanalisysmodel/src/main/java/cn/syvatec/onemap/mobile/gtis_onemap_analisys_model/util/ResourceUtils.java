/*
 * Looks up generated Android resource ids by field name, through reflection on R.drawable and
 * R.string. It also checks whether a code string belongs to a fixed list chosen by type, or starts
 * with "3" or "4". The lookups return -1 when no public field has the given name; the code checks
 * return false for a null or empty code.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.text.TextUtils;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;

import java.lang.reflect.Field;

/**
 * 根据名称获取资源ID
 */
public class ResourceUtils {
    /**
     * @param fileName 图片名称
     * @return 图片ID
     */
    public static int getDrawableByName(String fileName) {
        Class drawable = R.drawable.class;
        Field field = null;
        int r_id = -1;
        try {
            // getField matches public fields only and is case-sensitive, so "Icon" does not find
            // "icon".
            field = drawable.getField(fileName);
            // For a static field the argument to getInt is ignored, so passing the name has no
            // effect. Any failure along the way leaves r_id at -1.
            r_id = field.getInt(field.getName());
        } catch (Exception e) {

        }

        return r_id;
    }

    public static int getStringByName(String stringName) {
        Class string = R.string.class;
        Field field = null;
        int r_id = -1;
        try {
            // Same lookup as getDrawableByName, against R.string. A missing name gives -1.
            field = string.getField(stringName);
            r_id = field.getInt(field.getName());
        } catch (Exception e) {

        }

        return r_id;
    }

    /**
     * 是否延申地类
     *
     * @param code
     * @return
     */
    public static boolean isExtraType(String code, String type) {
        // A null or empty code returns false before any list is chosen.
        if (TextUtils.isEmpty(code)) return false;

        String codes = "";

        // The type string picks a fixed comma-separated list of codes. The same code can appear
        // under more than one type; "011" is in the "nyd", "gd" and "st" lists.
        if ("nyd".equals(type)) {
            codes = "011,012,013,021,022,023,031,032,033,041,042,104,114,117,122,123";
        } else if ("jsyd".equals(type)) {
            codes = "101,102,105,106,107,113,118,201,202,203,204,205";
        } else if ("wlyd".equals(type)) {
            codes = "111,112,115,116,119,043,124,125,126,127";
        } else if ("gd".equals(type)) {
            codes = "011,012,013";
        } else if ("st".equals(type)) {
            codes = "011";
        } else if ("sjd".equals(type)) {
            codes = "012";
        } else if ("hd".equals(type)) {
            codes = "013";
        } else
            codes = "";

        // The code must be one of the comma-joined list's entries. For example, code "01" with
        // type "gd" returns false. Unknown types use "" and return false.
        return ("," + codes + ",").contains("," + code + ",");
    }

    /**
     * 编码是否以 "3" 或 "4" 开头
     *
     * @param code
     * @return
     */
    public static boolean isJiTi(String code) {
        if (TextUtils.isEmpty(code)) return false;

        // Only the first character is checked: "301" and "4" give true, while "130" gives false.
        if (code.startsWith("3") || code.startsWith("4")) {
            return true;
        }

        return false;
    }
}
