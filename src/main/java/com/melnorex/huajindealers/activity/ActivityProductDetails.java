/*
 * Shows one product, fetched by the productID intent extra, and lets the user choose a quantity
 * and add it to the cart. onCreate finds the views, sizes the description WebView, starts the
 * details request and, if logged in, a cart-list request. A successful details response fills
 * title, price, image pager, Base64 HTML description, collapsible sections, rating and stock in
 * setViewData. The cart badge always reads a count kept in PreferencesUtils: the cart-list sum
 * replaces it, each successful add increases it, and returning from the cart screen re-reads it.
 * The quantity field's text, cartNum and inAndOutStock are shared between onClick and
 * addCartProduct.
 */
package com.melnorex.huajindealers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.ProductDetailsTopImageAdapter;
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.bean.ProductDetailsBean;
import com.melnorex.huajindealers.bean.ShopCartBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;
import com.melnorex.huajindealers.widget.MyViewPager;
import com.melnorex.huajindealers.widget.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情的主activity,进来开始加载网络数据
 */
public class ActivityProductDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as a prefix for extra log tags such as the customer ID and cart count.
     */
    private static final String TAG = "ActivityProductDetails";
    private RelativeLayout rlShare;
    private LinearLayout llAddCart;
    private MyViewPager productDetailsViewPager;
    private PagerIndicator productDetailsViewIndicator;
    private TextView tvProductShipping;
    private TextView tvProductPrice;
    private TextView tvProductBrand;
    private TextView tvProductReviewsCount;
    private TextView tvProductSku;
    private TextView tvProductTitle;
    /**
     * Stays null until the details request parses successfully, and setViewData only runs when it
     * is non-null.
     */
    private ProductDetailsBean productDetailsbean = null;
    /**
     * Replaced by the parsed gallery list in setTopImage, and that list's size sets the
     * indicator's page count.
     */
    private List<ProductDetailsBean.GalleryImagesEntity> topImageBeanList = new ArrayList<>();
    private RelativeLayout rlCart;
    private RelativeLayout rlCartJia;
    private RelativeLayout rlCartjian;
    private TextView titleRightCartNum;
    private TextView tvCartNum;
    /**
     * Quantity to add, starting at 1 and mirrored into tvCartNum. onClick re-reads the text of
     * tvCartNum before using this value, so the text is what counts.
     */
    private int cartNum = 1;
    private RelativeLayout rlDescription;
    private WebView wbDescription;
    private RelativeLayout rlGuigeList;
    private RelativeLayout rlPackageList;
    private RelativeLayout rlShouhouList;
    private TextView tvGuigeContent;
    private TextView tvPackageContent;
    private TextView tvShouHouContent;
    /**
     * A true flag means the section is collapsed (content GONE, add icon) and false means expanded
     * (content VISIBLE, cut icon). These three start true.
     */
    private boolean pushAbleGuige = true;
    private boolean pushAblePackage = true;
    private boolean pushAbleShouhou = true;
    private ImageView ivGuigeImage;
    private ImageView ivPackageImage;
    private ImageView ivShouhouImage;
    private LinearLayout bottom;
    private RelativeLayout rlReview;
    private String productID;
    private ScrollView showView;
    private RatingBar ratingbar1;
    private ImageView ivStockImg;
    private TextView tvStockName;
    /**
     * Copied from the product's qty in setViewData. Only the value 1 allows adding to the cart,
     * and it is 0 until details load, so an early tap is refused.
     */
    private int inAndOutStock;
    private RelativeLayout root_layout;
    private ImageView ivDescriptionImage;
    /**
     * Starts false, which matches wbDescription being made VISIBLE in initView, so the description
     * section begins expanded.
     */
    private boolean pushAbleDescription = false;
    /**
     * Read once in onCreate. It is used in the cart-list URL, passed to the cart screen and sent
     * in the add-to-cart JSON body.
     */
    private String customerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app's activity manager.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_product_details);
        customerId = PreferencesUtils.getCustomerId(this);
        HuaJinLogUtils.i(TAG + "customerID", customerId);
        productID = getIntent().getStringExtra("productID");
        // initView must run first, because setWebView, initData and setOnclick all use the views
        // it looks up.
        initView();
        setWebView();
        initData();
        setOnclick();
        // Both requests are asynchronous and may finish in either order, and each callback updates
        // the cart badge on its own.
        initRequestCart();
    }

    /**
     * 初始化view的方法
     */
    private void initView() {
        // The title's back area simply finishes this activity.
        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlShare = (RelativeLayout) findViewById(R.id.product_details_rl_share);
        llAddCart = (LinearLayout) findViewById(R.id.product_details_ll_add_cart);
        productDetailsViewPager = (MyViewPager) findViewById(R.id.product_details_viewPager_item);
        productDetailsViewIndicator = (PagerIndicator) findViewById(R.id.product_details_indicator_item);
        tvProductShipping = (TextView) findViewById(R.id.product_details_tv_shipping);
        tvProductPrice = (TextView) findViewById(R.id.product_details_tv_price);
        tvProductBrand = (TextView) findViewById(R.id.product_details_tv_brand);
        tvProductReviewsCount = (TextView) findViewById(R.id.product_details_tv_reviews_count);
        tvProductSku = (TextView) findViewById(R.id.product_details_tv_sku);
        tvProductTitle = (TextView) findViewById(R.id.product_details_tv_title);
        rlCart = (RelativeLayout) findViewById(R.id.product_title_rl_cart);
        rlCartJia = (RelativeLayout) findViewById(R.id.product_details_cart_jia);
        rlCartjian = (RelativeLayout) findViewById(R.id.product_details_cart_jian);
        tvCartNum = (TextView) findViewById(R.id.product_details_cart_num);
        titleRightCartNum = (TextView) findViewById(R.id.product_cart_icon);
        // Shows the starting quantity of 1 in the quantity field.
        tvCartNum.setText("" + cartNum);
        rlReview = (RelativeLayout) findViewById(R.id.details_rl_review);
        wbDescription = (WebView) findViewById(R.id.details_wb_description);
        wbDescription.setVisibility(View.VISIBLE);
        // Single-column layout makes the description HTML wrap to the WebView's width.
        wbDescription.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        rlDescription = (RelativeLayout) findViewById(R.id.details_rl_description);
        ivDescriptionImage = (ImageView) findViewById(R.id.details_iv_description_right);
        // The icon mapping is the same one changeUiByPushAble uses: add icon when the flag is
        // true, cut icon when it is false.
        ivDescriptionImage.setImageResource(pushAbleDescription ? R.mipmap.product_details_add_icon : R.mipmap.product_details_cut_icon);
        rlGuigeList = (RelativeLayout) findViewById(R.id.guige_rl_list);
        tvGuigeContent = (TextView) findViewById(R.id.guige_tv_content);
        ivGuigeImage = (ImageView) findViewById(R.id.guide_iv_right);
        ivGuigeImage.setImageResource(pushAbleGuige ? R.mipmap.product_details_add_icon : R.mipmap.product_details_cut_icon);
        rlPackageList = (RelativeLayout) findViewById(R.id.package_rl_list);
        tvPackageContent = (TextView) findViewById(R.id.package_tv_content);
        ivPackageImage = (ImageView) findViewById(R.id.package_iv_right);
        ivPackageImage.setImageResource(pushAblePackage ? R.mipmap.product_details_add_icon : R.mipmap.product_details_cut_icon);
        rlShouhouList = (RelativeLayout) findViewById(R.id.shouhou_rl_list);
        tvShouHouContent = (TextView) findViewById(R.id.shouhou_tv_content);
        ivShouhouImage = (ImageView) findViewById(R.id.shouhou_iv_right);
        ivShouhouImage.setImageResource(pushAbleShouhou ? R.mipmap.product_details_add_icon : R.mipmap.product_details_cut_icon);
        // The bottom bar and scroll content are set VISIBLE only in setViewData, once details have
        // loaded.
        bottom = (LinearLayout) findViewById(R.id.bottom);
        showView = (ScrollView) findViewById(R.id.show_view);
        ratingbar1 = (RatingBar) findViewById(R.id.ratingbar1);
        ivStockImg = (ImageView) findViewById(R.id.product_details_iv_stock_img);
        tvStockName = (TextView) findViewById(R.id.product_details_tv_stock_name);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        // Tapping the background hides the soft keyboard.
        root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuaJinUtils.exitKeyboard(ActivityProductDetails.this);
            }
        });
    }

    /**
     * 设置控件的点击事件,当前activity设置了监听,需要实现onClick方法
     */
    private void setOnclick() {
        // Every listener here is this activity, so all taps go through the switch on the view ID
        // in onClick.
        rlShare.setOnClickListener(this);
        llAddCart.setOnClickListener(this);
        rlCart.setOnClickListener(this);
        rlCartJia.setOnClickListener(this);
        rlCartjian.setOnClickListener(this);
        rlGuigeList.setOnClickListener(this);
        rlPackageList.setOnClickListener(this);
        rlShouhouList.setOnClickListener(this);
        rlDescription.setOnClickListener(this);
        rlReview.setOnClickListener(this);
    }

    /**
     * 初始化请求数据的请求,同时初始化界面显示的数据适配器
     */
    private void initData() {
        // The shared progress dialog is shown here and removed in both callbacks.
        mProgressDialog.showDialog();
        HuaJinLogUtils.i(TAG, HuaJinApi.PRODUCT_DETAILS + productID);
        // The request URL is the details endpoint with the product ID appended.
        HttpRequestWith.GetDetailsHttp(this, HuaJinApi.PRODUCT_DETAILS + productID, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                mProgressDialog.removeDialog();
                HuaJinLogUtils.i(TAG, result);
                // A null result from the parser shows a toast instead, and the content views stay
                // as initView left them.
                productDetailsbean = JsonParse.parseProductDetails(result);
                if (productDetailsbean != null) {
                    setViewData();
                } else {
                    HuaJinUtils.showToastMessage(ActivityProductDetails.this, "对不起,暂且没有商品详情数据");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the dialog is dismissed and the error only logged, with no message
                // shown to the user.
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * 请求购物车列表
     */
    private void initRequestCart() {
        // When not logged in, no request is made and the stored cart count is left as it is.
        if (PreferencesUtils.getIsLogin(this)) {
            HttpRequestWith.GetHttp(this, HuaJinApi.CART_LIST + customerId, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    // This also dismisses the shared progress dialog, so whichever of the two
                    // requests finishes first hides it.
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.i(TAG + "json====", result);
                    // If parsing fails and returns null, the stored count and the badge are not
                    // touched.
                    ShopCartBean shopCartBean = JsonParse.parseShopCartJson(result);
                    if (shopCartBean != null) {
                        setCartListWithOtherDataAdapter(shopCartBean);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mProgressDialog.removeDialog();
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 请求完购物车列表,获得数量显示出来
     *
     * @param shopCartBean
     */
    private void setCartListWithOtherDataAdapter(ShopCartBean shopCartBean) {
        // The badge count is the sum of qty over all cart items. For example, items with qty 2 and
        // 3 store 5, and an empty list or a null bean stores 0. The stored value replaces any
        // earlier count and initCartNum then redraws the badge.
        if (shopCartBean != null) {
            List<ShopCartBean.CartEntity.ItemsEntity> cartList = shopCartBean.getCart().getItems();
            if (cartList.size() > 0) {
                int num = 0;
                for (int i = 0; i < cartList.size(); i++) {
                    num += cartList.get(i).getQty();
                }
                PreferencesUtils.setCartNum(this, num);
                initCartNum();
            } else {
                PreferencesUtils.setCartNum(this, 0);
                initCartNum();
            }
        } else {
            PreferencesUtils.setCartNum(this, 0);
            initCartNum();
        }
    }

    /**
     * 加载完数据显示给UI
     */
    private void setViewData() {
        // Refreshes the badge from the stored count, then reveals the bottom bar and content,
        // which were hidden while loading.
        initCartNum();
        bottom.setVisibility(View.VISIBLE);
        showView.setVisibility(View.VISIBLE);
        tvProductTitle.setText(productDetailsbean.getName());
        // Price precedence is deal_price, then special_price, then price. For example, an empty
        // deal_price with special_price "99" shows ￥ followed by formatPrice("99").
        String deal_price = productDetailsbean.getDeal_price();
        if (TextUtils.isEmpty(deal_price)) {
            String special_price = productDetailsbean.getSpecial_price();
            if (TextUtils.isEmpty(special_price)) {
                tvProductPrice.setText("￥" + HuaJinUtils.formatPrice(productDetailsbean.getPrice()));
            } else {
                tvProductPrice.setText("￥" + HuaJinUtils.formatPrice(special_price));
            }
        } else {
            tvProductPrice.setText("￥" + HuaJinUtils.formatPrice(deal_price));
        }
        tvProductSku.setText(productDetailsbean.getSku());
        String reviewsCount = productDetailsbean.getReviewsCount();
        tvProductReviewsCount.setText("用户评论(" + reviewsCount + "条)");
        setTopImage();
        // The description arrives as Base64 text. It is decoded to bytes, turned into a String
        // with the platform default charset and loaded as HTML with no base URL.
        wbDescription.loadDataWithBaseURL(null, new String(Base64.decode(productDetailsbean.getDescription(), Base64.DEFAULT)), "text/html", "utf-8", null);
        // An empty shipping fee leaves the view's text unchanged. The literal 免运费 is shown as it
        // is, and any other value is formatted as a price.
        String shipping = productDetailsbean.getShipping_fee();
        if (!TextUtils.isEmpty(shipping)) {
            if (shipping.equals("免运费")){
                tvProductShipping.setText("免运费");
            }else {
                tvProductShipping.setText("￥" + HuaJinUtils.formatPrice(shipping));
            }
        }
        // Brand, packing list and after-sale text each fall back to a fixed placeholder when
        // empty.
        String brand = productDetailsbean.getBrand();
        if (!TextUtils.isEmpty(brand)) {
            tvProductBrand.setText(brand);
        }else {
            tvProductBrand.setText("暂无");
        }
        String packing = productDetailsbean.getPacking_list();
        if (!TextUtils.isEmpty(packing)) {
            tvPackageContent.setText(packing);
        }else {
            tvPackageContent.setText("信息暂无");
        }
        String shouhou = productDetailsbean.getAftersale_service();
        if (!TextUtils.isEmpty(shouhou)) {
            tvShouHouContent.setText(shouhou);
        }else {
            tvShouHouContent.setText("信息暂无");
        }
        String guige = productDetailsbean.getOther_product_parameters();
        if (!TextUtils.isEmpty(guige)) {
            // Every ',' becomes a line break, so "a,b,c" shows as three lines. Only the ASCII
            // comma is replaced.
            tvGuigeContent.setText(guige.replace(',', '\n'));
        }else {
            tvGuigeContent.setText("信息暂无");
        }

        // When rating_summary is non-empty it is parsed as an int and mapped to whole stars. When
        // it is empty the bar keeps its initial state.
        String rating_summary = productDetailsbean.getRating_summary();
        if (!TextUtils.isEmpty(rating_summary)) {
            int ratingNum = Integer.parseInt(rating_summary);
            setRatingStar(ratingNum);
        }
        // Only qty equal to 1 counts as in stock. Any other value, including numbers above 1,
        // shows the out-of-stock image and text.
        inAndOutStock = productDetailsbean.getQty();
        if (inAndOutStock == 1) {
            ivStockImg.setBackgroundResource(R.mipmap.checkbox_checked);
            tvStockName.setText("有货");
        } else {
            ivStockImg.setBackgroundResource(R.mipmap.checkbox_default);
            tvStockName.setText("无货");
        }
    }

    /**
     * 根据评分的数 进行星点亮界面
     *
     * @param ratingNum
     */
    private void setRatingStar(int ratingNum) {
        // Scores fall into buckets of 20: 1–20 gives 1 star and 81–100 gives 5, so 73 gives 4.
        // Zero, negative scores and scores above 100 match no branch and leave the bar unchanged.
        if (ratingNum > 0 && ratingNum <= 20) {
            ratingbar1.setStar(1.0f);
        } else if (ratingNum > 20 && ratingNum <= 40) {
            ratingbar1.setStar(2.0f);
        } else if (ratingNum > 40 && ratingNum <= 60) {
            ratingbar1.setStar(3.0f);
        } else if (ratingNum > 60 && ratingNum <= 80) {
            ratingbar1.setStar(4.0f);
        } else if (ratingNum > 80 && ratingNum <= 100) {
            ratingbar1.setStar(5.0f);
        }
    }

    /**
     * 设置上部的滚动图的适配器
     */
    private void setTopImage() {
        // A new adapter is built on each call. The indicator gets one dot per gallery image and
        // the first dot is selected. The page listener keeps the selected dot matching the current
        // page, and the pager is reset to page 0.
        topImageBeanList = productDetailsbean.getGalleryImages();
        ProductDetailsTopImageAdapter topImageAdapter = new ProductDetailsTopImageAdapter(this);
        topImageAdapter.setAdapterData(topImageBeanList);
        productDetailsViewPager.setAdapter(topImageAdapter);
        productDetailsViewIndicator.setPageCount(topImageBeanList.size());
        productDetailsViewIndicator.check(0);
        productDetailsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                productDetailsViewIndicator.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        productDetailsViewPager.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {
        // Read once before the switch. The quantity cases parse this text rather than trusting
        // cartNum.
        String edQty = tvCartNum.getText().toString().trim();
        switch (v.getId()) {
            // 点击添加购物车
            case R.id.product_details_ll_add_cart:
                // Adding requires stock (inAndOutStock == 1), non-empty text and a positive
                // number. Only then is cartNum synced from the text and the request sent.
                if (inAndOutStock == 1) {
                    if (edQty != null && !edQty.equals("")) {
                        int edProductQty = Integer.parseInt(edQty);
                        if (edProductQty > 0) {
                            cartNum = edProductQty;
                            tvCartNum.setText("" + cartNum);
                            addCartProduct();
                        } else {
                            HuaJinUtils.showToastMessage(this, "数量不能为0");
                        }
                    } else {
                        HuaJinUtils.showToastMessage(this, "数量不能为空");
                    }
                } else {
                    HuaJinUtils.showToastMessage(this, "没有库存不能购买");
                }
                break;
            // 点击购物车
            case R.id.product_title_rl_cart:
                // Request code 1 is the code onActivityResult checks before refreshing the badge.
                Intent mIntent = new Intent(this, ActivityShopCart.class);
                mIntent.putExtra("customerId", customerId);
                startActivityForResult(mIntent, 1);
                break;

            // 点击-
            case R.id.product_details_cart_jian:
                // Minus traces: "3" gives cartNum 3 and then 2. "1" toasts and disables the minus
                // button. "0" sets 0, toasts, then also takes the else branch, toasting again and
                // disabling the button. Empty text toasts and resets to 1.
                if (edQty != null && !edQty.equals("")) {
                    int edProductQty = Integer.parseInt(edQty);
                    if (edProductQty == 0) {
                        HuaJinUtils.showToastMessage(this, "数量不能为0");
                        cartNum = 0;
                        tvCartNum.setText("" + cartNum);
                    } else {
                        cartNum = edProductQty;
                        tvCartNum.setText("" + cartNum);
                    }
                    if (cartNum > 1) {
                        cartNum = cartNum - 1;
                        tvCartNum.setText("" + cartNum);
                    } else {
                        HuaJinUtils.showToastMessage(this, "数量不能为0");
                        rlCartjian.setEnabled(false);
                    }
                } else {
                    HuaJinUtils.showToastMessage(this, "数量不能为空");
                    cartNum = 1;
                    tvCartNum.setText("" + cartNum);
                }
                break;
            // 点击+
            case R.id.product_details_cart_jia:
                // Plus traces: "4" gives 5, while "0" or empty text gives 1. Each tap re-enables
                // the minus button, which can only be disabled by a minus tap at 1 or less.
                if (edQty != null && !edQty.equals("")) {
                    int edProductQty = Integer.parseInt(edQty);
                    if (edProductQty == 0) {
                        cartNum = 0;
                    } else {
                        cartNum = edProductQty;
                        tvCartNum.setText("" + cartNum);
                    }
                } else {
                    cartNum = 0;
                }
                rlCartjian.setEnabled(true);
                cartNum = cartNum + 1;
                tvCartNum.setText("" + cartNum);
                break;
            // 点击说明
            case R.id.details_rl_description:
                // Flips the flag first and then applies it, so the WebView hides or shows to match
                // the new state.
                pushAbleDescription = !pushAbleDescription;
                changeUiByPushAble(ivDescriptionImage, pushAbleDescription, wbDescription);
                break;
            case R.id.details_rl_review:
                // The reviews screen receives the same product ID this screen was opened with.
                Intent reviewsIntent = new Intent(this, ActivityReviewsList.class);
                reviewsIntent.putExtra("productID", productID);
                startActivity(reviewsIntent);
                break;
            // 点击规格参数
            case R.id.guige_rl_list:
                // The three list sections follow the same pattern: flip the flag, then update the
                // icon and the content visibility.
                pushAbleGuige = !pushAbleGuige;
                changeUiByPushAble(ivGuigeImage, pushAbleGuige, tvGuigeContent);
                break;
            // 点击包装清单
            case R.id.package_rl_list:
                pushAblePackage = !pushAblePackage;
                changeUiByPushAble(ivPackageImage, pushAblePackage, tvPackageContent);
                break;
            // 点击售后服务
            case R.id.shouhou_rl_list:
                pushAbleShouhou = !pushAbleShouhou;
                changeUiByPushAble(ivShouhouImage, pushAbleShouhou, tvShouHouContent);
                break;
        }
    }

    /**
     * 根据mPushAble状态变化图片
     *
     * @param mPushImage
     * @param mPushAble
     */
    private void changeUiByPushAble(ImageView mPushImage, boolean mPushAble, View contentView) {
        // Any View can be passed as contentView. It is used with the description WebView and the
        // three section TextViews.
        mPushImage.setImageResource(mPushAble ? R.mipmap.product_details_add_icon : R.mipmap.product_details_cut_icon);
        if (mPushAble) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 添加购物车
     */
    private void addCartProduct() {
        // The body carries customer_id, qty (the current cartNum) and id (productID), and is sent
        // as a JSON string.
        mProgressDialog.showDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer_id", customerId);
            jsonObject.put("qty", cartNum);
            jsonObject.put("id", productID);
            HuaJinLogUtils.i(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestWith.addShop(this, HuaJinApi.PRODUCT_ADD_CART, jsonObject.toString(), new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                mProgressDialog.removeDialog();
                HuaJinLogUtils.i(TAG, result);
                // An empty response, a code of 1, or a response that is not valid JSON all add
                // cartNum to the stored count. For example, stored 3 plus cartNum 2 gives 5. Any
                // other code only shows the server's message.
                if (TextUtils.isEmpty(result)) {
                    int num = PreferencesUtils.getCartNum(ActivityProductDetails.this);
                    PreferencesUtils.setCartNum(ActivityProductDetails.this, cartNum + num);
                    initCartNum();
                    HuaJinUtils.showToastMessage(ActivityProductDetails.this, "添加成功");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 1) {
                            int num = PreferencesUtils.getCartNum(ActivityProductDetails.this);
                            PreferencesUtils.setCartNum(ActivityProductDetails.this, cartNum + num);
                            initCartNum();
                            HuaJinUtils.showToastMessage(ActivityProductDetails.this, message);
                        } else {
                            HuaJinUtils.showToastMessage(ActivityProductDetails.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        int num = PreferencesUtils.getCartNum(ActivityProductDetails.this);
                        PreferencesUtils.setCartNum(ActivityProductDetails.this, cartNum + num);
                        initCartNum();
                        HuaJinUtils.showToastMessage(ActivityProductDetails.this, "添加成功");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the stored cart count is left unchanged.
                HuaJinUtils.showToastMessage(ActivityProductDetails.this, "产品添加失败");
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }


    /**
     * The badge is shown only for a positive stored count. Zero or a negative value is stored back
     * as 0 and the badge is hidden.
     */
    private void initCartNum() {
        int num = PreferencesUtils.getCartNum(this);
        HuaJinLogUtils.i(TAG + "cart_num", "" + num);
        if (num > 0) {
            titleRightCartNum.setVisibility(View.VISIBLE);
            titleRightCartNum.setText("" + num);
        } else {
            PreferencesUtils.setCartNum(this, 0);
            titleRightCartNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cart screen's request code is handled, and resultCode is ignored. The badge
        // re-reads whatever count is in preferences at that point.
        if (requestCode == 1) {
            initCartNum();
        }
    }

    /**
     * Sets the WebView's initial zoom, in percent, from the display width.
     */
    private void setWebView() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Listed widths use fixed scales, and any other width uses width / 8 + 5 with integer
        // division, so 800 gives 105. For 720 and 1080 the table matches the formula (95 and 140),
        // while 1440 uses 190 where the formula would give 185.
        int width = wm.getDefaultDisplay().getWidth();
        switch (width) {
            case 450:
                wbDescription.setInitialScale(60);
                break;
            case 480:
                wbDescription.setInitialScale(63);
                break;
            case 520:
                wbDescription.setInitialScale(70);
                break;
            case 720:
                wbDescription.setInitialScale(95);
                break;
            case 1080:
                wbDescription.setInitialScale(140);
                break;
            case 1440:
                wbDescription.setInitialScale(190);
                break;
            case 1920:
                wbDescription.setInitialScale(245);
                break;
            default:
                wbDescription.setInitialScale(width / 8 + 5);
                break;
        }

        // The largest preset text size applies to all description HTML on top of the initial
        // scale.
        wbDescription.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

    }


}
