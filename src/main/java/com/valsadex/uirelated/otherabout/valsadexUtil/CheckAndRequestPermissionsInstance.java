package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a group of permissions (120 = contacts) and asks for them when missing. An activity asks
 * the user and hands the answer on through onRequestPermissionsResult; any other context answers
 * no at once.
 */
public class CheckAndRequestPermissionsInstance {
    public static final int PERMISSIONS_CONTACTS = 120;

    private static final CheckAndRequestPermissionsInstance instance = new CheckAndRequestPermissionsInstance();
    private final Map<Integer, ICheckPermissionsDelegate> mWaiting = new HashMap<>();

    public static CheckAndRequestPermissionsInstance getInstance() {
        return instance;
    }

    public void requestPermisssion(Context context, int type, ICheckPermissionsDelegate delegate) {
        String[] permissions = type == PERMISSIONS_CONTACTS
                ? new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS} : new String[0];
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted || !(context instanceof Activity)) {
            delegate.checkPermissionsFinish(granted, type);
            return;
        }
        synchronized (mWaiting) {
            mWaiting.put(type, delegate);
        }
        new Handler(Looper.getMainLooper()).post(() -> ActivityCompat.requestPermissions((Activity) context, permissions, type));
    }

    /** The user's answer, handed on by the activity that asked. */
    public void onRequestPermissionsResult(int type, int[] grantResults) {
        ICheckPermissionsDelegate delegate;
        synchronized (mWaiting) {
            delegate = mWaiting.remove(type);
        }
        if (delegate == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        delegate.checkPermissionsFinish(granted, type);
    }

    public interface ICheckPermissionsDelegate {
        void checkPermissionsFinish(boolean isSuccessful, int type);
    }
}
