/*
 * Mutable static settings for the connected device, shared across the app with no instance needed.
 */
package com.valsadex.uirelated.otherabout.function;

public class FunctionSwitch {
    /** 2 = USB storage device. */
    public static int CURRENT_DEVICE_TYPE = 0;
    public static String CURRENT_DEVICE_SN = "";
    public static boolean IS_FINGERPRINT_DISK = false;
    public static boolean IS_ENCRYPTION_DISK = false;
    public static int MAX_DISK_NUMBER = 2;
    public static int DEFAULT_FILESYSTEM = 0;
}
