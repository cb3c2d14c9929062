/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.tasksend.TaskSend;

/** Asks for the volumes the user may reach (task 410). */
public class GetUserDirList extends TaskSend {
    private final String userName;

    public GetUserDirList(String userName, String ip, int port) {
        super(ip, port);
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
