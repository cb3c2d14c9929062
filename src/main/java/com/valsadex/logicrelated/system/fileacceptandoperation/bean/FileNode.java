package com.valsadex.logicrelated.system.fileacceptandoperation.bean;

import java.util.List;

/**
 * A file or an album. mFileDevPath is where the file is (a phone path for the phone's files, a
 * device path for the device's); size in bytes and time as UtilTools writes them, both strings.
 */
public class FileNode {
    private String mFileName;
    private String mFilePath;
    private String mFileDevPath;
    private String mFileSizeLong;
    private String mFileTime;
    private List<FileNode> mNoBackupList;
    private FileNode mChildFileNode;

    public FileNode(String fileName, String fileDevPath, String fileSizeLong, String fileTime) {
        mFileName = fileName;
        mFileDevPath = fileDevPath;
        mFileSizeLong = fileSizeLong;
        mFileTime = fileTime;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmFileDevPath() {
        return mFileDevPath;
    }

    public String getmFileSizeLong() {
        return mFileSizeLong;
    }

    public String getmFileTime() {
        return mFileTime;
    }

    /** An album's files not backed up yet. */
    public List<FileNode> getmNoBackupList() {
        return mNoBackupList;
    }

    public void setmNoBackupList(List<FileNode> mNoBackupList) {
        this.mNoBackupList = mNoBackupList;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setmChildFileNode(FileNode mChildFileNode) {
        this.mChildFileNode = mChildFileNode;
    }
}
