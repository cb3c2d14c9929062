/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.receivestruct.receivestoragestruct;

public class DirFreeSize {
    private final long size;

    public DirFreeSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
