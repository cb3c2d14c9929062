/*
 * Holds the app-wide BackupDataBaseManager, created lazily with the application context on first
 * request; the getter is synchronized, so concurrent first calls create only one.
 */
package com.valsadex.logicrelated.database;

import com.valsadex.uirelated.WDApplication;

public class DataBaseManager {
    private static final DataBaseManager instance = new DataBaseManager();
    private BackupDataBaseManager mBackupDataBaseManager;

    public static DataBaseManager getInstance() {
        return instance;
    }

    public synchronized BackupDataBaseManager getmBackupDataBaseManager() {
        if (mBackupDataBaseManager == null) {
            mBackupDataBaseManager = new BackupDataBaseManager(WDApplication.getInstance());
        }
        return mBackupDataBaseManager;
    }
}
