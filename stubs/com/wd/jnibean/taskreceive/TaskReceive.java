/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.taskreceive;

/** The device's answer: its data, or an error code (0 = ok). */
public class TaskReceive {
    private final Object receiveData;
    private final ErrorInfo errorinfo;

    public TaskReceive(Object receiveData, int errCode) {
        this.receiveData = receiveData;
        this.errorinfo = new ErrorInfo(errCode);
    }

    public Object getReceiveData() {
        return receiveData;
    }

    public ErrorInfo getErrorinfo() {
        return errorinfo;
    }

    public static class ErrorInfo {
        private final int errCode;

        ErrorInfo(int errCode) {
            this.errCode = errCode;
        }

        public int getErrCode() {
            return errCode;
        }
    }
}
