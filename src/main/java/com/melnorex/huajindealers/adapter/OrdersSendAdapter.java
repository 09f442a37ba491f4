/*
 * Renders orders waiting to be shipped, with the same order fields as the history list. Each row
 * carries three actions, all reported to the one OrdersAdapterViewClickListener supplied with the
 * data. Tapping the row container passes the whole OrdersBean to onItemClickNavIntent. The accept
 * button passes the order's increment id and status to onItemButtonRight, and the refuse button
 * passes only the increment id to onItemButtonLeft. The adapter changes no data itself.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import java.util.Collections;
import java.util.List;

/**
 * 发货订单列表的Adapter
 *
 */
public class OrdersSendAdapter extends RecyclerView.Adapter<OrdersSendAdapter.ViewHolder> {

    /**
     * The empty default keeps getItemCount at 0 until setAdapterData supplies orders.
     */
    private List<OrdersBean> ordersList = Collections.emptyList();
    private final Context context;

    private OrdersAdapterViewClickListener mOrdersAdapterViewClickListener;

    public OrdersSendAdapter(Context mContext) {
        context = mContext;
    }

    public void setAdapterData(List<OrdersBean> ordersList,
                               OrdersAdapterViewClickListener mOrdersAdapterViewClickListener) {
        notifyDataSetChanged();
        this.ordersList = ordersList;
        this.mOrdersAdapterViewClickListener = mOrdersAdapterViewClickListener;

    }

    @Override
    public OrdersSendAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_orders_send_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Each field is read from ordersList at the bind position, so one row always shows a
        // single order's values.
        viewHolder.ordersCode.setText(ordersList.get(position).getIncrement_id());
        viewHolder.ordersNumber.setText(ordersList.get(position).getTotal_item_count());
        viewHolder.ordersStatus.setText(ordersList.get(position).getStatus());

        viewHolder.accountName.setText(ordersList.get(position).getCustomer_name());
        String ordersPrice = ordersList.get(position).getTotal();
        // The total is formatted by HuaJinUtils.formatPrice and shown behind a ￥ sign, as in the
        // other order lists.
        viewHolder.ordersPrice.setText("￥" + HuaJinUtils.formatPrice(ordersPrice));
        viewHolder.ordersDate.setText(ordersList.get(position).getCreated_at());
        viewHolder.ordersPhoneNum.setText(ordersList.get(position).getUser_mobile());


        // Each of the three listeners looks up ordersList at the position captured at bind time,
        // and does so only when tapped, so it acts on whatever order sits at that index then.
        viewHolder.ordersItemIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOrdersAdapterViewClickListener.onItemClickNavIntent(ordersList.get(position));

            }
        });


        // The accept button reports both the increment id and the order's status, so the callback
        // receives the status the row had when the tap happened.
        viewHolder.accept_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOrdersAdapterViewClickListener.onItemButtonRight(ordersList.get(position).getIncrement_id(),
                        ordersList.get(position).getStatus());
            }
        });

        // The refuse button reports only the increment id, with no status.
        viewHolder.refuse_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOrdersAdapterViewClickListener.onItemButtonLeft(ordersList.get(position).getIncrement_id());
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
         * Wired to onItemButtonLeft; accept_bt is wired to onItemButtonRight.
         */
        private Button refuse_bt;//拒绝按钮
        private Button accept_bt;//接收按钮
        private LinearLayout ordersItemIntent; //整个Item布局


        public ViewHolder(View view) {

            super(view);
            ordersStatus = (TextView) view.findViewById(R.id.orders_tv_pay_status);
            ordersCode = (TextView) view.findViewById(R.id.orders_tv_code);
            ordersNumber = (TextView) view.findViewById(R.id.orders_tv_number);

            accountName = (TextView) view.findViewById(R.id.orders_tv_name);
            ordersPrice = (TextView) view.findViewById(R.id.orders_tv_price);
            ordersDate = (TextView) view.findViewById(R.id.order_tv_date);
            ordersPhoneNum = (TextView) view.findViewById(R.id.orders_tv_phone);

            refuse_bt = (Button) view.findViewById(R.id.refuse_bt);
            accept_bt = (Button) view.findViewById(R.id.accept_bt);
            ordersItemIntent = (LinearLayout) view.findViewById(R.id.orders_lv_item_intent);
        }
    }

    /**
     * One interface carries all three row actions, so a caller must implement navigation, refusal
     * and confirmation together.
     */
    public interface OrdersAdapterViewClickListener {
        //跳转到订单页面详情业务
        void onItemClickNavIntent(OrdersBean ordersBean);

        //拒绝发货
        void onItemButtonLeft(String incrementId);

        //确认发货
        void onItemButtonRight(String incrementId, String status);
    }

}
