package com.valsadex.uirelated.otherabout.valsadexUtil;

/** SpUtils keys. */
public class Constant {
    public static final String DEFAULT_BACKUP_PATH = "default_backup_path";
    public static final String DEFAULT_BACKUP_DISK = "default_backup_disk";
    public static final String BACKUP_PHOTO = "backup_photo";
    public static final String BACKUP_CONTACTS = "backup_contacts";
    public static final String DELETE_LOCAL = "delete_local";
    public static final String AUTO_BACKUP = "auto_backup";
    public static final String LOW_ELECTRIC = "low_electric";
    public static final String SAVE_FILE_SYSTEM = "save_file_system";
    /** Prefix of an album's backup check; the album name follows. */
    public static final String ALBUM_SELECT = "album_select_";
}
