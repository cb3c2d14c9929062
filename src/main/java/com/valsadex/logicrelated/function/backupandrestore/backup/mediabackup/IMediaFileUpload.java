/*
 * Receives media backup events: a per-type finish with success and failure counts, a
 * not-enough-space notice and per-file progress.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/** Types: 0 video, 1 audio, 2 documents. */
public interface IMediaFileUpload {
    void mediaBackupFinish(int successfulNum, int errorNum, int backupType);

    void disketteCapacity();

    void updataMediaBackupProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode, int backupType);
}
