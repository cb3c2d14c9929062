/*
 * Holds one volume the user may pick as the backup target. All five fields start at Java defaults
 * (0, null, false) and are filled only through the setters.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

/** A device volume to back up to: card type (0 = USB), name, path, file system and the tick. */
public class StorageCardInfoBean {
    private int cardType;
    private String volumeName;
    private String defaultPath;
    private String fileSystemType;
    /**
     * Whether this volume is ticked in the list; the bean itself does not keep other volumes
     * unticked.
     */
    private boolean select;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getFileSystemType() {
        return fileSystemType;
    }

    public void setFileSystemType(String fileSystemType) {
        this.fileSystemType = fileSystemType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
