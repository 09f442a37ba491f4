/*
 * Shows the products of one order. setAdapterData takes a list of ProductInfoEntity, and each row
 * displays the product's name, its price and its quantity. The price is passed through
 * HuaJinUtils.formatPrice and shown behind a ￥ sign. The adapter has no click handling and only
 * renders what it is given.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;

import java.util.Collections;
import java.util.List;

/**
 * 订单详情的Adapter
 */
public class OrdersDetailsAdapter extends RecyclerView.Adapter<OrdersDetailsAdapter.ViewHolder> {

    /**
     * Empty by default, so the list shows no rows until setAdapterData is called.
     */
    private List<OrdersBean.OrderDetailsEntity.ProductInfoEntity> productInfoList = Collections.emptyList();
    private final Context context;

    public OrdersDetailsAdapter(Context mContext) {
        context = mContext;
    }

    public void setAdapterData(List<OrdersBean.OrderDetailsEntity.ProductInfoEntity> productInfoList) {
        this.productInfoList = productInfoList;
        notifyDataSetChanged();
    }

    @Override
    public OrdersDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_orders_details_item, viewGroup, false);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        OrdersBean.OrderDetailsEntity.ProductInfoEntity bean = productInfoList.get(position);
        viewHolder.product_name.setText(bean.getName());

        String price = bean.getPrice();
        // The raw price string is formatted by HuaJinUtils.formatPrice and the yuan sign is put in
        // front of the result.
        viewHolder.product_price.setText("￥" + HuaJinUtils.formatPrice(price));
        // Concatenating with "" turns the quantity into text whatever type it has, so setText
        // never receives a bare int, which it would read as a string resource id.
        viewHolder.product_qty.setText(bean.getQty() + "");

    }

    @Override
    public int getItemCount() {
        return productInfoList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView product_name;  //商品名称
        private TextView product_price;   //商品的价格
        private TextView product_qty;  //商品的数量

        public ViewHolder(View view) {

            super(view);
            product_name = (TextView) view.findViewById(R.id.order_details_tv_product_name);
            product_price = (TextView) view.findViewById(R.id.order_details_tv_product_price);
            product_qty = (TextView) view.findViewById(R.id.order_details_tv_product_qty);
        }
    }
}
