/*
 * Fills the right-hand category panel, where each row is one first-level OnechildEntity. A row
 * shows the entity's name as a title and its TwochildEntity children in a CustomGridView backed by
 * a new CategoryRightGridViewAdapter. A tap on a grid cell becomes that child's id as a String,
 * passed to the listener set through setGridViewItemClickListener. mGroupList has no default
 * value, so setAdapterData must run before the RecyclerView asks for the item count.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.CategoryBean;
import com.melnorex.huajindealers.widget.CustomGridView;

import java.util.List;

/**
 * 右边分类菜单的Adapter
 */
public class CategoryRightAdapter extends RecyclerView.Adapter<CategoryRightAdapter.ViewHolder> {

    private List<CategoryBean.OnechildEntity> mGroupList;
    /**
     * Reassigned on every bind, so it holds the children of whichever row was bound most recently,
     * not those of any fixed row.
     */
    private List<CategoryBean.OnechildEntity.TwochildEntity> mGroupContentList;
    private Context mContext;
    private LayoutInflater mInflater;

    private onGridViewItemClickListener gridviewListener;

    public CategoryRightAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setAdapterData(List<CategoryBean.OnechildEntity> rightBeanList) {
        this.mGroupList = rightBeanList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.fragment_category_right_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.groupTitle.setText(mGroupList.get(position).getName());
        mGroupContentList = mGroupList.get(position).getTwochild();
        // A new grid adapter is built on each bind, so a recycled row always shows the children of
        // its current position rather than those of its previous one.
        CategoryRightGridViewAdapter adapter = new CategoryRightGridViewAdapter(mContext, mGroupContentList);
        holder.customGridView.setAdapter(adapter);
        holder.customGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {

                // Taps on grid cells are ignored until a listener has been registered.
                if (gridviewListener != null) {
                    // Looks the child up through mGroupList and the captured position rather than
                    // mGroupContentList, which may by then hold another row's children.
                    // childPosition is the grid cell index, in the order of getTwochild().
                    String categoryId =String.valueOf(mGroupList.get(position).getTwochild().get(childPosition).getId());
                    gridviewListener.onGridViewItemClicked(categoryId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGroupList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView groupTitle;
        private CustomGridView customGridView;
        public ViewHolder(View view) {
            super(view);
            groupTitle = (TextView) view.findViewById(R.id.category_group_title);
            customGridView = (CustomGridView) view.findViewById(R.id.category_grid_view);
        }
    }

    /**
     * Receives the child's id after String.valueOf, so an id of 42 arrives as "42".
     */
    public interface onGridViewItemClickListener {
        void onGridViewItemClicked(String categoryId);
    }

    public void setGridViewItemClickListener(onGridViewItemClickListener listener) {
        this.gridviewListener = listener;
    }
}
