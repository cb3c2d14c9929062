/* Stand-in for the USB storage SDK's file entry (no registry serves the SDK). */
package com.filemanagersdk.bean;

public class UsbFileInfo {
    public final String name;
    public final String path;
    public final boolean isDir;

    public UsbFileInfo(String name, String path, boolean isDir) {
        this.name = name;
        this.path = path;
        this.isDir = isDir;
    }
}
