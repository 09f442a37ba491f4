/*
 * Renders the history list of orders. setAdapterData stores the OrdersBean list together with the
 * click listener and refreshes all rows. Each row shows the order number, item count, status,
 * customer name, formatted total, creation time and mobile number. A tap on the row's container
 * layout hands the whole OrdersBean to onItemClickNavIntent.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import java.util.Collections;
import java.util.List;

/**
 * 历史订单列表的Adapter
 *
 */
public class OrdersHistoryAdapter extends RecyclerView.Adapter<OrdersHistoryAdapter.ViewHolder> {

    /**
     * The empty default keeps getItemCount at 0 until data is supplied.
     */
    private List<OrdersBean> ordersList = Collections.emptyList();
    private final Context context;
    private OrdersAdapterViewClickListener mOrdersAdapterViewClickListener;

    public OrdersHistoryAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * The listener arrives together with the list, and rows exist only once a list has been set,
     * so every bound row has a listener field to report to.
     */
    public void setAdapterData(List<OrdersBean> ordersList,
                               OrdersAdapterViewClickListener mOrdersAdapterViewClickListener) {
        this.ordersList = ordersList;
        this.mOrdersAdapterViewClickListener = mOrdersAdapterViewClickListener;
        notifyDataSetChanged();
    }

    @Override
    public OrdersHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_orders_history_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.ordersCode.setText(ordersList.get(position).getIncrement_id());
        viewHolder.ordersNumber.setText(ordersList.get(position).getTotal_item_count());
        viewHolder.ordersStatus.setText(ordersList.get(position).getStatus());

        viewHolder.accountName.setText(ordersList.get(position).getCustomer_name());
        String ordersPrice = ordersList.get(position).getTotal();
        // Same price display as the order detail rows: the total is formatted by
        // HuaJinUtils.formatPrice and shown behind a ￥ sign.
        viewHolder.ordersPrice.setText("￥" + HuaJinUtils.formatPrice(ordersPrice));
        viewHolder.ordersDate.setText(ordersList.get(position).getCreated_at());
        viewHolder.ordersPhoneNum.setText(ordersList.get(position).getUser_mobile());

        // Only the ordersItemIntent layout gets the click listener, not itemView. On a tap the
        // listener looks the order up again in ordersList using the position captured at bind
        // time.
        viewHolder.ordersItemIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOrdersAdapterViewClickListener.onItemClickNavIntent(ordersList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView ordersStatus;   //支付状态
        private TextView ordersCode;  //订单号
        private TextView ordersNumber;  //购买商品的数量
        private TextView accountName;  //账号名称
        private TextView ordersPrice;  //订单总价

        private TextView ordersDate; //下单的日期
        private TextView ordersPhoneNum; //客户的电话

        /**
         * Container layout that receives the row tap used to open the order's details.
         */
        private LinearLayout ordersItemIntent;

        public ViewHolder(View view) {

            super(view);
            ordersStatus = (TextView) view.findViewById(R.id.orders_tv_pay_status);
            ordersCode = (TextView) view.findViewById(R.id.orders_tv_code);
            ordersNumber = (TextView) view.findViewById(R.id.orders_tv_number);

            accountName = (TextView) view.findViewById(R.id.orders_tv_name);
            ordersPrice = (TextView) view.findViewById(R.id.orders_tv_price);
            ordersDate = (TextView) view.findViewById(R.id.order_tv_date);
            ordersPhoneNum = (TextView) view.findViewById(R.id.orders_tv_phone);

            ordersItemIntent = (LinearLayout) view.findViewById(R.id.orders_lv_item_intent);
        }
    }

    /**
     * Has a single callback that hands the tapped order's whole bean to the caller, which decides
     * where to navigate.
     */
    public interface OrdersAdapterViewClickListener {

        //跳转到订单页面详情业务
        void onItemClickNavIntent(OrdersBean ordersBean);
    }
}
