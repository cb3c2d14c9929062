/*
 * Renders a list of storage volumes as rows with a folder icon, a label and a selection mark, for
 * picking where camera backups are saved. Each label joins a localized prefix, the volume name and
 * the file-system type in parentheses. The prefix depends on the card type (0 or any other value)
 * and on the FunctionSwitch.IS_FINGERPRINT_DISK flag. The adapter keeps a reference to the
 * caller's list, so select flags the caller changes show up after notifyDataSetChanged.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.jdstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import java.util.List;

public class BackupPathSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<StorageCardInfoBean> mCardList;
    public BackupPathSelectAdapter(Context context, List<StorageCardInfoBean> cardList){
        this.mContext = context;
        this.mCardList = cardList;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list as well as an empty one, so the ListView shows no rows before
        // data arrives.
        if(mCardList != null && mCardList.size() != 0){
            return mCardList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled. A view is inflated and its ViewHolder stored as the tag only when
        // convertView is null; otherwise the cached holder is reused, so the child lookups run
        // once per inflated row.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.backup_path_select_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StorageCardInfoBean storageCardInfoBean = mCardList.get(position);
        viewHolder.fileTypeIcon.setImageResource(R.drawable.ic_file_folder);
        int cardType = storageCardInfoBean.getCardType();
        // Card type 0 takes the first pair of prefixes and any other value takes the second. For
        // example, type 1 with the flag off and volume "Disk1" on "vfat" shows the extraposition
        // prefix followed by "/Disk1 (vfat)".
        if(cardType == 0){
            if(FunctionSwitch.IS_FINGERPRINT_DISK){
                viewHolder.fileName.setText(Strings.getString(R.string.External_Storage_Title,mContext) + "/" +
                        storageCardInfoBean.getVolumeName() + " (" + storageCardInfoBean.getFileSystemType() + ")");
            }else{
                viewHolder.fileName.setText(Strings.getString(R.string.App_Storage_Internal, mContext) + "/" +
                        storageCardInfoBean.getVolumeName() + " (" + storageCardInfoBean.getFileSystemType() + ")");
            }
        }else{
            if(FunctionSwitch.IS_FINGERPRINT_DISK){
                viewHolder.fileName.setText(Strings.getString(R.string.SDcard_Storage_Title, mContext) + "/" +
                        storageCardInfoBean.getVolumeName() + " (" + storageCardInfoBean.getFileSystemType() + ")");
            }else{
                viewHolder.fileName.setText(Strings.getString(R.string.App_Storage_Extraposition, mContext) + "/" +
                        storageCardInfoBean.getVolumeName() + " (" + storageCardInfoBean.getFileSystemType() + ")");
            }
        }
        // Both branches set an image. A row recycled from a selected item must be reset to the
        // unselected mark, or it would keep the old one.
        boolean select = storageCardInfoBean.isSelect();
        if(select){
            viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_select);
        }else{
            viewHolder.fileIsSelect.setImageResource(R.drawable.ic_file_unselect);
        }
        return convertView;
    }

    /**
     * Holds the three child views of one row, looked up once when that row is inflated.
     */
    private class ViewHolder{
        ImageView fileTypeIcon;
        TextView fileName;
        ImageView fileIsSelect;
        public ViewHolder(View view){
            this.fileTypeIcon = view.findViewById(R.id.backup_path_select_type);
            this.fileName = view.findViewById(R.id.explor_file_name);
            this.fileIsSelect = view.findViewById(R.id.explor_file_select);
        }
    }
}
