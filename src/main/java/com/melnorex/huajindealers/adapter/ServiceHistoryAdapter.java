/*
 * Displays service-history beans in a RecyclerView, one row per bean showing the reconciliation
 * date, the dealer amount as a yuan price, the balance status and the balance date. The owner
 * passes a list through setAdapterData, which replaces the list and redraws every row. Tapping a
 * row reports that row's reconciliation date to the listener set through
 * setonOrderItemClickListener. The listener is read only when a tap happens, so it should be
 * registered before rows can be tapped.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.ServiceHistoryBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import java.util.Collections;
import java.util.List;

public class ServiceHistoryAdapter extends RecyclerView.Adapter<ServiceHistoryAdapter.ViewHolder> {

    /**
     * Starts as an empty list so getItemCount returns 0 before any data is set.
     */
    private List<ServiceHistoryBean> historyBeanList = Collections.emptyList();
    private onHistoryOrderItemClickListener mListener;

    private final Context context;

    public ServiceHistoryAdapter(Context mContext) {
        this.context = mContext;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then notifyDataSetChanged rebinds
     * every visible row; later changes to that list show only after another notify.
     */
    public void setAdapterData(List<ServiceHistoryBean> historyBeanList) {
        this.historyBeanList = historyBeanList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_service_history_item, viewGroup, false);
        final ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.history_date.setText(historyBeanList.get(position).getReconciliation_date());
        String price = historyBeanList.get(position).getDealer_amount();
        viewHolder.history_price.setText("￥"+HuaJinUtils.formatPrice(price));
        viewHolder.history_status.setText(historyBeanList.get(position).getBalance_status());
        viewHolder.done_date.setText(historyBeanList.get(position).getBalance_date());

        // A fresh listener is set on each bind, replacing the one left on a recycled view; it
        // looks up the date at the bound position when the tap happens.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onHistoryOrderItemClicked(historyBeanList.get(position).getReconciliation_date());
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyBeanList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView history_date, history_price, history_status, done_date;

        public ViewHolder(View view) {
            super(view);
            history_date = (TextView) view.findViewById(R.id.service_history_date);
            history_price = (TextView) view.findViewById(R.id.service_history_price);
            history_status = (TextView) view.findViewById(R.id.service_history_status);
            done_date = (TextView) view.findViewById(R.id.service_history_done_date);
        }
    }


    public interface onHistoryOrderItemClickListener {
        void onHistoryOrderItemClicked(String reconciliationDate);
    }

    public void setonOrderItemClickListener(onHistoryOrderItemClickListener listener) {
        this.mListener = listener;
    }
}
