package com.valsadex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valsadex.jdstorage.R;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test; run by the README's start command): the launcher inside
 * Robolectric with the stand-in device over -Dustorage.root, printing what the home page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        ComplexHomepageActivity activity = Robolectric.buildActivity(ComplexHomepageActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && text(activity, R.id.storage_space_percentage).isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + text(activity, R.id.app_topbar_center_text) + " ==");
        printCard(activity, R.id.storage_card1, R.id.storage_space_title, R.id.storage_space_content,
                R.id.storage_space_content3, R.id.storage_space_percentage);
        printCard(activity, R.id.storage_card2, R.id.storage_space_title2, R.id.storage_space_content2,
                R.id.storage_space_content4, R.id.storage_space_percentage2);
        System.out.println(text(activity, R.id.complex_homepage_function) + ":");
        GridView grid = (GridView) activity.findViewById(R.id.complex_homepage_function_gridview);
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            System.out.println("  [" + grid.getAdapter().getItem(i) + "]");
        }
    }

    private static void printCard(ComplexHomepageActivity activity, int card, int title, int used, int total, int percentage) {
        if (activity.findViewById(card).getVisibility() != View.VISIBLE) {
            System.out.println(text(activity, title) + ": not shown");
            return;
        }
        boolean ok = activity.findViewById(percentage).getVisibility() == View.VISIBLE;
        System.out.println(text(activity, title) + ": " + text(activity, used)
                + (ok ? " " + text(activity, total) + "  " + text(activity, percentage) : ""));
    }

    private static String text(ComplexHomepageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
