/*
 * Turns a list of file nodes into copy tasks that all share one target folder and one direction.
 */
package com.valsadex.logicrelated.conversionutil;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class TransferConversionUtil {
    /** One task per file: from where the file is to dir/its name. */
    public static LinkedList<CopyTaskInfoBean> fileNode2TaskInfo(List<FileNode> fileNodes, String dir, boolean isDownload) {
        LinkedList<CopyTaskInfoBean> tasks = new LinkedList<>();
        // A null list gives an empty list, not null.
        if (fileNodes != null) {
            for (FileNode fileNode : fileNodes) {
                // The target is dir, a separator and the node's name, e.g. dir "/a/Videos" and
                // name "x.mp4" give "/a/Videos/x.mp4".
                tasks.add(new CopyTaskInfoBean(fileNode, fileNode.getmFileDevPath(), dir + File.separator + fileNode.getmFileName(), isDownload));
            }
        }
        return tasks;
    }
}
