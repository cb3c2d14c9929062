/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.tasksend;

/** A command for the device: its type id, and the device's address. */
public class TaskSend {
    private final TaskSendInfo taskSendInfo = new TaskSendInfo();
    private final String ip;
    private final int port;

    public TaskSend(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public TaskSendInfo getTaskSendInfo() {
        return taskSendInfo;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public static class TaskSendInfo {
        private int taskTypeID;

        public int getTaskTypeID() {
            return taskTypeID;
        }

        public void setTaskTypeID(int taskTypeID) {
            this.taskTypeID = taskTypeID;
        }
    }
}
