/*
 * Receives the stages of a backup or restore per type: begin, progress and finish, plus a notice
 * that the target disk lacks room.
 */
package com.valsadex.logicrelated.function.backupandrestore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/** Types: 0 video, 1 audio, 2 documents, 3 album, 4 contacts. */
public interface IBackupOrRestoreDelegate {
    void typeBackupOrRestoreBegin(int backupType);

    void typeBackupOrRestoreFinish(int backupType);

    void disketteCapacity();

    void updataBackupOrRestoreProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode, int backupType);
}
