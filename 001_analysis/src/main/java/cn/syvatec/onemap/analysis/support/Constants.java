/*
 * Shared string keys and area units. Each UNIT ratio converts square meters: 2000 m² × 0.0015
 * gives 3 mu, and × 0.0001 gives 0.2 ha. The alias is the unit's Chinese label.
 */
package cn.syvatec.onemap.analysis.support;

public final class Constants {

    public static final String UTF_8 = "utf-8";
    public static final String SE_SHAPE_AREA = "SHAPE_AREA";
    public static final String SE_SHAPE_FIELD = "SHAPE";

    public enum UNIT {
        SQUARE(1d, "平方米"),
        ACRES(0.0015d, "亩"),
        HECTARE(0.0001d, "公顷");

        private UNIT(double value, String cvalue) {
            this.ratio = value;
            this.alias = cvalue;
        }

        private double ratio;
        private String alias;

        public double getRatio() {
            return ratio;
        }

        public String getAlias() {
            return alias;
        }
    }
}
