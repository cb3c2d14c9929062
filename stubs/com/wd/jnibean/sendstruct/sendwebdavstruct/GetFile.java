/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.tasksend.TaskSend;

/** WebDAV GET: reads path into the local file. */
public class GetFile extends TaskSend {
    private final String path;
    private final String localPath;

    public GetFile(String path, String localPath, String ip, int port) {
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
