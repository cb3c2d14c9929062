package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.valsadex.jdstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilTools {
    /** The format FileNode times are written in. */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String CHANNEL_ID = "jdstorage";

    /** File kinds: 0 photo, 1 video, 2 audio, 3 document; their extensions and phone folders. */
    private static final List<List<String>> KIND_EXTENSIONS = Arrays.asList(
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
            Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm"),
            Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "wma", "amr"),
            Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "vcf"));
    private static final String[][] KIND_FOLDERS = {
            {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES},
            {Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM},
            {Environment.DIRECTORY_MUSIC},
            {Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DOWNLOADS}};

    /** URL-encodes each segment of a path and keeps its '/'. */
    public static String getURLCodeInfoFromUTF8(String path) {
        StringBuilder result = new StringBuilder();
        String[] segments = path.split("/", -1);
        try {
            for (int i = 0; i < segments.length; i++) {
                if (i > 0) {
                    result.append('/');
                }
                result.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            return path;
        }
        return result.toString();
    }

    /** a / b rounded half up to scale decimals; 0 when b is 0. */
    public static double getRoundDecimal(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        return new BigDecimal(a).divide(new BigDecimal(b), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getFormatTime(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(time));
    }

    /** Parses a time written by getFormatTime; 0 when it cannot be read. */
    public static long getParseTime(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Bytes as "1.5 GB". */
    public static String FormetFileSize(String bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = Double.parseDouble(bytes);
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(size) + " " + units[unit];
    }

    public static void sendNotification(Context context, Class<?> cls, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    Strings.getString(R.string.app_name, context), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // An abstract screen cannot be opened, so its notification opens the app.
        Intent intent = Modifier.isAbstract(cls.getModifiers())
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(context, cls);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_show_backup)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
        }
        manager.notify(title.hashCode(), builder.build());
    }

    public static void showResultToast(Context context, boolean isSuccess) {
        String text = Strings.getString(isSuccess ? R.string.Operation_Success : R.string.Operation_Fail, context);
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    /** The kind (0 photo, 1 video, 2 audio, 3 document) of a file name by its extension, or -1. */
    public static int getFileKind(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (int kind = 0; kind < KIND_EXTENSIONS.size(); kind++) {
            if (KIND_EXTENSIONS.get(kind).contains(extension)) {
                return kind;
            }
        }
        return -1;
    }

    /** The phone's files of a kind, from that kind's public folders. */
    public static List<File> getPhoneFiles(int kind) {
        List<File> files = new ArrayList<>();
        for (String folder : KIND_FOLDERS[kind]) {
            collectFiles(Environment.getExternalStoragePublicDirectory(folder), kind, files);
        }
        return files;
    }

    private static void collectFiles(File folder, int kind, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, kind, files);
            } else if (getFileKind(child.getName()) == kind) {
                files.add(child);
            }
        }
    }
}
