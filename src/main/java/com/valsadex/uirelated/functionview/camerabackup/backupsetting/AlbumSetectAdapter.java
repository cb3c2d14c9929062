/*
 * Lists the phone's albums and lets the user turn each one's selection on or off. The selection is
 * stored in SpUtils under Constant.ALBUM_SELECT plus the album name, so it outlives the adapter.
 * Each row reads its flag when it is bound. A tap writes the inverted flag and calls
 * notifyDataSetChanged, which rebinds the rows so the check icon shows the new value. The adapter
 * keeps a reference to the caller's list, so changes to that list show after the next notify.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.jdstorage.R;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.LinkedList;

/** The phone's albums, each with its photo count and a check (stored in SpUtils, default on). */
public class AlbumSetectAdapter extends BaseAdapter {
    private final Context mContext;
    private final LinkedList<AlbumCamera> mAlbums;
    private final SpUtils mSpUtils;

    public AlbumSetectAdapter(Context context, LinkedList<AlbumCamera> albums, SpUtils spUtils) {
        mContext = context;
        mAlbums = albums;
        mSpUtils = spUtils;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mAlbums == null ? 0 : mAlbums.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; otherwise album_select_item is inflated
        // without a parent.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.album_select_item, null);
        AlbumCamera album = mAlbums.get(position);
        // The key is built from the album name alone, so two albums with the same name share one
        // flag; for "Camera" the key is ALBUM_SELECT followed by "Camera".
        String key = Constant.ALBUM_SELECT + album.getName();
        // A key that is absent reads as true, so an album seen for the first time starts selected.
        boolean select = mSpUtils.getBoolean(key, true);
        ((TextView) view.findViewById(R.id.album_select_name)).setText(album.getName());
        ((TextView) view.findViewById(R.id.album_select_count)).setText(String.valueOf(album.getCount()));
        ((ImageView) view.findViewById(R.id.album_select_check)).setImageResource(select ? R.drawable.ic_file_select : R.drawable.ic_file_unselect);
        // The listener captures this bind's key and flag; each tap rebinds through
        // notifyDataSetChanged, so the captured flag matches the stored one at the next tap.
        view.setOnClickListener(v -> {
            mSpUtils.putBoolean(key, !select);
            notifyDataSetChanged();
        });
        return view;
    }
}
