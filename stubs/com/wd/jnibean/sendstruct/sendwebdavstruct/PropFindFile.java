/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.tasksend.TaskSend;

/** WebDAV PROPFIND: answers success when path exists (task 2101). */
public class PropFindFile extends TaskSend {
    private final String path;

    public PropFindFile(String path, String ip, int port) {
        super(ip, port);
        this.path = path;
    }

    /** URL-encoded device path. */
    public String getPath() {
        return path;
    }

    /** The stand-in always answers for the path itself (depth 0). */
    public void setDepth(int depth) {
    }
}
