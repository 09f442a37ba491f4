/*
 * Shows a two-column grid of products fetched from the server, either for a category or for a
 * search term, as chosen by the "action" intent extra. It also shows a cart badge and two sort
 * toggles. onCreate builds the views, then loads the list through initSearch or initData. Each
 * successful response is parsed into productListBeanList and installed in a new
 * ProductListAdapter. A sort tap flips a per-field flag, spins that field's arrow and re-fetches
 * through initSortData, which follows the same search-or-category split. The cart count goes from
 * the cart endpoint into preferences, and initCartNum copies it to the badge at startup, after
 * each cart reply and on every resume.
 */
package com.melnorex.huajindealers.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.ProductListAdapter;
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.bean.ProductListBean;
import com.melnorex.huajindealers.bean.ShopCartBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductList extends BaseActivity implements ProductListAdapter.onProductItemClickListener
{
    private static final String TAG = "ActivityProductList";
    private TextView tvTitle;
    private RecyclerView productListRecyclerView;
    /**
     * Set only on the category path, so it stays null when action is "search".
     */
    private String categoryId;
    private String action;
    /**
     * Set only on the search path, where it is appended to both the search URL and the
     * sorted-search URL.
     */
    private String searchContent;

    /**
     * Replaced as a whole by each successful parse rather than appended to, so the grid always
     * reflects the latest request alone.
     */
    private List<ProductListBean> productListBeanList = new ArrayList<>();

    //分类排序
    private RelativeLayout sort_price_onclick,sort_product_onclick;
    private ImageView sort_price_icon,sort_product_icon;
    private TextView sort_price_name,sort_product_name;
    /**
     * Both flags start false and are independent, so the first tap on either field sorts
     * ascending. Switching between price and name does not reset the other field's direction.
     */
    private boolean isSortPrice,isSortProduct;
    /**
     * Milliseconds for each half-turn of a sort arrow.
     */
    private int durationRotate = 700; //翻转动画持续的时间

     // 头部的用于显示购物车以及商品数量的布局条目
    private TextView titleRightCartNum;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_product_list);
        initView();

        // The caller must supply "action". Any value other than "search" is treated as category
        // browsing and reads "productID" instead.
        action = getIntent().getStringExtra("action");

        if (action.equals("search"))  //搜索进入的
        {
            searchContent = getIntent().getStringExtra("search");
            initSearch();
        }else
        {
            categoryId = getIntent().getStringExtra("productID");
            initData();
        }

        // Runs on both paths, but only fetches when the user is logged in. Otherwise the badge
        // keeps whatever count is already stored.
        initRequestCart();
    }

    private void initView()
    {
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
        tvTitle.setText("产品列表");

        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 购物车
        RelativeLayout rlCart = (RelativeLayout)findViewById(R.id.product_title_rl_cart);
        rlCart.setVisibility(View.VISIBLE);
        rlCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerId = PreferencesUtils.getCustomerId(ActivityProductList.this);
                Intent mIntent = new Intent(ActivityProductList.this, ActivityShopCart.class);
                mIntent.putExtra("customerId",customerId);
                // No result is handled here. When the cart screen closes, onResume re-reads the
                // stored count to refresh the badge.
                startActivityForResult(mIntent,1);
            }
        });

        titleRightCartNum = (TextView)findViewById(R.id.product_cart_icon);

        productListRecyclerView = (RecyclerView) findViewById(R.id.product_list_recyclerView);
        productListRecyclerView.setHasFixedSize(true);
        // Two columns, scrolling vertically, with items placed in a staggered layout.
        productListRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Light grey dividers, 2 thick, inset by the left_margin and right_margin dimensions.
        productListRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                                                .color(Color.rgb(231,231,231))
                                                .size(2).margin(getResources().getDimensionPixelSize(R.dimen.left_margin),
                                                                getResources().getDimensionPixelSize(R.dimen.right_margin))
                                                .build());

        //分类排序
        sort_price_onclick = (RelativeLayout) findViewById(R.id.sort_price_onclick);
        sort_price_name = (TextView) findViewById(R.id.sort_price_name);
        sort_price_icon = (ImageView) findViewById(R.id.sort_price_icon);
        sort_product_onclick = (RelativeLayout) findViewById(R.id.sort_product_onclick);
        sort_product_name = (TextView) findViewById(R.id.sort_product_name);
        sort_product_icon = (ImageView) findViewById(R.id.sort_product_icon);

        sort_price_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the most recently tapped field is shown in yellow; the other label goes
                // back to sort_color.
                sort_price_name.setTextColor(getResources().getColor(R.color.common_yellow_color));
                sort_product_name.setTextColor(getResources().getColor(R.color.sort_color));
                sortPrice();
            }
        });

        sort_product_onclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort_product_name.setTextColor(getResources().getColor(R.color.common_yellow_color));
                sort_price_name.setTextColor(getResources().getColor(R.color.sort_color));
                sortProduct();
            }
        });

        // Shows the count saved earlier at once, before any cart reply arrives.
        initCartNum();
    }

    //初始化请求购物车中的数据
    private void initRequestCart()
    {
        boolean isLogin = PreferencesUtils.getIsLogin(ActivityProductList.this);
        if (isLogin)
        {
            String customerId = PreferencesUtils.getCustomerId(ActivityProductList.this);  // 客户ID
            // The customer id is appended directly to the CART_LIST path.
            HttpRequestWith.GetHttp(ActivityProductList.this, HuaJinApi.CART_LIST + customerId, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo)
                {
                    String result = responseInfo.result.toString();
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.i(TAG + "json====",result);
                    // If parsing returns null, nothing is written, so the stored count and the
                    // badge stay unchanged.
                    ShopCartBean shopCartBean = JsonParse.parseShopCartJson(result);
                    if (shopCartBean != null) {
                        setCartListWithOtherDataAdapter(shopCartBean);  //将返回数据拆包设置到购物车中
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

    /*将返回数据拆包设置到购物车中*/
    private void setCartListWithOtherDataAdapter(ShopCartBean shopCartBean)
    {
        if (shopCartBean != null)
        {
            // The badge counts units, not lines: items with quantities 2 and 3 store 5. An empty
            // item list stores 0.
            List<ShopCartBean.CartEntity.ItemsEntity> cartList = shopCartBean.getCart().getItems();
            int cartNum = 0;
            if (cartList.size()>0)
            {
                for (int i = 0; i < cartList.size(); i++)
                {
                    // 购物车总数量
                    cartNum = cartNum + cartList.get(i).getQty();
                }
                PreferencesUtils.setCartNum(ActivityProductList.this,cartNum);
                initCartNum();
            }
            else
            {
                PreferencesUtils.setCartNum(this,0);
                initCartNum();
            }
        }
        else
        {
            PreferencesUtils.setCartNum(this,0);
            initCartNum();
        }
    }

    // 初始化图标上的商品数量
    private void initCartNum() {
        // Any count above zero is shown as text. Zero or below hides the badge and writes 0 back,
        // so a stored negative value becomes 0.
        int cart_num = PreferencesUtils.getCartNum(this);
        HuaJinLogUtils.i(TAG + "cart_num", cart_num + "");
        if (cart_num > 0) {
            titleRightCartNum.setVisibility(View.VISIBLE);
            titleRightCartNum.setText(cart_num + "");
        } else {
            PreferencesUtils.setCartNum(this, 0);
            titleRightCartNum.setVisibility(View.GONE);
        }
    }

    /************************* 分类排序 *****************************/

    //价格升序降序分类
    private void sortPrice()
    {
        // The flag flips before it is tested. The first tap sets it true, giving ascending "1" and
        // rotating the arrow 0 to 180. The second tap gives descending "2" and rotates 180 to 360,
        // which looks the same as the starting position.
        isSortPrice = !isSortPrice ;
        if (isSortPrice)
        {
            //价格升序
            sortPriceUp();
            ObjectAnimator.ofFloat(sort_price_icon, "rotation", 0F, 180F).setDuration(durationRotate).start();
        }else
        {
            //价格降序
            sortPriceDown();
            ObjectAnimator.ofFloat(sort_price_icon, "rotation", 180F, 360F).setDuration(durationRotate).start();
        }
    }

    /*价格排序*/
    private void sortPriceUp()
    {
        // "1" asks the server for ascending order and "2" for descending, as the initSortData
        // javadoc states.
        String sortParams = "price";
        String sortState = "1";
        initSortData(sortParams,sortState);
    }

    private void sortPriceDown()
    {
        String sortParams = "price";
        String sortState = "2";
        initSortData(sortParams,sortState);
    }

    //产品升序降序分类
    private void sortProduct()
    {
        // Works like sortPrice, but sorts on the "name" field and uses its own flag and arrow.
        isSortProduct = !isSortProduct;
        if (isSortProduct) {
            // 产品升序
            sortProductUp();
            ObjectAnimator.ofFloat(sort_product_icon, "rotation", 0F, 180F).setDuration(durationRotate).start();
        } else {
            // 产品降序
            sortProductDown();
            ObjectAnimator.ofFloat(sort_product_icon, "rotation", 180F, 360F).setDuration(durationRotate).start();
        }
    }

    /*产品names排序*/
    private void sortProductUp()
    {
        String sortParams = "name";
        String sortState = "1";
        initSortData(sortParams,sortState);
    }

    private void sortProductDown()
    {
        String sortParams = "name";
        String sortState = "2";
        initSortData(sortParams,sortState);
    }

    /**
     * 对商品列表进行排序
     *
     * @param sortParams  排序字段,价格传"price",产品名称传"name"
     * @param sortState  升序传"1",降序传"2"
     */
    private void initSortData(String sortParams,String sortState)
    {
        // Each callback below removes this dialog, on success or failure.
        mProgressDialog.showDialog();
        //判断 是从列表进入,还是从搜索进入的界面
        if (action.equals("search"))  //搜索进入
        {
            // On the search path, field and direction travel in a JSON body as orderStr and state,
            // while the search text goes in the URL.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderStr", sortParams);
                jsonObject.put("state", sortState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpRequestWith.PostHttp(ActivityProductList.this, HuaJinApi.SORT_SEARCH + searchContent, jsonObject.toString(), new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo)
                {
                    String result = responseInfo.result.toString();
                    HuaJinLogUtils.i(TAG + "search", result);
                    productListBeanList = JsonParse.parseProductListJson(result);
                    setSearchAdapter();
                    mProgressDialog.removeDialog();
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    mProgressDialog.removeDialog();
                    e.printStackTrace();
                }
            });
        }else
        {
            // On the category path, everything goes in the URL. For example, price descending
            // builds SORT_PRODUCT + "price/2/" + categoryId.
            HttpRequestWith.GetHttp(ActivityProductList.this, HuaJinApi.SORT_PRODUCT + sortParams+ "/"+sortState+"/"+categoryId, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo)
                {
                    String result = responseInfo.result.toString();
                    HuaJinLogUtils.i(TAG, result);
                    productListBeanList = JsonParse.parseProductListJson(result);
                    // Uses the search adapter even for a category, so an empty sorted result shows
                    // the "no matching products" message, not the "no products yet" one.
                    setSearchAdapter();
                    mProgressDialog.removeDialog();
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    mProgressDialog.removeDialog();
                    e.printStackTrace();
                }
            });
        }
    }

    private void initSearch()
    {
        mProgressDialog.showDialog();
        // The search text is appended unchanged to the CATEGORY_SEARCH_Q path.
        HttpRequestWith.GetHttp(ActivityProductList.this, HuaJinApi.CATEGORY_SEARCH_Q + searchContent, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG, result);
                productListBeanList = JsonParse.parseProductListJson(result);
                setSearchAdapter();
                mProgressDialog.removeDialog();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /**
     * 通过从后台获取的商品列表数据,来初始化Adapter
     */
    private void initData() {
        mProgressDialog.showDialog();
        // The category id is appended to the CATEGORY_LIST path. Only this first category load
        // goes through setAdapter; all later sorts use setSearchAdapter.
        HttpRequestWith.GetHttp(ActivityProductList.this, HuaJinApi.CATEGORY_LIST + categoryId, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG, result);
                productListBeanList = JsonParse.parseProductListJson(result);
                setAdapter();
                mProgressDialog.removeDialog();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });
    }

    /*  通过从后台获取的商品列表数据,来初始化Adapter */
    private void setAdapter() {
        // If the list is empty, the previous adapter stays attached, so the grid keeps its earlier
        // items and only a toast appears.
        if (productListBeanList.size() > 0)
        {
            // A new adapter is built on each load instead of updating the old one. Registering
            // this activity as the listener sends taps to onProductItemClicked.
            ProductListAdapter productListAdapter = new ProductListAdapter(this);
            productListAdapter.setDataList(productListBeanList, ActivityProductList.this);
            productListAdapter.setonProductItemClickListener(this);
            productListRecyclerView.setAdapter(productListAdapter);
        } else {
            HuaJinUtils.showToastMessage(ActivityProductList.this, "对不起,暂且没有商品");
        }
    }

    /**
     * Same as setAdapter except for the message shown when the list is empty.
     */
    private void setSearchAdapter() {
        if (productListBeanList.size() > 0) {
            ProductListAdapter productListAdapter = new ProductListAdapter(this);
            productListAdapter.setDataList(productListBeanList, ActivityProductList.this);
            productListAdapter.setonProductItemClickListener(this);
            productListRecyclerView.setAdapter(productListAdapter);
        } else {
            HuaJinUtils.showToastMessage(ActivityProductList.this, "对不起,未找到相应产品信息");
        }
    }

    @Override
    public void onProductItemClicked(String productID) {
        // Opens the details screen for the tapped product, using the same "productID" key that
        // this screen reads for a category id.
        Intent intent = new Intent(ActivityProductList.this, ActivityProductDetails.class);
        intent.putExtra("productID", productID);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate and whenever this screen returns from the cart or details
        // screen. It only re-reads the stored count and does not ask the server again.
        initCartNum();
    }

}
