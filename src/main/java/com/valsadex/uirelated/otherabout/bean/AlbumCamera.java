package com.valsadex.uirelated.otherabout.bean;

/** A phone album: its name, how many photos it holds and how many of them are backed up. */
public class AlbumCamera {
    private final String mName;
    private int mCount;
    private int mBackupCount;

    public AlbumCamera(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }

    public int getBackupCount() {
        return mBackupCount;
    }

    public void addPhoto(boolean isBackup) {
        mCount++;
        if (isBackup) {
            mBackupCount++;
        }
    }
}
