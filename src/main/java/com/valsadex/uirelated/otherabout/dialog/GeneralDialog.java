/*
 * A two-button confirm dialog built from a message resource. Tapping either button dismisses it;
 * OK first calls onOk, whose default posts MSG_OK to the handler given at construction. Subclasses
 * can override onOk to act directly and then pass a null handler.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.jdstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/** A message with OK and Cancel; OK sends message 2200 to the handler. */
public class GeneralDialog extends Dialog implements View.OnClickListener {
    public static final int MSG_OK = 2200;

    private final Handler mHandler;
    private final int mMessageRes;

    public GeneralDialog(Context context, int themeResId, Handler handler, int messageRes) {
        super(context, themeResId);
        mHandler = handler;
        mMessageRes = messageRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);
        ((TextView) findViewById(R.id.dialog_general_message)).setText(Strings.getString(mMessageRes, getContext()));
        findViewById(R.id.dialog_general_ok).setOnClickListener(this);
        findViewById(R.id.dialog_general_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_general_ok) {
            onOk();
        }
        // dismiss runs after onOk, so onOk still has a live dialog and context to read from.
        dismiss();
    }

    protected void onOk() {
        mHandler.sendEmptyMessage(MSG_OK);
    }
}
