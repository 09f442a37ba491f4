/*
 * Binds product cards: name, image, hot/best/new badges and a price pair. The shown price is the
 * deal price, falling back to the special price, then the plain price. When the chosen price
 * differs from the plain price, the plain price also appears struck through. Tapping a card
 * reports the product id through the listener from setonProductItemClickListener, which must be
 * set before any tap.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.ProductListBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows no items until setDataList is called.
     */
    private List<ProductListBean> productList = Collections.emptyList();
    private onProductItemClickListener mListener;
    private Context mContext;

    public ProductListAdapter(Context mContext) {

        this.mContext = mContext;
    }

    /**
     * Replaces the context as well as the list, so later Picasso loads use the context passed
     * here.
     */
    public void setDataList(List<ProductListBean> productList, Context context) {
        this.productList = productList;
        mContext = context;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_product_list_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {


        // The view_right view is shown for even positions (0, 2, 4, …) and hidden for odd ones.
        if (HuaJinUtils.isEven(position)) {
            viewHolder.viewDefault.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewDefault.setVisibility(View.GONE);
        }
        final ProductListBean bean = productList.get(position);
        viewHolder.productItemContent.setText(bean.getName());

        // Paint.setFlags replaces the whole flag set with strike-through alone. It is applied on
        // every bind, whether or not the view ends up visible.
        viewHolder.productItemDiscountedPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        String deal_price = bean.getDeal_price();
        String price = bean.getPrice();
        // Example of the order of choice: deal "80" with price "100" shows ￥ plus the formatted 80
        // as the main price and 100 struck through. If both deal and special prices are empty,
        // only the plain price shows.
        if (TextUtils.isEmpty(deal_price)) {
            String special_price = bean.getSpecial_price();
            if (TextUtils.isEmpty(special_price)) {

                viewHolder.productItemDiscountedPrice.setVisibility(View.GONE);
                viewHolder.productItemPrice.setText("￥" + HuaJinUtils.formatPrice(price));

            } else {

                BigDecimal bigSpecialPrice = HuaJinUtils.formatPrice(special_price);
                BigDecimal bigPrice = HuaJinUtils.formatPrice(price);
                // BigDecimal.equals also compares scale, so two amounts with the same value but
                // different scales count as different and the struck price is shown.
                if (bigSpecialPrice.equals(bigPrice)) {
                    viewHolder.productItemDiscountedPrice.setVisibility(View.GONE);
                    viewHolder.productItemPrice.setText("￥" + bigSpecialPrice);
                } else {
                    viewHolder.productItemDiscountedPrice.setVisibility(View.VISIBLE);
                    viewHolder.productItemDiscountedPrice.setText("￥" + bigPrice);
                    viewHolder.productItemPrice.setText("￥" + bigSpecialPrice);
                }
            }


        } else {
            BigDecimal bigDealPrice = HuaJinUtils.formatPrice(deal_price);
            BigDecimal bigPrice = HuaJinUtils.formatPrice(price);
            if (bigDealPrice.equals(bigPrice)) {
                viewHolder.productItemDiscountedPrice.setVisibility(View.GONE);
                viewHolder.productItemPrice.setText("￥" + bigDealPrice);
            } else {
                viewHolder.productItemDiscountedPrice.setVisibility(View.VISIBLE);
                viewHolder.productItemDiscountedPrice.setText("￥" + bigPrice);
                viewHolder.productItemPrice.setText("￥" + bigDealPrice);
            }
        }

        // Each badge is visible only when its flag string is exactly "1". getHot, getBest and
        // getNews are dereferenced directly, so each must be non-null.
        if (bean.getHot().equals("1")) {
            viewHolder.product_item_hot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.product_item_hot.setVisibility(View.GONE);
        }
        if (bean.getBest().equals("1")) {
            viewHolder.product_item_best.setVisibility(View.VISIBLE);
        } else {
            viewHolder.product_item_best.setVisibility(View.GONE);
        }
        if (bean.getNews().equals("1")) {
            viewHolder.product_item_news.setVisibility(View.VISIBLE);
        } else {
            viewHolder.product_item_news.setVisibility(View.GONE);
        }

        Picasso.with(mContext)
                .load(bean.getImage())
                .placeholder(R.mipmap.default_network_image)
                .into(viewHolder.productItemImage);

        // The listener captures this bind's bean, so a tap reports the id of the product that was
        // bound to the row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onProductItemClicked(bean.getId());
            }
        });


    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Holds the card's views, looked up once when the row layout is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView productItemContent;
        public TextView productItemDiscountedPrice;
        public TextView productItemPrice;
        public ImageView productItemImage;
        public View viewDefault;
        private final ImageView product_item_hot;
        private final ImageView product_item_best;
        private final ImageView product_item_news;

        public ViewHolder(View view) {

            super(view);
            productItemContent = (TextView) view.findViewById(R.id.product_item_content);
            productItemDiscountedPrice = (TextView) view.findViewById(R.id.product_item_discountedPrice);
            productItemPrice = (TextView) view.findViewById(R.id.product_item_price);
            productItemImage = (ImageView) view.findViewById(R.id.product_item_image);
            viewDefault = view.findViewById(R.id.view_right);
            product_item_hot = (ImageView) view.findViewById(R.id.product_item_hot);
            product_item_best = (ImageView) view.findViewById(R.id.product_item_best);
            product_item_news = (ImageView) view.findViewById(R.id.product_item_news);
        }
    }

    public void setonProductItemClickListener(onProductItemClickListener mListener) {

        this.mListener = mListener;
    }

    public interface onProductItemClickListener {
        public void onProductItemClicked(String id);
    }
}
