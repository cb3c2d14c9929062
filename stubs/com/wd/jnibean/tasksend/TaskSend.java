/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.tasksend;

/** A command for the device, with its type id. */
public class TaskSend {
    private final TaskSendInfo taskSendInfo = new TaskSendInfo();

    /** The device's address; the stand-in runs the command in process, so it is not used. */
    public TaskSend(String ip, int port) {
    }

    public TaskSendInfo getTaskSendInfo() {
        return taskSendInfo;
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
