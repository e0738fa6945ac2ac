/*
 * Sums every value of a map through MapUtils.getDoubleValue, so values that cannot be read as
 * numbers add 0. An empty map gives 0, and {a:1.5, b:"x"} gives 1.5.
 */
package cn.syvatec.onemap.analysis.support;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

public final class HashMapUtils {

    public static double getSumDoubleBy(Map map) {
        double sum = 0;

        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            Object k = iterator.next();
            sum += MapUtils.getDoubleValue(map, k, 0);
        }
        return sum;
    }
}
