/*
 * Shows a full-width dialog at the bottom of the window that offers to clear the backup records,
 * with a clear action and a cancel action. Clear reads the stored DEFAULT_BACKUP_PATH and deletes
 * the phone backup records for that path through the backup database manager. It then shows a
 * success toast, broadcasts an album refresh and closes the dialog; cancel only closes it. Both
 * constructors keep the context and create the SpUtils that onCreate and the click handler rely
 * on.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class ClearBackupCacheDialog extends Dialog implements View.OnClickListener{
    private TextView mClearAction;
    private TextView mShowContent;
    private TextView mCancel;
    private SpUtils mSpUtils;
    private Context mContext;
    public ClearBackupCacheDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        mSpUtils = new SpUtils(context);
    }

    public ClearBackupCacheDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        mSpUtils = new SpUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_backup_cache);
        // Set after setContentView, so the window sits at the bottom, spans the full width and
        // takes its height from the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        mShowContent  = findViewById(R.id.clear_backup_cache_content);
        // The title view also acts as the clear button; initListener attaches the click handler to
        // it.
        mClearAction = findViewById(R.id.clear_backup_cache_title);
        mCancel = findViewById(R.id.clear_backup_cache_cancel);
    }

    private void initData(){
        mClearAction.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record,mContext));
        mShowContent.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record_Completion,mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
    }

    private void initListener(){
        mClearAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_backup_cache_title:
                LogWD.writeMsg(this,512,
                        "清除备份记录：");
                // Removes only the records for the current default path; records for other paths
                // are kept.
                String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH,"");
                DataBaseManager.getInstance().getmBackupDataBaseManager().deletePhoneBackupInfoRecordFromPath(defaultPath);
                UtilTools.showResultToast(mContext,true);
                // Sent only after the delete call has returned, and before the dialog is
                // dismissed.
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
                dismiss();
                break;
            case R.id.clear_backup_cache_cancel:
                dismiss();
                break;
        }
    }
}
