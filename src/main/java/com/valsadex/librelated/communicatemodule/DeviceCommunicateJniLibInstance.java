package com.valsadex.librelated.communicatemodule;

import android.util.Log;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnilib.WDJniLib;

/** Sends commands to the device through the command library, each on a worker thread. */
public class DeviceCommunicateJniLibInstance {
    private static final DeviceCommunicateJniLibInstance instance = new DeviceCommunicateJniLibInstance();

    public static DeviceCommunicateJniLibInstance getInstance() {
        return instance;
    }

    public void sendTaskSendcommand(IRecallHandle recallHandle, int taskTypeId, TaskSend taskSend) {
        sendTaskSendcommand(recallHandle, taskTypeId, 0, taskSend);
    }

    /**
     * Stamps the task type id, runs the task and answers success (error code 0), error, or
     * exception when the library throws. level is the caller's command level, only logged.
     */
    public void sendTaskSendcommand(IRecallHandle recallHandle, int taskTypeId, int level, TaskSend taskSend) {
        taskSend.getTaskSendInfo().setTaskTypeID(taskTypeId);
        ThreadManager.getThreadPollProxy().execute(() -> {
            LogWD.writeMsg(this, Log.INFO, "task " + taskTypeId + " level " + level);
            TaskReceive taskReceive;
            try {
                taskReceive = WDJniLib.executeTask(taskSend);
            } catch (RuntimeException e) {
                LogWD.writeMsg(e);
                recallHandle.recallHandleException(taskSend, null);
                return;
            }
            if (taskReceive.getErrorinfo().getErrCode() == 0) {
                recallHandle.recallHandleSuccess(taskSend, taskReceive);
            } else {
                recallHandle.recallHandleError(taskSend, taskReceive);
            }
        });
    }
}
