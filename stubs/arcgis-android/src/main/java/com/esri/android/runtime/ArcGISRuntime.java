// Stand-in for the ArcGIS Runtime for Android 10.2: the licence call; it grants no level, whatever the client id.
package com.esri.android.runtime;

public class ArcGISRuntime {

    /** Licence levels; without a licence the runtime stays at DEVELOPER. */
    public enum LicenseLevel { DEVELOPER, BASIC, STANDARD }

    private static String clientId;

    private static LicenseLevel level = LicenseLevel.DEVELOPER;

    /** Records the client id; no licence server answers here, so the level stays DEVELOPER. */
    public static LicenseLevel setClientId(String id) {
        clientId = id;
        return level;
    }

    public static LicenseLevel getLicenseLevel() {
        return level;
    }
}
