/*
 * Carries a registration failure as two ints, a mode type and an error code, both 0 until set;
 * toString prints both for the log.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

public class ErrorInfo {
    private int MODE_TYPE;
    private int ERRCODE;

    public int getMODE_TYPE() {
        return MODE_TYPE;
    }

    public void setMODE_TYPE(int MODE_TYPE) {
        this.MODE_TYPE = MODE_TYPE;
    }

    public int getERRCODE() {
        return ERRCODE;
    }

    public void setERRCODE(int ERRCODE) {
        this.ERRCODE = ERRCODE;
    }

    @Override
    public String toString() {
        return "ErrorInfo{MODE_TYPE=" + MODE_TYPE + ", ERRCODE=" + ERRCODE + "}";
    }
}
