package com.valsadex.logicrelated.system.transfer.transferinfobean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/** One file to copy: from the phone to the device (upload), or from the device to the phone. */
public class CopyTaskInfoBean {
    private final FileNode mFileNode;
    private final String mSourcePath;
    private final String mTargetPath;
    private final boolean mIsDownload;

    public CopyTaskInfoBean(FileNode fileNode, String sourcePath, String targetPath, boolean isDownload) {
        mFileNode = fileNode;
        mSourcePath = sourcePath;
        mTargetPath = targetPath;
        mIsDownload = isDownload;
    }

    public FileNode getFileNode() {
        return mFileNode;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public String getTargetPath() {
        return mTargetPath;
    }

    public boolean isDownload() {
        return mIsDownload;
    }
}
