/*
 * Lists current service orders, showing order number, customer, order date, the order amount and
 * the dealer amount, each amount formatted with a ￥ prefix. The rows are display-only with no
 * click handling: setAdapterData replaces the list and repaints every row.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.ServiceCurrentBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import java.util.Collections;
import java.util.List;

public class ServiceCurrentAdapter extends RecyclerView.Adapter<ServiceCurrentAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until data is set.
     */
    private List<ServiceCurrentBean.ListEntity> serviceCurrentBeanList = Collections.emptyList();
    private final Context context;

    public ServiceCurrentAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * The list is kept by reference rather than copied, and all rows are redrawn.
     */
    public void setAdapterData(List<ServiceCurrentBean.ListEntity> mServiceCurrentBeanList) {
        this.serviceCurrentBeanList = mServiceCurrentBeanList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_service_current_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        viewHolder.ordersCode.setText(serviceCurrentBeanList.get(position).getIncrement_id());
        viewHolder.accountName.setText(serviceCurrentBeanList.get(position).getCustomer_name());
        viewHolder.ordersDate.setText(serviceCurrentBeanList.get(position).getOrder_date());

        // Both amounts come in as strings and go through the same formatPrice call, so they share
        // one format on screen.
        String ordersPrice = serviceCurrentBeanList.get(position).getOrder_amount();
        String servicePrice = serviceCurrentBeanList.get(position).getDealer_amount();
        viewHolder.ordersPrice.setText("￥" + HuaJinUtils.formatPrice(ordersPrice));
        viewHolder.servicePrice.setText("￥" + HuaJinUtils.formatPrice(servicePrice));


    }


    @Override
    public int getItemCount() {
        return serviceCurrentBeanList.size();
    }

    /**
     * Looks up the five text views once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView ordersCode;
        private TextView accountName;
        private TextView ordersPrice;
        private TextView ordersDate;
        private TextView servicePrice;

        public ViewHolder(View view) {

            super(view);
            ordersCode = (TextView) view.findViewById(R.id.service_order_code);
            accountName = (TextView) view.findViewById(R.id.service_order_name);
            ordersPrice = (TextView) view.findViewById(R.id.service_order_price);
            ordersDate = (TextView) view.findViewById(R.id.service_order_date);
            servicePrice = (TextView) view.findViewById(R.id.service_price);
        }
    }

}
