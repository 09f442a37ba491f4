/*
 * Feeds a GridView with the leaf entries (TwochildEntity) of a category tree, one cell per entry
 * showing only its name. The list passed in is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.CategoryBean;

import java.util.List;

/**
 * 右边分类二级菜单GridView的Adapter
 */
public class CategoryRightGridViewAdapter extends BaseAdapter {

    private List<CategoryBean.OnechildEntity.TwochildEntity> mList;
    private LayoutInflater mInflater;

    public CategoryRightGridViewAdapter(Context context, List<CategoryBean.OnechildEntity.TwochildEntity> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only a missing one is inflated, with attachToRoot false
        // because the GridView adds it. The cast below requires the layout's root to be a
        // TextView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_right_grid_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getName());
        return convertView;
    }
}
