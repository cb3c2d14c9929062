/* Stand-in for the USB storage SDK's volume names (no registry serves the SDK). */
package com.filemanagersdk.httpserver.commandhandler;

public class GetXmlData {
    /** devName of the device's first card (card 0); other cards are named "SD". */
    public static final String USB = "USB";
    public static final String SD = "SD";
}
