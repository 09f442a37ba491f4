/*
 * Shows a list of orders awaiting sign-in, where each row starts with a send-code button and can
 * switch to a panel for entering the code. The host supplies the rows and the listener through
 * setAdapterData. A send or resend tap passes the row position and mobile number to the listener.
 * Once the host has a code, it calls refreshItem, which stores the code against the order id and
 * marks that position. The next bind of that position shows the entry panel and starts a
 * countdown, and the confirm button reports only input that matches the stored code.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.utils.CountdownTimeUtil;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersSignInAdapter extends RecyclerView.Adapter<OrdersSignInAdapter.ViewHolder> {

    /**
     * Replaced by a new countdown each time a marked row binds, so only the most recently started
     * one is referenced here.
     */
    private CountdownTimeUtil countdownTimeUtil;
    final String TAG = "OrdersSignInAdapter";
    /**
     * The latest code given to refreshItem; it is handed to the countdown when the marked row next
     * binds.
     */
    private String captcha;
    private final Map<String, String> captchas = new HashMap<>();//订单号 -> 发给该订单客户的验证码
    private OrdersAdapterViewClickListener mOrdersAdapterViewClickListener;
    /**
     * Starts empty, so getItemCount returns 0 before setAdapterData is called.
     */
    private List<OrdersBean> ordersList = Collections.emptyList();
    private final Context context;
    /**
     * Position marked by refreshItem for the code-entry panel, or -1 when no position is marked.
     */
    private int refreshItem = -1;

    public OrdersSignInAdapter(Context mContext) {
        context = mContext;
    }

    /**
     * The list is kept by reference and every row is repainted. The listener is only set here, so
     * a row tap before this call has no listener to reach.
     */
    public void setAdapterData(final List<OrdersBean> ordersList, OrdersAdapterViewClickListener mOrdersAdapterViewClickListener) {
        this.ordersList = ordersList;
        this.mOrdersAdapterViewClickListener = mOrdersAdapterViewClickListener;
        notifyDataSetChanged();
    }

    /**
     * The code is kept both as the latest value and in captchas under the row's order id. This
     * means the confirm check for one order still sees its own code after other rows receive
     * theirs. itemPosition must be a valid index into the current list. notifyItemChanged causes
     * the rebind that uses the mark.
     */
    public void refreshItem(int itemPosition, String captcha) {
        this.refreshItem = itemPosition;
        this.captcha = captcha;
        captchas.put(ordersList.get(itemPosition).getIncrement_id(), captcha);
        this.notifyItemChanged(itemPosition);
        HuaJinLogUtils.i(TAG, itemPosition + "");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_orders_signin_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The mark works only once: it is cleared on the first bind of that position. Any later
        // rebind of the same row, such as scrolling back to it, shows the send button again.
        if (refreshItem == position) {
            viewHolder.ordersShowSendCode.setVisibility(View.GONE);
            viewHolder.ordersShowEditCode.setVisibility(View.VISIBLE);
            refreshItem = -1;
            // The countdown is tied to this row's resend link and given the latest code.
            countdownTimeUtil = new CountdownTimeUtil(120000L, 1000L, context, viewHolder.verificationCodeAgain, captcha);
            countdownTimeUtil.start();
        } else {
            viewHolder.ordersShowSendCode.setVisibility(View.VISIBLE);
            viewHolder.ordersShowEditCode.setVisibility(View.GONE);
            HuaJinLogUtils.i(TAG, "viewHolder" + position);
        }

        viewHolder.ordersCode.setText(ordersList.get(position).getIncrement_id());
        viewHolder.ordersNumber.setText(ordersList.get(position).getTotal_item_count());
        viewHolder.ordersStatus.setText(ordersList.get(position).getStatus());
        viewHolder.accountName.setText(ordersList.get(position).getCustomer_name());

        String ordersPrice = ordersList.get(position).getTotal();
        viewHolder.ordersPrice.setText("￥" + HuaJinUtils.formatPrice(ordersPrice));
        viewHolder.ordersDate.setText(ordersList.get(position).getCreated_at());
        viewHolder.ordersPhoneNum.setText(ordersList.get(position).getUser_mobile());
        // Each listener captures the position that was bound, then looks up the row again from
        // ordersList when tapped.
        viewHolder.ordersItemIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrdersAdapterViewClickListener.onItemClickNavIntent(ordersList.get(position));
            }
        });

        viewHolder.orderSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrdersAdapterViewClickListener.onItemShowSendCode(position, ordersList.get(position).getUser_mobile());
            }
        });

        viewHolder.verificationCodeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, and empty input shows the auth-code error dialog.
                // Otherwise it is compared with the code stored for this order id;
                // TextUtils.equals returns false when no code is stored, which shows the captcha
                // error. Example: stored "1234" and typed " 1234 " trim to equal values, so
                // onItemCodeSure("1234", orderId) is called.
                String edCode = viewHolder.edverificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(edCode)) {
                    HuaJinUtils.showDialogMessage(context, context.getString(R.string.register_auth_code_err));
                } else {
                    if (TextUtils.equals(captchas.get(ordersList.get(position).getIncrement_id()), edCode)) {
                        mOrdersAdapterViewClickListener.onItemCodeSure(edCode, ordersList.get(position).getIncrement_id());
                    } else {
                        HuaJinUtils.showDialogMessage(context, context.getString(R.string.register_captcha));
                    }
                }
            }
        });

        // Resend passes the same position and mobile number as the first send, so the host's reply
        // can come back through refreshItem in the same way.
        viewHolder.verificationCodeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrdersAdapterViewClickListener.onItemAgainSendCode(position, ordersList.get(position).getUser_mobile());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row does no
     * further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView ordersStatus;
        private TextView ordersCode;
        private TextView ordersNumber;
        private TextView accountName;
        private TextView ordersPrice;
        private TextView ordersDate;
        private TextView ordersPhoneNum;
        private LinearLayout ordersItemIntent;
        private RelativeLayout ordersShowSendCode;
        private final Button orderSendCode;
        private final LinearLayout ordersShowEditCode;
        private final Button verificationCodeSure;
        private final EditText edverificationCode;
        private TextView verificationCodeAgain;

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
            ordersShowSendCode = (RelativeLayout) view.findViewById(R.id.orders_rl_show_send_code);
            orderSendCode = (Button) view.findViewById(R.id.order_bt_send_code);
            ordersShowEditCode = (LinearLayout) view.findViewById(R.id.orders_ll_show_edit_code);
            verificationCodeSure = (Button) view.findViewById(R.id.orders_bt_verification_code_sure);
            edverificationCode = (EditText) view.findViewById(R.id.orders_ed_verification_code);
            verificationCodeAgain = (TextView) view.findViewById(R.id.orders_tv_verification_code_again);
        }
    }

    /**
     * Host callbacks. The position values are the positions captured when the row was bound.
     */
    public interface OrdersAdapterViewClickListener {
        public void onItemClickNavIntent(OrdersBean ordersBean);

        public void onItemShowSendCode(int position, String mobile);

        public void onItemCodeSure(String code, String orderId);

        public void onItemAgainSendCode(int position, String mobile);
    }

}
