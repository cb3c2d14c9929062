/*
 * Answers to the contacts file environment check and to its upload or download; saveFileName is
 * the file's local path.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/** Types: 0 upload, 1 download. */
public interface IUploadOrDownloadDelegate {
    void checkContactsBackupEnvironment(boolean isSuccessful);

    void uploadOrDownloadSuccessful(int type, String saveFileName, FileNode fileNode);

    void uploadOrDownloadError(int type);
}
