/* Stand-in for the device command library (no registry serves it): executed by com.wd.jnilib.WDJniLib. */
package com.wd.jnibean.receivestruct.receivesecuritystruct;

/** One volume of the device. */
public class AclPathInfo {
    private final String devName;
    private final String name;
    private final String path;
    private final String fileSystem;

    public AclPathInfo(String devName, String name, String path, String fileSystem) {
        this.devName = devName;
        this.name = name;
        this.path = path;
        this.fileSystem = fileSystem;
    }

    public String getDevName() {
        return devName;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getFileSystem() {
        return fileSystem;
    }
}
