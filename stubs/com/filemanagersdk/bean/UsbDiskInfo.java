/* Stand-in for the USB storage SDK's disk info bean (no registry serves the SDK). */
package com.filemanagersdk.bean;

public class UsbDiskInfo {
    private long diskUsedSize;
    private long diskAllSize;
    private long diskAvailSize;

    public long getDiskUsedSize() {
        return diskUsedSize;
    }

    public void setDiskUsedSize(long diskUsedSize) {
        this.diskUsedSize = diskUsedSize;
    }

    public long getDiskAllSize() {
        return diskAllSize;
    }

    public void setDiskAllSize(long diskAllSize) {
        this.diskAllSize = diskAllSize;
    }

    public long getDiskAvailSize() {
        return diskAvailSize;
    }

    public void setDiskAvailSize(long diskAvailSize) {
        this.diskAvailSize = diskAvailSize;
    }
}
