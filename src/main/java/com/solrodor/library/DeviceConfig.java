package com.solrodor.library;

/**
 * The kind of device the app runs on; topics are stored with it.
 */
public class DeviceConfig {
    public static final String PHONE = "phone";
    public static final String TABLET = "tablet";

    public final String deviceType;

    public DeviceConfig(boolean isTablet) {
        this.deviceType = isTablet ? TABLET : PHONE;
    }
}
