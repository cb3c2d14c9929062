package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

public interface IFileNodeListUpload {

    /**
     * @param albumIsExist 是否已存在相应相册
     * @param fileNode 相册节点
     */
    void backupUploadBegin(boolean albumIsExist, FileNode fileNode);

    /**
     * 备份一个相册完成
     *
     * @param successfulNum 成功数量
     * @param errorNum      失败数量
     * @param isCancel      是否手动取消的
     */
    void albumBackupFinish(int successfulNum, int errorNum, boolean isCancel);

    /**
     * 容量不足回调
     */
    void disketteCapacity();

    /**
     * backupSize is the count of finished files (successes plus failures), totalSize the album's
     * file count, and allBackupProcess a 0–100 percentage.
     */
    void updataBackupProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileProcess, FileNode fileNode);

}
