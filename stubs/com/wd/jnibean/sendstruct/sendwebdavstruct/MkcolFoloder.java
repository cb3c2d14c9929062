/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.tasksend.TaskSend;

/** WebDAV MKCOL: creates the folder at path (task 2115). */
public class MkcolFoloder extends TaskSend {
    private final String path;

    public MkcolFoloder(String path, String ip, int port) {
        super(ip, port);
        this.path = path;
    }

    /** URL-encoded device path. */
    public String getPath() {
        return path;
    }
}
