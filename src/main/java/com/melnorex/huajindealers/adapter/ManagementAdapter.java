/*
 * Lists customers in a RecyclerView. setAdapterData installs both the ManagementBean list and the
 * listener that each row's order button reports to, then refreshes all rows. A bound row shows the
 * customer's name, mobile number and default address, with a placeholder when there is no address.
 * Its button passes the customer's entity id and mobile number to onItemClickProxyBuy. A null
 * entry in the list is shown as a blank row with an inactive button, and a null list counts as
 * zero rows.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.ManagementBean;

import java.util.Collections;
import java.util.List;

/**
 * 客户管理列表的Adapter
 */
public class ManagementAdapter extends RecyclerView.Adapter<ManagementAdapter.ViewHolder> {

    /**
     * Starts empty so the list shows no rows before any data arrives.
     */
    private List<ManagementBean> managementBeanList = Collections.emptyList();
    private final Context context;
    private ManageAdapterProxyBuyListener manageAdapterProxyBuyListener;

    public ManagementAdapter(Context mContext) {
        context = mContext;
    }


    /**
     * The list and the listener are set together, so a button tap always reaches the listener
     * supplied with the data currently shown.
     */
    public void setAdapterData(List<ManagementBean> managementBeen,ManageAdapterProxyBuyListener manageAdapterProxyBuyListener) {
        this.managementBeanList = managementBeen;
        this.manageAdapterProxyBuyListener = manageAdapterProxyBuyListener;
        notifyDataSetChanged();
    }

    @Override
    public ManagementAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_management_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ManagementBean managementBean = managementBeanList.get(position);

        // A null entry still counts as a row, shown empty and with no order button action.
        if (managementBean != null) {
            viewHolder.managementName.setText(managementBean.getFirstname());
            viewHolder.managementPhone.setText(managementBean.getUser_mobile());

            String address = managementBean.getDefault_address();
            // TextUtils.isEmpty is true for both null and "", so either case shows the fixed
            // placeholder text instead of an empty line.
            if (TextUtils.isEmpty(address)) {
                viewHolder.managementAddress.setText("暂无地址");
            } else {
                viewHolder.managementAddress.setText(""+address);
            }

            // managementBean is final, so the anonymous listener keeps the bean of this bind even
            // after the holder is recycled for another row.
            viewHolder.managementProxyBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manageAdapterProxyBuyListener.onItemClickProxyBuy(managementBean.getEntity_id(), managementBean.getUser_mobile());
                }
            });
        } else {
            // Clearing every text and removing the click listener keeps a recycled holder from
            // still showing, or acting on, the customer it held before.
            viewHolder.managementName.setText("");
            viewHolder.managementPhone.setText("");
            viewHolder.managementAddress.setText("");
            viewHolder.managementProxyBuy.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 when setAdapterData was given a null list, instead of failing on size().
        return managementBeanList != null ? managementBeanList.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView managementName;  //客户姓名
        public TextView managementPhone;  //客户的电话
        public TextView managementAddress;  //客户的地址
        /**
         * Kept private and final: it is assigned once in the constructor and reached only from the
         * enclosing adapter.
         */
        private final Button managementProxyBuy;   //代下单按钮

        public ViewHolder(View view) {
            super(view);
            managementName = (TextView) view.findViewById(R.id.management_tv_name);
            managementPhone = (TextView) view.findViewById(R.id.management_tv_phone);
            managementAddress = (TextView) view.findViewById(R.id.management_tv_address);
            managementProxyBuy = (Button) view.findViewById(R.id.management_bt_proxy_bug);
        }
    }

    public interface ManageAdapterProxyBuyListener {
        void onItemClickProxyBuy(String accountId, String accountPhone);
    }

}
