/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.sendstruct.sendstoragestruct;

import com.wd.jnibean.tasksend.TaskSend;

/** Asks for the free space of the card that holds path (task 624). */
public class GetDirFreeSize extends TaskSend {
    private final String path;

    public GetDirFreeSize(String ip, int port, String path) {
        super(ip, port);
        this.path = path;
    }

    /** URL-encoded device path. */
    public String getPath() {
        return path;
    }
}
