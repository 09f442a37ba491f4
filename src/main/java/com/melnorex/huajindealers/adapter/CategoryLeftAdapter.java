/*
 * Drives the left-hand category menu. A caller hands in a list of CategoryBean through
 * setAdapterData, and each row shows one category name. A row is painted as selected or unselected
 * by comparing its position with leftItemSelected. Clicking a row only reports the position to the
 * registered onCategoryLeftItemClickListener and does not move the highlight itself. To change the
 * highlight, the caller calls setItemSelected and then has the rows bound again.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.CategoryBean;

import java.util.Collections;
import java.util.List;

/**
 * 左边分类菜单的Adapter
 */
public class CategoryLeftAdapter extends RecyclerView.Adapter<CategoryLeftAdapter.ViewHolder> {

    /**
     * Starts as an immutable empty list, so getItemCount returns 0 and nothing is bound before
     * setAdapterData is called.
     */
    private List<CategoryBean> leftBeanList = Collections.emptyList();
    private final Context context;
    /**
     * Position of the highlighted row; as an int field it defaults to 0, so the first category is
     * drawn as selected until setItemSelected says otherwise.
     */
    private int leftItemSelected;
    private onCategoryLeftItemClickListener mListener;


    public CategoryLeftAdapter(Context mContext) {
        context = mContext;
    }

    public void setAdapterData(List<CategoryBean> leftBeanList) {
        this.leftBeanList = leftBeanList;
        notifyDataSetChanged();
    }

    /**
     * Only stores the index and does not notify the RecyclerView; rows show the new highlight only
     * when they are bound again, for example after notifyDataSetChanged.
     */
    public void setItemSelected(int position) {
        leftItemSelected = position;
    }

    @Override
    public CategoryLeftAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_category_left_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Both branches set the background, the text colour and the visibility of both indicator
        // views, because a recycled holder keeps whatever the row it last showed left on it.
        if (leftItemSelected == position) {
            //选中时
            viewHolder.itemView.setBackgroundColor(Color.rgb(247, 248, 248));
            viewHolder.categoryParentName.setTextColor(Color.rgb(33, 143, 202));  //文字变成蓝色
            viewHolder.categoryParentViewSelect.setBackgroundColor(Color.rgb(68, 140, 202)); //标签只能是蓝色
            viewHolder.categoryParentViewSelect.setVisibility(View.VISIBLE);
            viewHolder.categoryParentViewDefault.setVisibility(View.GONE);
        } else {
            //不选中
            viewHolder.itemView.setBackgroundColor(Color.rgb(226, 226, 226));
            viewHolder.categoryParentName.setTextColor(Color.rgb(104, 106, 107));
            viewHolder.categoryParentViewSelect.setVisibility(View.GONE);
            viewHolder.categoryParentViewDefault.setVisibility(View.VISIBLE);
        }
        viewHolder.categoryParentName.setText(leftBeanList.get(position).getName());
        // The listener captures the position at bind time, and each bind of a recycled view
        // replaces the listener set on it before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCategoryLeftItemClicked(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return leftBeanList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryParentName;  //分类名字
        public View categoryParentViewSelect; //选中的View
        public View categoryParentViewDefault; //默认的view
        public ViewHolder(View view) {
            super(view);
            categoryParentName = (TextView) view.findViewById(R.id.category_parent_name);
            categoryParentViewSelect = view.findViewById(R.id.category_parent_view_select);
            categoryParentViewDefault = view.findViewById(R.id.category_parent_view_default);
        }
    }

    //定义接口回调
    public interface onCategoryLeftItemClickListener {
        void onCategoryLeftItemClicked(int position);
    }

    public void setonCategoryLeftItemClickListener(onCategoryLeftItemClickListener listener) {
        this.mListener = listener;
    }

}
