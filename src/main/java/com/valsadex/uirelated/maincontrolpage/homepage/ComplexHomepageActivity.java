/*
 * Keeps the home content and at most one page in the same content area, switching between them by
 * visibility and by adding or removing the page. The public goto methods hand a new page to
 * showPage. Back, from the top bar or the system, goes through backHome, which first lets a folder
 * list step up and only then removes the page. A receiver registered in onCreate and removed in
 * onDestroy forwards card insert, card removal and device offline to ComplexMainView, and forwards
 * album refresh to the album page when one is showing.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.AlbumBackupPage;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexMainView;
import com.valsadex.uirelated.functionview.filemanager.filelist.DeviceFileListView;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;

/**
 * The launcher: hosts the home page (ComplexMainView) and the pages it opens in its content area,
 * starts the device search and joins the card broadcasts to the home page.
 */
public class ComplexHomepageActivity extends AppCompatActivity implements View.OnClickListener {
    private ComplexMainView mComplexMainView;
    private RelativeLayout mContentView;
    private View mHomeContent;
    private View mPageView;
    private ImageView mBack;

    /**
     * Registered without a handler, so Android runs onReceive on the main thread and it can touch
     * the views directly.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An album refresh reaches only an album page that is currently showing; otherwise the
            // broadcast is dropped.
            String action = intent.getAction();
            if (MainFrameHandleInstance.ACTION_CARD_INSERT.equals(action)) {
                mComplexMainView.reflashPage();
            } else if (MainFrameHandleInstance.ACTION_CARD_PULLOUT.equals(action)
                    || SearchAndRegistHandlerInstance.ACTION_DEVICE_OFFLINE.equals(action)) {
                // A device going offline is handled the same way as a card being pulled out.
                mComplexMainView.cardPullout();
            } else if (MainFrameHandleInstance.ACTION_ALBUM_REFLASH.equals(action) && mPageView instanceof AlbumBackupPage) {
                ((AlbumBackupPage) mPageView).reload();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = View.inflate(this, R.layout.activity_complex_homepage, null);
        setContentView(root);
        SystemUtil.setStatusBarColor(this);
        // Must be built before getChildAt(0) below, which expects the home content this
        // constructor puts in the content area.
        mComplexMainView = new ComplexMainView(this, root);
        mContentView = root.findViewById(R.id.app_show_contentview);
        // ComplexMainView adds the page without layout params: let it fill the content area.
        mHomeContent = mContentView.getChildAt(0);
        mHomeContent.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        mBack = root.findViewById(R.id.app_topbar_left_image);
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setOnClickListener(this);

        IntentFilter filter = new IntentFilter(MainFrameHandleInstance.ACTION_CARD_INSERT);
        filter.addAction(MainFrameHandleInstance.ACTION_CARD_PULLOUT);
        filter.addAction(MainFrameHandleInstance.ACTION_ALBUM_REFLASH);
        filter.addAction(SearchAndRegistHandlerInstance.ACTION_DEVICE_OFFLINE);
        // Registered after mComplexMainView exists, since onReceive calls into it.
        registerReceiver(mReceiver, filter);
        // The receiver is already in place, so broadcasts sent once the search is running can
        // reach it.
        SearchAndRegistHandlerInstance.getInstance().startDeviceSearch(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the system would keep the receiver, and through it this destroyed
        // activity.
        unregisterReceiver(mReceiver);
    }

    /** The current card's files of a kind (0 photos, 1 videos, 2 audio, 3 documents), or for 4 its folders. */
    public void gotoSecondFragment(int type) {
        showPage(new DeviceFileListView(this, type));
    }

    /** The album backup page; it loads on the album-refresh broadcast. */
    public void gotoThirdFragment() {
        showPage(new AlbumBackupPage(this));
    }

    private void showPage(View page) {
        // Only one page is kept, so an open page is removed before the new one is added.
        if (mPageView != null) {
            mContentView.removeView(mPageView);
        }
        mPageView = page;
        // The home content is hidden rather than removed, so backHome can show it again without
        // rebuilding it.
        mContentView.addView(page, new RelativeLayout.LayoutParams(-1, -1));
        mHomeContent.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
    }

    private void backHome() {
        // A folder list that can still go up takes the back press; any other page, or a folder
        // list at its root, is closed.
        if (mPageView instanceof DeviceFileListView && ((DeviceFileListView) mPageView).back()) {
            return;
        }
        mContentView.removeView(mPageView);
        mPageView = null;
        mHomeContent.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        backHome();
    }

    @Override
    public void onBackPressed() {
        // With no page open, the default back applies and the activity finishes.
        if (mPageView != null) {
            backHome();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to the shared permission checker, which acts on the request code.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }
}
