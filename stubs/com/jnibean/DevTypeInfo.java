/* Stand-in for the native module's vendor info bean (a device cannot be had here). */
package com.jnibean;

public class DevTypeInfo {
    public int ftype;
    public boolean havefinger;
    public int maxlun;
}
