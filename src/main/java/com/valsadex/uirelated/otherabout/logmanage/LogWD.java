package com.valsadex.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * Writes to android.util.Log with the caller's class as tag. The int is the caller's module flag,
 * kept in the message.
 */
public class LogWD {
    public static void writeMsg(Object caller, int module, String msg) {
        String name = caller.getClass().getName();
        Log.i(name.substring(name.lastIndexOf('.') + 1), "[" + module + "] " + msg);
    }

    public static void writeMsg(Exception e) {
        Log.e("LogWD", String.valueOf(e.getMessage()), e);
    }
}
