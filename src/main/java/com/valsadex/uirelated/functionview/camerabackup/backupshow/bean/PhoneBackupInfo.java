/*
 * Holds one backup record as plain strings, all set through setters and null until set.
 * DeleteBackupDataDialog reads sourcePath to find the phone file it removes.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

/** The record of one backed-up photo. */
public class PhoneBackupInfo {
    private String sn;
    private String name;
    /**
     * Size and time are kept as strings; this class fixes no unit or format for them.
     */
    private String size;
    private String time;
    private String defaultpath;
    private String cameraList;
    private String sourcePath;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDefaultpath() {
        return defaultpath;
    }

    public void setDefaultpath(String defaultpath) {
        this.defaultpath = defaultpath;
    }

    public String getCameraList() {
        return cameraList;
    }

    public void setCameraList(String cameraList) {
        this.cameraList = cameraList;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
