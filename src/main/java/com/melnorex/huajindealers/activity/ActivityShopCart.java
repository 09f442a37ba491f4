/*
 * Shows a customer's shopping cart loaded from the server and lets the user change quantities,
 * delete lines, apply a voucher code and move on to payment once an SMS code checks out. onCreate
 * reads customerId from the intent, builds the views and wiring, then requests the cart. Every
 * server reply that carries a cart is parsed into shopCartBean and passed to
 * setCartListWithOtherDataAdapter, which rebuilds the list, the four price labels and the stored
 * cart count. The adapter calls back into this activity for row actions, and each action sends a
 * request and redraws from the reply. A successful SMS request stores the returned code in
 * captcha, and the payment button compares the typed code against it.
 */
package com.melnorex.huajindealers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.ShopCartAdapter;
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.bean.ShopCartBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.CountdownTimeCartUtil;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;
import com.melnorex.huajindealers.widget.CustomScrollView;
import com.melnorex.huajindealers.widget.KeyboardLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's row listener, so delete and quantity taps reach this activity, which
 * holds customerId and makes the network calls.
 */
public class ActivityShopCart extends BaseActivity implements ShopCartAdapter.onProductItemDeleteListener {
    private static final String TAG = "ActivityShopCart";

    /**
     * Read from the "customerId" intent extra, then appended to the cart list and delete URLs and
     * placed in the voucher, update and payment payloads.
     */
    private String customerId;
    private RelativeLayout rlTitleRightDelete;
    private TextView tvTitle;
    private TextView tvShowAd;
    private Button btPayment;
    private RecyclerView mRecyclerView;

    private RelativeLayout playPointExpandable;
    private RelativeLayout rlShowPoint;
    private EditText edPoint,edPhone;
    private Button btPlayPoint;
    private ImageView ivPointImage;
    private TextView tvProductPrice;
    private TextView tvYoufeiPrice;
    private TextView tvPointPrice;
    private TextView tvTotalPrice;
    private EditText edVerificationCode;
    private Button sendMessage;

    private ShopCartAdapter shopCartAdapter;
    /**
     * True pairs with the add icon, and once changeUiByPushAble has run, with the voucher panel
     * hidden. Each tap on playPointExpandable flips it.
     */
    private boolean pushAblePoint = true;
    private ShopCartBean shopCartBean;
    private CountdownTimeCartUtil countdownTimeUtil;
    /**
     * Set only from a successful SMS reply and null until then, so TextUtils.equals fails for any
     * typed code before a code has been sent.
     */
    private String captcha;
    /**
     * Items of the last rendered cart. onProductItemDelete indexes it by adapter position, so it
     * must stay in step with the list the adapter shows.
     */
    private List<ShopCartBean.CartEntity.ItemsEntity> cartList;
    private KeyboardLayout mainView;
    private CustomScrollView showView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop_cart);
        AppManager.getAppManager().addActivity(this);
        customerId = getIntent().getStringExtra("customerId");
        HuaJinLogUtils.i(TAG,"customerId:"+customerId);
        initView();
        initData();
        setOnclick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownTimeUtil.cancel();//离开页面时停止倒计时
    }

    private void initView() {
        mainView= (KeyboardLayout) findViewById(R.id.keyboardLayout1);
        showView= (CustomScrollView) findViewById(R.id.show_view);
        tvTitle = (TextView) this.findViewById(R.id.tv_common_title_name);
        tvTitle.setText(R.string.shop_cart_title_name);
        RelativeLayout rlTitleLeftBack = (RelativeLayout)findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes with RESULT_CANCELED and an empty intent, so a caller that started
                // this screen for a result sees a cancel.
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        tvShowAd = (TextView) findViewById(R.id.tv_top_show_ad);
        btPayment = (Button) findViewById(R.id.shop_cart_button_payment);

        mRecyclerView = (RecyclerView) findViewById(R.id.shop_cart_recycler);
        // Rows are laid out top to bottom with a light grey divider inset by the left and right
        // margin dimensions.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.rgb(226, 227, 227))
                .sizeResId(R.dimen.divider_height)
                .marginResId(R.dimen.divider_margin_left,R.dimen.divider_margin_right)
                .build());

        playPointExpandable = (RelativeLayout) findViewById(R.id.shop_cart_rl_play_expandable);
        rlShowPoint = (RelativeLayout) findViewById(R.id.shop_cart_rl_show_point);
        edPoint = (EditText) findViewById(R.id.shop_cart_ed_point);
        btPlayPoint = (Button) findViewById(R.id.shop_cart_bt_play_point);
        ivPointImage = (ImageView) findViewById(R.id.shop_cart_iv_point_right);
        // pushAblePoint starts true, so the row first shows the add icon.
        ivPointImage.setImageResource(pushAblePoint ? R.mipmap.product_details_add_icon : R.mipmap.product_details_cut_icon);
        tvProductPrice = (TextView) findViewById(R.id.shop_cart_tv_product_price);
        tvYoufeiPrice = (TextView) findViewById(R.id.shop_cart_tv_youfei_price);
        tvPointPrice = (TextView) findViewById(R.id.shop_cart_tv_point_price);
        tvTotalPrice = (TextView) findViewById(R.id.shop_cart_tv_total_price);
        edPhone = (EditText) findViewById(R.id.shop_cart_ed_phone);
        sendMessage = (Button) findViewById(R.id.shop_cart_bt_send_message);
        edVerificationCode = (EditText) findViewById(R.id.shop_cart_ed_verification_code);

        edPhone.setText(PreferencesUtils.getCustomerPhone(this));
        // 2 * 60 * 1000L is 120000 ms, ticking every 1000 ms, which gives 120 ticks tied to the
        // send-code button. It only starts after an SMS request succeeds.
        countdownTimeUtil = new CountdownTimeCartUtil(2 * 60 * 1000L, 1000L, this, sendMessage,captcha);
    }

    private void initData() {
        //请求购物车列表数据
        mProgressDialog.showDialog();
        HuaJinLogUtils.i(TAG,HuaJinApi.CART_LIST+customerId);
        HttpRequestWith.GetHttp(this, HuaJinApi.CART_LIST+customerId, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                mProgressDialog.removeDialog();
                HuaJinLogUtils.i(TAG + "json====", result);
                // A null parse result counts as an empty cart. The stored cart count is set to 0
                // and a toast is shown, but the cart views are left as they were.
                shopCartBean = JsonParse.parseShopCartJson(result);
                if (shopCartBean!=null){
                    setCartListWithOtherDataAdapter();
                }else{
                    PreferencesUtils.setCartNum(ActivityShopCart.this, 0);
                   HuaJinUtils.showToastMessage(ActivityShopCart.this,"购物车为空,请为购物车添加产品");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * Renders whatever shopCartBean holds. When it is null, the notice and scroll content are
     * hidden and the stored count is zeroed. Otherwise a new adapter is built from the cart items
     * and the subtotal, shipping, discount and grand total are formatted into the labels.
     */
    private void setCartListWithOtherDataAdapter() {
         if (shopCartBean!=null){
             tvShowAd.setVisibility(View.VISIBLE);
             showView.setVisibility(View.VISIBLE);
             //键盘监听的接口
             mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
                 @Override
                 public void onKeyBoardStateChange(int state) {
                     switch (state) {
                         default:
                             return;
                     }
                 }
             });
            tvShowAd.setText(shopCartBean.getNotice());
            cartList = shopCartBean.getCart().getItems();
            // A new adapter is created and attached on every refresh, so the rows always come from
            // the latest parsed cart instead of being patched.
            shopCartAdapter = new ShopCartAdapter(this);
            shopCartAdapter.setDataList(cartList,this);
            shopCartAdapter.setonProductItemDeleteListener(this);
            mRecyclerView.setAdapter(shopCartAdapter);
            String productPrice = String.valueOf(shopCartBean.getCart().getSubtotal());
            String youfeiPrice = String.valueOf(shopCartBean.getCart().getShipping());
            String pointPrice  = String.valueOf(shopCartBean.getCart().getDiscount());
            String totalPrice  = String.valueOf(shopCartBean.getCart().getGrand_total());
            tvProductPrice.setText("￥" + HuaJinUtils.formatPrice(productPrice));
            tvYoufeiPrice.setText("￥" + HuaJinUtils.formatPrice(youfeiPrice));
            // The discount gets a leading minus sign because it is shown as a reduction from the
            // total.
            tvPointPrice.setText("-￥" + HuaJinUtils.formatPrice(pointPrice));
            tvTotalPrice.setText("￥" + HuaJinUtils.formatPrice(totalPrice));

            // The stored cart count is the sum of item quantities, not the number of lines. For
            // example, lines with qty 2 and 3 store 5, and an empty list stores 0.
            if (cartList.size() > 0) {
                int num = 0;
                for (int i = 0; i < cartList.size(); i++) {
                    num += cartList.get(i).getQty();
                }
                PreferencesUtils.setCartNum(ActivityShopCart.this, num);
            }else{
                PreferencesUtils.setCartNum(ActivityShopCart.this, 0);
            }
         }else{
             HuaJinUtils.showToastMessage(ActivityShopCart.this,"购物车为空,请为购物车添加产品");
             PreferencesUtils.setCartNum(ActivityShopCart.this, 0);
             tvShowAd.setVisibility(View.GONE);
             showView.setVisibility(View.GONE);
         }

    }

    private void setOnclick() {
        btPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is trimmed. Empty input shows a toast, a match with captcha opens
                // payment, and any other input shows the captcha error dialog.
                String stAuthCode = edVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(stAuthCode)){
                    HuaJinUtils.showToastMessage(ActivityShopCart.this,"对不起,你尚未验证身份");
                }else{
                    if (TextUtils.equals(captcha, stAuthCode)){
                        Intent paymentIntent = new Intent(ActivityShopCart.this,ActivityShopPayment.class);
                        // The payment screen receives the id under the key customer_id, not the
                        // customerId key this screen reads.
                        paymentIntent.putExtra("customer_id",customerId);
                        startActivity(paymentIntent);
                    }else{
                        HuaJinUtils.showDialogMessage(ActivityShopCart.this,getString(R.string.register_captcha));
                    }

                }

            }
        });

        playPointExpandable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first, so changeUiByPushAble draws the new state. The first tap
                // turns true into false and shows the panel.
                pushAblePoint = !pushAblePoint;
                changeUiByPushAble(ivPointImage, pushAblePoint, rlShowPoint);
            }
        });
        //兑换优惠券
        btPlayPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voucher code is sent exactly as typed. Only a completely empty field is
                // rejected.
                String point = edPoint.getText().toString();
                if (TextUtils.isEmpty(point)){
                    HuaJinUtils.showToastMessage(ActivityShopCart.this,"请输入代金券码");
                }else{
                    userPlayPointHttp(point);
                }
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone shows a toast, a number that passes isMobileNO requests a code,
                // and anything else shows the format error dialog.
                String edPhones = edPhone.getText().toString();
                if (TextUtils.isEmpty(edPhones)) {
                    HuaJinUtils.showToastMessage(ActivityShopCart.this, "请输入电话号码");
                } else if (HuaJinUtils.isMobileNO(edPhones)) {
                    getAuthCode(edPhones);
                } else {
                    HuaJinUtils.showDialogMessage(ActivityShopCart.this, getString(R.string.register_phone_format_err));
                }
            }
        });
    }

    /**
     * Sends an SMS request whose body holds user_mobile, the template name "orderByDealer" and a
     * one-element params array taken from index 5 of the stored user info. On reply code 1 it
     * saves data.verify_code into captcha and starts the countdown. Any other code only shows the
     * server message.
     */
    private void getAuthCode(String stPhone) {
        mProgressDialog.showDialog();
        String[] userInfo = PreferencesUtils.getUserInfo(this);
        JSONObject jsonObject = new JSONObject();
        try {
            //params
            JSONArray paramArray = new JSONArray();
            paramArray.put(userInfo[5]);
            jsonObject.put("user_mobile", stPhone);
            jsonObject.put("template", "orderByDealer");
            jsonObject.put("params", paramArray);
            HuaJinLogUtils.i(TAG + "json===", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Whatever jsonObject holds after the try block is sent, even if building it threw partway
        // through.
        HttpRequestWith.sendMessage(this, HuaJinApi.SEND_MESSAGE, jsonObject.toString(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                mProgressDialog.removeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        captcha = dataJson.getString("verify_code");
                        countdownTimeUtil.start();
                        HuaJinUtils.showToastMessage(ActivityShopCart.this, message);
                    } else {
                        HuaJinUtils.showToastMessage(ActivityShopCart.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts customer_id and the voucher code, then treats the reply as a full cart. A reply that
     * parses to null leaves the screen unchanged and shows no message.
     */
    private void userPlayPointHttp(String point) {
        mProgressDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id",customerId);
            jsonObject.put("code",point);
            HuaJinLogUtils.i(TAG,jsonObject.toString());
            HttpRequestWith.PostHttp(this, HuaJinApi.APPLY_COUPON, jsonObject.toString(), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.i(TAG + "Point", result);
                    shopCartBean = JsonParse.parseShopCartJson(result);
                    if (shopCartBean != null) {
                        setCartListWithOtherDataAdapter();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mProgressDialog.removeDialog();
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Takes the adapter position, looks up the item id in cartList and builds the DELETE URL as
     * the base path + customerId + "/" + itemId.
     */
    @Override
    public void onProductItemDelete(int position) {

        String itemId = cartList.get(position).getItem_id();
        final String deleteUrl = HuaJinApi.PRODUCT_DELETE_CART + customerId + "/" + itemId;
        HuaJinLogUtils.i(TAG + "deleteUrl---", deleteUrl);
        mProgressDialog.showDialog();
        HttpRequestWith.DeleteHttp(this, deleteUrl, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                mProgressDialog.removeDialog();
                HuaJinLogUtils.i(TAG + "deleteUrl", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // On code 1, a non-empty data.cart string means items remain, so data is
                    // reparsed with parseDeleteShopCartJson and redrawn. An empty cart string sets
                    // shopCartBean to null, which hides the cart views and zeroes the count.
                    if (code==1) {
                        String json = object.getString("data");
                            if (json != null) {
                                JSONObject other_data = object.getJSONObject("data");
                                String cart = other_data.getString("cart");
                                if (!TextUtils.isEmpty(cart)) {
                                    setCartListWithOtherDataAdapter();
                                    HuaJinUtils.showToastMessage(ActivityShopCart.this, "删除成功");
                                    shopCartBean = JsonParse.parseDeleteShopCartJson(json);
                                    setCartListWithOtherDataAdapter();
                                }else{
                                    shopCartBean = null;
                                    setCartListWithOtherDataAdapter();
                                }

                            } else {
                            setCartListWithOtherDataAdapter();
                            HuaJinUtils.showToastMessage(ActivityShopCart.this, "购物车为空,请为购物车添加产品");
                            }
                    } else {
                        setCartListWithOtherDataAdapter();
                        HuaJinUtils.showToastMessage(ActivityShopCart.this, "删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onProductItemJia(String itemId, int qty) {
        //数量加1
        String mQty = String.valueOf(qty+1);
        updateShoppingCart(itemId,mQty);
    }

    @Override
    public void onProductItemJian(String itemId, int qty) {
        // Only quantities above 1 are decremented. At qty 1 a toast is shown and no request is
        // sent, so this path never sends 0.
        if (qty>1){
            //数量减1
            String mQty = String.valueOf(qty-1);
            updateShoppingCart(itemId,mQty);
        }else{
            HuaJinUtils.showToastMessage(this,"购物车数量不能为0");
        }
    }

    @Override
    public void onProductItemUpdateQty(String itemId, int qty) {
        // A typed quantity is sent only when it is positive. Zero or negative values show a toast
        // instead.
        if (qty>0){
            //更新数量
            String mQty = String.valueOf(qty);
            updateShoppingCart(itemId,mQty);
        }else{
            HuaJinUtils.showToastMessage(this,"购物车数量不能为0");
        }
    }

    /**
     * PUTs a body shaped like {"items":{itemId:qty},"customer_id":customerId}. For example, item
     * "17" at quantity "4" gives {"items":{"17":"4"},"customer_id":…}.
     */
    private void updateShoppingCart(String itemId, String mQty) {
        try {
            mProgressDialog.showDialog();
            JSONObject dataJson = new JSONObject();
            dataJson.put(itemId,mQty);
            JSONObject sendJson = new JSONObject();
            sendJson.put("items", dataJson);
            sendJson.put("customer_id", customerId);
            HuaJinLogUtils.e(TAG + "update parm", sendJson.toString());

            HttpRequestWith.PutHttp(ActivityShopCart.this,HuaJinApi.PRODUCT_UPDATE_CART,sendJson.toString(),new RequestCallBack() {

                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.i(TAG + "update cart", result);
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        String message = object.getString("message");
                        // On code 1 the reply is parsed as a full cart and re-rendered. If parsing
                        // yields null, only the existing adapter is told to refresh. Any other
                        // code only shows the server message.
                        if (code==1){
                            HuaJinUtils.showToastMessage(ActivityShopCart.this,message);
                            shopCartBean = JsonParse.parseShopCartJson(result);
                            if (shopCartBean!=null){
                                setCartListWithOtherDataAdapter();
                            }else{
                                shopCartAdapter.notifyDataSetChanged();
                            }
                        }else{
                            HuaJinUtils.showToastMessage(ActivityShopCart.this,message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mProgressDialog.removeDialog();
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the add icon and hides contentView. false shows the cut icon and makes
     * contentView visible.
     */
    private void changeUiByPushAble(ImageView mPushImage, boolean mPushAble, View contentView) {
        mPushImage.setImageResource(mPushAble ? R.mipmap.product_details_add_icon : R.mipmap.product_details_cut_icon);
        if (mPushAble) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

    }
}
