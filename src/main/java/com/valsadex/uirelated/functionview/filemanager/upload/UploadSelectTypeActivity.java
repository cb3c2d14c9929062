/*
 * Lets the user upload one phone file to the device in two steps on a single ListView. While
 * mFiles is null, the list shows the four kind labels, and a tap loads that kind's phone files
 * through UtilTools.getPhoneFiles and shows their names. Once mFiles is set, a tap turns that file
 * into a transfer task aimed at the card root and starts it, and each finished task shows a toast
 * through the ITransferTaskDelegate callbacks. Back, from the top bar or the system, first returns
 * from the file list to the kinds and only then leaves the screen.
 */
package com.valsadex.uirelated.functionview.filemanager.upload;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.jdstorage.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The four kinds; a kind lists the phone's files of it; tapping one uploads it into the current card's root. */
public class UploadSelectTypeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, ITransferTaskDelegate {
    private ListView mListView;
    /**
     * Null means the kind list is showing; otherwise it holds the listed files in row order, so a
     * row position indexes straight into it.
     */
    private List<File> mFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_select_type);
        SystemUtil.setStatusBarColor(this);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.app_name, this));
        ImageView back = findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mListView = findViewById(R.id.upload_select_listview);
        mListView.setOnItemClickListener(this);
        showKinds();
    }

    private void showKinds() {
        // Set back to null first, so onItemClick and onBackPressed treat the screen as being at
        // the kind list.
        mFiles = null;
        // The label order sets the position later passed to getPhoneFiles: 0 for photos, 1 for
        // videos, 2 for audio and 3 for files.
        int[] kinds = {R.string.Add_Actionbar_Label_Photo, R.string.Add_Actionbar_Label_Video,
                R.string.Add_Actionbar_Label_Audio, R.string.Add_Actionbar_Label_Files};
        List<String> names = new ArrayList<>();
        for (int kind : kinds) {
            names.add(Strings.getString(kind, this));
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mFiles == null) {
            mFiles = UtilTools.getPhoneFiles(position);
            List<String> names = new ArrayList<>();
            for (File file : mFiles) {
                names.add(file.getName());
            }
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        } else {
            // A new handler is built for each tap with this activity as the delegate, so its
            // results come back to finishSingleCopyTaskCommandHandle.
            TransferFileParseHandler transferFileParseHandler = new TransferFileParseHandler(0, this);
            // The chosen file goes in as a one-item list, aimed at the card root path built the
            // same way as in DeviceFileListView.
            transferFileParseHandler.addNewTransferTaskHandler(TransferConversionUtil.fileNode2TaskInfo(
                    Collections.singletonList(PhoneBackupDataInstance.toFileNode(mFiles.get(position))),
                    "/card" + DataContants.ACCEPT_ROOTDIR_CURRENT_MODE, false));
            transferFileParseHandler.startTransferTaskHandler();
        }
    }

    @Override
    public void onClick(View v) {
        // The top bar's back image takes the same path as the system back, so both return to the
        // kinds first.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mFiles != null) {
            showKinds();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finishSingleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean) {
        // Result 0 is read as success; any other code shows the failure toast.
        UtilTools.showResultToast(this, result == 0);
    }

    /**
     * All-done and progress events are ignored, so each single result is the only feedback.
     */
    @Override
    public void finishAllCopyTaskCommandHandle() {
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
    }
}
