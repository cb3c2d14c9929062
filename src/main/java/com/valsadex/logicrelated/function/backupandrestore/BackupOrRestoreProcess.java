/*
 * Mutable holder for one progress report, with a getter and setter per field; the fields match the
 * arguments of updataBackupOrRestoreProcess, in the same order.
 */
package com.valsadex.logicrelated.function.backupandrestore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/** One progress report of a backup or restore. */
public class BackupOrRestoreProcess {
    /**
     * MediaFileBackupInstance passes the count of files done in this place of its report, and the
     * file count as the total, not bytes.
     */
    private int backupSize;
    private int totalSize;
    private int allBackupProcess;
    /**
     * Progress of the file being copied, next to the overall progress above.
     */
    private int singleFileProcess;
    /**
     * The contacts restore passes null here, as it copies no single file.
     */
    private FileNode fileNode;
    /**
     * Type code as listed in IBackupOrRestoreDelegate: 0 video through 4 contacts.
     */
    private int backupType;

    public int getBackupSize() {
        return backupSize;
    }

    public void setBackupSize(int backupSize) {
        this.backupSize = backupSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getAllBackupProcess() {
        return allBackupProcess;
    }

    public void setAllBackupProcess(int allBackupProcess) {
        this.allBackupProcess = allBackupProcess;
    }

    public int getSingleFileProcess() {
        return singleFileProcess;
    }

    public void setSingleFileProcess(int singleFileProcess) {
        this.singleFileProcess = singleFileProcess;
    }

    public FileNode getFileNode() {
        return fileNode;
    }

    public void setFileNode(FileNode fileNode) {
        this.fileNode = fileNode;
    }

    public int getBackupType() {
        return backupType;
    }

    public void setBackupType(int backupType) {
        this.backupType = backupType;
    }
}
