/*
 * Feeds the home page function grid: cell i shows icons[i] and notices[i], and the last icons slot
 * is drawn as an empty placeholder. The cell count follows icons, not notices. Views are reused
 * through a ViewHolder kept in each view's tag, and every getView reapplies mEnable as the
 * selected state and, if set, the background color.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.jdstorage.R;

/**
 * 首页的文件管理功能项.
 */
public class ComplexTypeSelectAdapter extends BaseAdapter {
    private Context mContext;
    private int CURRENT_MODE = -1;
    // 标识选择框的状态
    private boolean mIsSelectAll = false;

    private boolean mIsSetColor = false;
    private int mBgColor;

    private int[] icons;
    private String[] notices;

    private boolean mEnable = false;

    public ComplexTypeSelectAdapter(Context context, String[] notices, int[] icons) {
        super();
        mContext = context;
        this.notices = notices;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty array; otherwise icons.length, e.g. 9 icons with 8 notices
        // give 9 cells, the ninth blank.
        if (icons == null || icons.length == 0)
            return 0;
        else
            return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return notices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // New views get a ViewHolder in their tag; recycled ones reuse it instead of searching
        // again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.complex_item_file_select_type, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 最后一项为占位项, 不显示内容.
        if(position == icons.length - 1) {
            holder.typeIcon.setVisibility(View.GONE);
            holder.typeTitle.setVisibility(View.GONE);
        } else {
            // A recycled placeholder view has both hidden, so they are shown again.
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeTitle.setVisibility(View.VISIBLE);
            // Used as the background resource, so the drawable is stretched to the view's size.
            holder.typeIcon.setBackgroundResource(icons[position]);
            holder.typeTitle.setText(notices[position]);
        }

        // Applied only while enabled by setSetColor; turning it off later does not reset views
        // already colored.
        if (mIsSetColor) {
            // 设置背景色
            view.setBackgroundColor(mBgColor);
        }
        // Selected state is set on every bind so recycled views match the current mEnable.
        holder.typeIcon.setSelected(mEnable);
        holder.typeTitle.setSelected(mEnable);

        return view;
    }

    private class ViewHolder {
        ImageView typeIcon;
        TextView typeTitle;

        public ViewHolder(View view) {
            typeIcon = view.findViewById(R.id.file_type_icon);
            typeTitle = view.findViewById(R.id.file_type_title);
        }
    }

    // 设置当前适配器工作的模式.
    public void setCURRENT_MODE(int mode) {
        CURRENT_MODE = mode;
    }

    // 设置是否进行selectAll
    public void setSelectAll(boolean flag) {
        mIsSelectAll = flag;
    }

    /**
     * 设置背景色
     *
     * @param isSetColor
     * @param color
     */
    public void setSetColor(boolean isSetColor, int color) {
        // Takes effect on cells bound after this call.
        mIsSetColor = isSetColor;
        mBgColor = color;
    }

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }
}
