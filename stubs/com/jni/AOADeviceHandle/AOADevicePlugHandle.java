/* Stand-in for the native module's plug events (a device cannot be had here). */
package com.jni.AOADeviceHandle;

public class AOADevicePlugHandle {
    public static final int DEVICE_INPUT = 0;
    public static final int DEVICE_INPUT_END = 1;
    public static final int DEVICE_OUTPUT = 2;
    public static final int DEVICE_OUTPUT_END = 3;
    public static final int CARD_INPUT = 4;
    public static final int CARD_INPUT_END = 5;
    public static final int CARD_OUTPUT = 6;
    public static final int CARD_OUTPUT_END = 7;

    public interface IFileSystemInitSucc {
        void fileSystemInitType(int type, int rec, int deviceType);
    }
}
