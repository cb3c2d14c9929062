/* Stand-in for the USB storage SDK's card counters (no registry serves the SDK). */
package com.filemanagersdk.utils;

public class Constants {
    public static int CARD = 0;
    public static boolean CARD0_IS_ONLINE = false;
    public static boolean CARD1_IS_ONLINE = false;
}
