/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.tasksend.TaskSend;

/** WebDAV PUT: writes the local file to path. */
public class PutFile extends TaskSend {
    private final String path;
    private final String localPath;

    public PutFile(String localPath, String path, String ip, int port) {
        super(ip, port);
        this.path = path;
        this.localPath = localPath;
    }

    /** URL-encoded device path. */
    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }
}
