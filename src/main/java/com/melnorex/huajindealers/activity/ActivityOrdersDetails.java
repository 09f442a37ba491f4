/*
 * Shows one order's details from an OrdersBean passed in the starting Intent under "ordersBean".
 * initView binds the views and sets up the product list, then setAdapterWithData fills the list
 * and the text views. It also sums price times quantity into allProductPrice for the goods
 * subtotal. The shipping fee, total, invoice and note fields each fall back to fixed text when the
 * bean has nothing to show.
 */
package com.melnorex.huajindealers.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.OrdersDetailsAdapter;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import java.util.List;

/**
 * 订单详情
 */

@SuppressWarnings("all")
public class ActivityOrdersDetails extends BaseActivity {

    private static final String TAG = "ActivityOrdersDetails";
    private OrdersBean ordersBean;
    /**
     * Running goods subtotal; it starts at 0 and is added to only in setAdapterWithData.
     */
    private float allProductPrice;
    private TextView invoice_content;
    private TextView invoice_head;
    private TextView invoice_type;
    private TextView tv_order_note;
    private RecyclerView mRecyclerView;
    private TextView tv_status;
    private TextView tv_num;
    private TextView tv_time;
    private TextView tv_user;
    private TextView tv_phone;
    private TextView payment_way;
    private TextView tv_address;
    private TextView tv_price;
    private TextView tv_youfei;
    private TextView tv_point;
    private TextView tv_total;
    private ScrollView show_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_details);
        // The extra is read without a check, and setAdapterWithData dereferences it and its order
        // details directly.
        ordersBean = (OrdersBean) getIntent().getSerializableExtra("ordersBean");
        // initView must run first because setAdapterWithData writes into the views it binds.
        initView();
        setAdapterWithData();
    }

    private void initView() {
        findViewById(R.id.rl_title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_status = (TextView) findViewById(R.id.order_details_tv_status);
        tv_num = (TextView) findViewById(R.id.order_details_tv_num);
        tv_time = (TextView) findViewById(R.id.order_details_tv_time);
        tv_user = (TextView) findViewById(R.id.order_details_tv_user);
        tv_phone = (TextView) findViewById(R.id.order_details_tv_phone);
        payment_way = (TextView) findViewById(R.id.order_details_tv_payment_way);
        tv_order_note = (TextView) findViewById(R.id.order_details_tv_order_note);
        tv_address = (TextView) findViewById(R.id.order_details_tv_address);
        tv_price = (TextView) findViewById(R.id.order_details_tv_price);
        tv_youfei = (TextView) findViewById(R.id.order_details_tv_youfei);
        tv_point = (TextView) findViewById(R.id.order_details_tv_point);
        tv_total = (TextView) findViewById(R.id.order_details_tv_total);
        mRecyclerView = (RecyclerView) findViewById(R.id.order_details_recycler);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off so the list moves with the surrounding ScrollView instead
        // of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);

        invoice_type = (TextView) findViewById(R.id.invoice_type);
        invoice_head = (TextView) findViewById(R.id.invoice_head);
        invoice_content = (TextView) findViewById(R.id.invoice_content);
        show_content = (ScrollView) findViewById(R.id.show_content);
    }

    private void initData() {
    }


    private void setAdapterWithData() {
        show_content.setVisibility(View.VISIBLE);
        List<OrdersBean.OrderDetailsEntity.ProductInfoEntity> beanList = ordersBean.getOrder_details().getProduct_info();
        // With an empty product list no adapter is set and the subtotal stays 0, so it is later
        // shown as the formatted value of "0.0".
        if (beanList.size() > 0) {
            OrdersDetailsAdapter adapter = new OrdersDetailsAdapter(this);
            adapter.setAdapterData(beanList);
            mRecyclerView.setAdapter(adapter);
            for (int i = 0; i < beanList.size(); i++) {
                String price = beanList.get(i).getPrice();
                // Each line adds price times quantity. For example, price "12.5" with qty "2" plus
                // price "3" with qty "1" gives 28.0. A non-numeric price or qty throws
                // NumberFormatException from the parse.
                allProductPrice += Float.parseFloat(price) * Integer.parseInt(beanList.get(i).getQty());
            }
        }


        //设置头部
        tv_status.setText(ordersBean.getStatus());
        tv_num.setText(ordersBean.getIncrement_id());
        tv_time.setText(ordersBean.getCreated_at());

        //收货人信息
        tv_user.setText(ordersBean.getCustomer_name());
        tv_phone.setText(ordersBean.getUser_mobile());
        payment_way.setText(ordersBean.getOrder_details().getPayment());

        String productPrice = String.valueOf(allProductPrice);
        // The displayed total comes from the bean and is not computed from the subtotal and fee.
        String totalPrice = String.valueOf(ordersBean.getTotal());
        String youfei = ordersBean.getOrder_details().getDelivery_fee();
        // The literal free-shipping text is shown as is; any other value is treated as a price and
        // formatted with a ￥ prefix.
        if (youfei.equals("免运费")) {
            tv_youfei.setText("免运费");
        } else {
            tv_youfei.setText("￥" + HuaJinUtils.formatPrice(youfei));
        }

        tv_price.setText("￥" + HuaJinUtils.formatPrice(productPrice));
        tv_total.setText("￥" + HuaJinUtils.formatPrice(totalPrice));
        // The points deduction always shows the formatted value of "0".
        tv_point.setText("-￥" + HuaJinUtils.formatPrice("0"));

        String type = ordersBean.getOrder_details().getInvoice_info().getInvoice_type();
        // With no invoice type, only the type view gets "信息暂无"; the head and content views keep
        // their layout text.
        if(TextUtils.isEmpty(type)){
            invoice_type.setText("信息暂无");
        }else {
            invoice_type.setText("发票类型:"+ordersBean.getOrder_details().getInvoice_info().getInvoice_type());
            invoice_head.setText("发票抬头:"+ordersBean.getOrder_details().getInvoice_info().getInvoice_head());
            invoice_content.setText("发票内容:"+ordersBean.getOrder_details().getInvoice_info().getInvoice_content());
        }

        String order_note = ordersBean.getOrder_details().getOrder_note();
        // An empty or null note is replaced by "信息暂无".
        if (TextUtils.isEmpty(order_note)) {
            tv_order_note.setText("信息暂无");
        } else {
            tv_order_note.setText(order_note);
        }

        tv_address.setText(ordersBean.getOrder_details().getAddress());

    }


}
