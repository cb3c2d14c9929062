/*
 * Stand-in for the USB storage device's file SDK (no registry serves it). One folder on this
 * machine plays the device: system property "ustorage.root" (default target/ustorage) holds one
 * folder per card, "card0" and "card1". Device paths are "/<card folder>/...". With the system
 * property "ustorage.capacity" (bytes) every card reports that size; otherwise the folder's store.
 */
package com.filemanagersdk;

import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.bean.UsbFileInfo;
import com.jnibean.DevTypeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public class UStorageDeviceCommandAPI {
    public static final int ERROR_NOT_MOUNTED = -2;
    public static final int ERROR_IO = -3;
    public static final int CARD_NUMBER = 2;

    private static final UStorageDeviceCommandAPI instance = new UStorageDeviceCommandAPI();
    private final boolean[] mMounted = new boolean[CARD_NUMBER];

    public static UStorageDeviceCommandAPI getInstance() {
        return instance;
    }

    public static File getRoot() {
        return new File(System.getProperty("ustorage.root", "target/ustorage"));
    }

    /** Mounts the given cards (their folders are created when missing). */
    public synchronized void mount(int cardCount) {
        for (int card = 0; card < CARD_NUMBER; card++) {
            mMounted[card] = card < cardCount;
            if (mMounted[card]) {
                new File(getRoot(), "card" + card).mkdirs();
            }
        }
    }

    /** Stops serving every card. */
    public synchronized void unmountAll() {
        mount(0);
    }

    public synchronized void stopFileSystem(int card) {
        if (card >= 0 && card < CARD_NUMBER) {
            mMounted[card] = false;
        }
    }

    /** The local file behind a device path, or null when its card is not served. */
    public synchronized File toLocalFile(String path) {
        String clean = path.startsWith("/") ? path.substring(1) : path;
        String cardFolder = clean.contains("/") ? clean.substring(0, clean.indexOf('/')) : clean;
        for (int card = 0; card < CARD_NUMBER; card++) {
            if (cardFolder.equals("card" + card)) {
                return mMounted[card] ? new File(getRoot(), clean) : null;
            }
        }
        return null;
    }

    public boolean isFileExistAtPath(String path) {
        File file = toLocalFile(path);
        return file != null && file.exists();
    }

    /** @return 0 when the file or folder exists afterwards */
    public int createFile(String path, boolean isDir, long time) {
        File file = toLocalFile(path);
        if (file == null || !file.getParentFile().isDirectory()) {
            return ERROR_NOT_MOUNTED;
        }
        try {
            boolean ok = isDir ? (file.mkdir() || file.isDirectory()) : (file.createNewFile() || file.isFile());
            if (ok) {
                file.setLastModified(time);
            }
            return ok ? 0 : ERROR_IO;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    public String getDeviceSN() {
        return "USTORAGE-" + Integer.toHexString(getRoot().getAbsolutePath().hashCode());
    }

    public int vsGetDevTypeInfo(DevTypeInfo devTypeInfo) {
        devTypeInfo.ftype = 0;
        devTypeInfo.havefinger = false;
        devTypeInfo.maxlun = CARD_NUMBER;
        return 0;
    }

    /** @return 0 and the card's sizes in info, or an error code */
    public int getDiskInfo(int card, UsbDiskInfo info) {
        File folder = toLocalFile("/card" + card);
        if (folder == null || !folder.isDirectory()) {
            return ERROR_NOT_MOUNTED;
        }
        try {
            String capacity = System.getProperty("ustorage.capacity");
            if (capacity != null) {
                long used;
                try (Stream<Path> files = Files.walk(folder.toPath())) {
                    used = files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
                }
                info.setDiskAllSize(Long.parseLong(capacity));
                info.setDiskUsedSize(used);
                info.setDiskAvailSize(Math.max(0, info.getDiskAllSize() - used));
            } else {
                java.nio.file.FileStore store = Files.getFileStore(folder.toPath());
                info.setDiskAllSize(store.getTotalSpace());
                info.setDiskAvailSize(store.getUsableSpace());
                info.setDiskUsedSize(store.getTotalSpace() - store.getUsableSpace());
            }
            return 0;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    /** The entries of a device folder; null when it cannot be listed. */
    public List<UsbFileInfo> listFiles(String path) {
        File folder = toLocalFile(path);
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        List<UsbFileInfo> list = new ArrayList<>();
        String parent = path.endsWith("/") ? path : path + "/";
        for (File file : files) {
            list.add(new UsbFileInfo(file.getName(), parent + file.getName(), file.isDirectory()));
        }
        return list;
    }

    public InputStream openInputStream(String path) throws IOException {
        File file = toLocalFile(path);
        if (file == null) {
            throw new FileNotFoundException(path);
        }
        return new FileInputStream(file);
    }

    public OutputStream openOutputStream(String path) throws IOException {
        File file = toLocalFile(path);
        if (file == null) {
            throw new FileNotFoundException(path);
        }
        return new FileOutputStream(file);
    }

    /** Address of the SDK's local server on this machine (the stand-in serves in process). */
    public String getServerIP() {
        return System.getProperty("ustorage.host", "localhost");
    }

    public int getServerPort() {
        return Integer.getInteger("ustorage.port", 8080);
    }
}
