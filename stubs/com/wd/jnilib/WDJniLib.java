/*
 * Stand-in for the device command library (no registry serves it). Executes a TaskSend against
 * the device folder of the SDK stand-in (com.filemanagersdk.UStorageDeviceCommandAPI); paths
 * arrive URL-encoded. Returns the answer with error code 0, or an error code.
 */
package com.wd.jnilib;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.httpserver.commandhandler.GetXmlData;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DirFreeSize;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDirFreeSize;
import com.wd.jnibean.sendstruct.sendwebdavstruct.GetFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PutFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class WDJniLib {
    public static final int ERROR_NOT_FOUND = 404;
    public static final int ERROR_NOT_ALLOWED = 405;
    public static final int ERROR_CONFLICT = 409;
    public static final int ERROR_IO = 500;
    public static final int ERROR_UNKNOWN_TASK = 501;

    private static final UStorageDeviceCommandAPI device = UStorageDeviceCommandAPI.getInstance();

    public static TaskReceive executeTask(TaskSend taskSend) {
        try {
            if (taskSend instanceof GetDirFreeSize) {
                String path = decode(((GetDirFreeSize) taskSend).getPath());
                UsbDiskInfo info = new UsbDiskInfo();
                int code = device.getDiskInfo(cardOf(path), info);
                return new TaskReceive(code == 0 ? new DirFreeSize(info.getDiskAvailSize()) : null, code == 0 ? 0 : ERROR_NOT_FOUND);
            } else if (taskSend instanceof PropFindFile) {
                File file = device.toLocalFile(decode(((PropFindFile) taskSend).getPath()));
                return new TaskReceive(null, file != null && file.exists() ? 0 : ERROR_NOT_FOUND);
            } else if (taskSend instanceof MkcolFoloder) {
                File folder = device.toLocalFile(decode(((MkcolFoloder) taskSend).getPath()));
                if (folder == null || !folder.getParentFile().isDirectory()) {
                    return new TaskReceive(null, ERROR_CONFLICT);
                }
                return new TaskReceive(null, folder.mkdir() ? 0 : ERROR_NOT_ALLOWED);
            } else if (taskSend instanceof PutFile) {
                PutFile put = (PutFile) taskSend;
                return copy(new File(put.getLocalPath()), device.toLocalFile(decode(put.getPath())));
            } else if (taskSend instanceof GetFile) {
                GetFile get = (GetFile) taskSend;
                return copy(device.toLocalFile(decode(get.getPath())), new File(get.getLocalPath()));
            } else if (taskSend instanceof GetUserDirList) {
                AclDirList list = new AclDirList();
                for (int card = 0; card < UStorageDeviceCommandAPI.CARD_NUMBER; card++) {
                    File folder = device.toLocalFile("/card" + card);
                    if (folder != null && folder.isDirectory()) {
                        list.getListAclInfo().add(new AclPathInfo(card == 0 ? GetXmlData.USB : GetXmlData.SD,
                                folder.getName(), "/" + folder.getName(), Files.getFileStore(folder.toPath()).type()));
                    }
                }
                return new TaskReceive(list, 0);
            }
            return new TaskReceive(null, ERROR_UNKNOWN_TASK);
        } catch (IOException e) {
            return new TaskReceive(null, ERROR_IO);
        }
    }

    private static TaskReceive copy(File from, File to) throws IOException {
        if (from == null || to == null || !from.isFile() || !to.getParentFile().isDirectory()) {
            return new TaskReceive(null, ERROR_CONFLICT);
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new TaskReceive(null, 0);
    }

    private static String decode(String path) throws IOException {
        return URLDecoder.decode(path, "UTF-8");
    }

    private static int cardOf(String path) {
        String clean = path.startsWith("/") ? path.substring(1) : path;
        return clean.startsWith("card1") ? 1 : 0;
    }
}
