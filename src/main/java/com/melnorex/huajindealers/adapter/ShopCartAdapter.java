/*
 * Shows shopping-cart items in a RecyclerView, each row with name, unit price, row total, editable
 * quantity, image and an out-of-stock notice. setDataList swaps in the item list and refreshes all
 * rows, and onBindViewHolder fills a row and wires its delete, plus, minus and quantity-entry
 * controls. None of these controls changes the list itself. Each one forwards to the single
 * onProductItemDeleteListener, passing the position or the item id with a quantity, so the owner
 * must update the cart and call setDataList again to show the result.
 */
package com.melnorex.huajindealers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.bean.ShopCartBean;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

/**
 * 购物车适配器
 */
public class ShopCartAdapter extends RecyclerView.Adapter<ShopCartAdapter.ViewHolder> {

    /**
     * Empty by default so the adapter shows no rows until setDataList is called.
     */
    private List<ShopCartBean.CartEntity.ItemsEntity> shopCartListBeen = Collections.emptyList();
    private onProductItemDeleteListener mListener;
    private Context mContext;

    public ShopCartAdapter(Context context) {
        this.mContext = context;
    }

    //传入数据
    public void setDataList(List<ShopCartBean.CartEntity.ItemsEntity> shopCartListBeen, Context context) {
        this.shopCartListBeen = shopCartListBeen;
        mContext = context;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_shop_cart_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Final so the click and editor listeners created below can capture the item bound at this
        // position.
        final ShopCartBean.CartEntity.ItemsEntity entity = shopCartListBeen.get(position);
        viewHolder.cart_name.setText(shopCartListBeen.get(position).getName());
        viewHolder.cart_price.setText("￥" + HuaJinUtils.formatPrice(entity.getPrice()));
        viewHolder.cart_total.setText("￥" + HuaJinUtils.formatPrice(String.valueOf(entity.getRow_total())));
        // Concatenating with an empty string turns the int quantity into text, because
        // setText(int) would treat the number as a string resource id.
        viewHolder.cartQty.setText("" + entity.getQty());

        // A has_qty of 1 hides the stock notice; any other value, including 0, shows it.
        if (entity.getHas_qty() == 1) {
            viewHolder.shop_cart_inAndOutStock.setVisibility(View.GONE);
        } else {
            viewHolder.shop_cart_inAndOutStock.setVisibility(View.VISIBLE);
        }

        // The same default image is shown while the picture loads and when the load fails.
        Picasso.with(mContext)
                .load(entity.getImg_url())
                .placeholder(R.mipmap.default_network_image)
                .error(R.mipmap.default_network_image)
                .into(viewHolder.cart_image);

        /**
         * 删除
         */
        viewHolder.cart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete reports the adapter position, while plus and minus report the item id and
                // the quantity shown at bind time, leaving the new count to the listener.
                mListener.onProductItemDelete(position);
            }
        });

        /**
         * “+”
         */
        viewHolder.cartJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onProductItemJia(entity.getItem_id(), entity.getQty());
            }
        });

        /**
         * “-”
         */
        viewHolder.cartJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onProductItemJian(entity.getItem_id(), entity.getQty());
            }
        });


        /**
         *  直接输入数量
         */
        viewHolder.cartQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the IME Done action is handled and consumed by returning true; other
                // actions return false so the editor's default behaviour still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //点击完成时，发送更新请求
                    String edQty = viewHolder.cartQty.getText().toString().trim();
                    // Input that is empty after trimming does not reach the listener, and a toast
                    // asks for a quantity instead; for example, "  5 " becomes 5 and is sent with
                    // the item id.
                    if (edQty != null && !edQty.equals("")) {
                        int edProductQty = Integer.parseInt(edQty);
                        mListener.onProductItemUpdateQty(entity.getItem_id(), edProductQty);
                    } else {
                        HuaJinUtils.showToastMessage(mContext, "数量不能为空");
                    }
                    flag = true;
                } else {
                    flag = false;
                }

                return flag;
            }
        });

    }

    @Override
    public int getItemCount() {
        return shopCartListBeen.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cart_name;
        public TextView cart_price;
        public TextView cart_total;
        private final ImageView cart_image; //显示图片
        private final RelativeLayout cartJia, cartJian;   //增加、减少商品
        private final EditText cartQty;    //输入数量
        private final RelativeLayout cart_delete;   //删除商品
        private final TextView shop_cart_inAndOutStock;

        public ViewHolder(View view) {
            super(view);

            cart_name = (TextView) view.findViewById(R.id.cart_name);
            cart_price = (TextView) view.findViewById(R.id.cart_price);
            cart_total = (TextView) view.findViewById(R.id.cart_sum_total);
            cart_image = (ImageView) view.findViewById(R.id.cart_image);
            cartJian = (RelativeLayout) view.findViewById(R.id.shop_cart_rl_jian);
            cartJia = (RelativeLayout) view.findViewById(R.id.shop_cart_rl_jia);
            cartQty = (EditText) view.findViewById(R.id.shop_cart_tv_qty);
            shop_cart_inAndOutStock = (TextView) view.findViewById(R.id.shop_cart_inAndOutStock);
            cart_delete = (RelativeLayout) view.findViewById(R.id.cart_delete);
        }
    }

    public void setonProductItemDeleteListener(onProductItemDeleteListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives every row action, not only deletion; the owner carries out the cart change.
     */
    public interface onProductItemDeleteListener {
        void onProductItemDelete(int position);

        void onProductItemJia(String item_id, int qty);

        void onProductItemJian(String item_id, int qty);

        // 购物车直接输入数量更新
        void onProductItemUpdateQty(String item_id, int qty);
    }

}
