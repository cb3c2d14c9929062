/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.sendstruct.sendwebdavstruct;

import com.wd.jnibean.tasksend.TaskSend;

/** WebDAV PROPFIND: answers success when path exists (task 2101). */
public class PropFindFile extends TaskSend {
    private final String path;
    private int depth = 1;

    public PropFindFile(String path, String ip, int port) {
        super(ip, port);
        this.path = path;
    }

    /** URL-encoded device path. */
    public String getPath() {
        return path;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
