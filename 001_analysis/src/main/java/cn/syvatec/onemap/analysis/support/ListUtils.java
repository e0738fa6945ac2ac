/*
 * Static helpers that filter, join and total rows held as List<Map>, mostly summing area fields.
 * Each walks the list once, and most read values through MapUtils so that missing or non-numeric
 * entries count as 0. The assert checks act only when the JVM runs with assertions enabled.
 */
package cn.syvatec.onemap.analysis.support;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public final class ListUtils {

    //按过滤字段取值筛选List<Map>，汇总面积并乘以换算系数
    public static double getAreaByField(List<Map> list, String filterField, String filterVal, String sumField, double dw) {
        // A zero factor means no conversion. For example, rows {type:A, AREA:10.0} and {type:B,
        // AREA:5.0} with filterVal "A,B" and factor 0.0015 give 15 × 0.0015 = 0.0225.
        dw = dw == 0 ? 1 : dw;
        assert filterField != null;
        assert filterVal != null;
        double area = 0;
        // Values are split on commas without trimming and matched with equals, so " B" does not
        // match "B", and a non-String field value never matches.
        List<String> vals = Arrays.asList(filterVal.split(","));
        for (Map map : list) {
            if (vals.contains(map.get(filterField))) {
                // The cast needs each matching row's sumField to hold a Double; a null there
                // throws on unboxing.
                area += (double) map.get(sumField);
            }
        }
        return area * dw;
    }

    //获取List<Map> 相同key的String值
    public String getStrValueByField(List<Map> list, String field) {
        // Values of every row that has the key are joined with commas, and a present key with a
        // null value adds no text.
        StringBuilder sb = new StringBuilder();
        assert field != null;
        for (Map map : list) {
            if (map.containsKey(field)) {
                if (StringUtils.isNotBlank(sb.toString())) {
                    sb.append(",");
                }

                if (map.get(field) != null) {
                    sb.append(map.get(field));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Each row's fields are joined with fg, and the rows are joined with commas: rows {A:1,B:2}
     * and {A:3,B:4} with fields [A,B] and "-" give "1-2,3-4".
     */
    public static String getStrValueByField(List<Map> list, String[] fields, String fg) {
        StringBuilder sb = new StringBuilder();
        assert fields != null;
        List<String> array = Arrays.asList(fields);
        for (Map map : list) {
            if (StringUtils.isNotBlank(sb.toString())) {
                sb.append(",");
            }

            for (String f : array) {
                if (map.containsKey(f) && map.get(f) != null) {
                    if (array.indexOf(f) != 0) {
                        sb.append(fg);
                    }
                    sb.append(map.get(f));
                }
            }
        }
        return sb.toString();
    }

    //根据字段获取List<Map> 相同key的double值
    public static double getDouValueByField(List<Map> list, String field) {
        double value = 0;
        assert field != null;
        for (Map map : list) {
            // Rows that lack the field or hold null are skipped, and other non-numeric values add
            // 0.
            if (map.get(field) == null) {
                continue;
            }
            value = (value + MapUtils.getDoubleValue(map, field, 0));
        }
        return value;
    }

    //通过查询条件获取field
    public static double getSumByQueryField(List<Map> list, String queryField, List queryValue, String sumField) {
        double result = 0;
        assert queryField != null;
        assert queryValue != null;
        for (Map map : list) {
            // Matching compares the field's string form with the list's elements, so queryValue
            // must hold strings, and the comparison is case-sensitive.
            if (queryValue.contains(MapUtils.getString(map, queryField))) {
                result += MapUtils.getDoubleValue(map, sumField, 0);
            }
        }

        return result;
    }

    //通过查询条件获取field
    public static double getSumByQueryField(List<Map> list, String queryField, String queryValue, String sumField) {
        double result = 0;
        assert queryField != null;
        assert queryValue != null;
        for (Map map : list) {
            // Unlike the list overload, this match ignores case, and a missing field never
            // matches.
            if (queryValue.equalsIgnoreCase(MapUtils.getString(map, queryField))) {
                result += MapUtils.getDoubleValue(map, sumField, 0);
            }
        }

        return result;
    }

    public static double getSumByField(List<Map> list, String fieldName) {
        double sum = 0;
        for (Map map : list) {
            // Rows keep their keys upper-case, so fieldName is looked up and read upper-case: "area"
            // sums the "AREA" values.
            if(!map.containsKey(fieldName.toUpperCase())){
                continue;
            }
            sum += MapUtils.getDoubleValue(map, fieldName.toUpperCase(), 0);
        }
        return sum;
    }

    public static Map groupSumByField(List<Map> list, String groupField, String sumFiled) {

        Map ret = new HashMap();

        for (Map map : list) {
            String value = MapUtils.getString(map, groupField);
            double area = MapUtils.getDoubleValue(map, sumFiled, 0);

            // Totals are kept per group string: rows {T:a,S:2}, {T:a,S:3} and {T:b,S:1} give
            // {a:5.0, b:1.0}. Rows without the group field collect under the null key.
            ret.put(value, area + MapUtils.getDoubleValue(ret, value, 0));
        }
        return ret;
    }
}
