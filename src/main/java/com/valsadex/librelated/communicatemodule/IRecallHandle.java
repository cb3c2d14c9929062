/*
 * Callbacks for one device command's outcome: the sender calls one of success, error or exception
 * on a pool thread, the last with a null TaskReceive.
 */
package com.valsadex.librelated.communicatemodule;

import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/** The answers to a command sent through DeviceCommunicateJniLibInstance. */
public interface IRecallHandle {
    void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive);

    void recallHandleError(TaskSend tasksend, TaskReceive taskreceive);

    void recallHandleException(TaskSend tasksend, TaskReceive taskreceive);

    void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive);
}
