/*
 * A two-pane product category browser: the left list holds top-level CategoryBean entries and the
 * right list holds the selected entry's children. initData picks the data source by comparing the
 * stored category update time with the current date. It reads the cached JSON file when that is up
 * to date, and otherwise fetches from HuaJinApi.CATEGORY, then caches the response with a new
 * timestamp. In parallel, a logged-in user's cart is fetched and its total quantity stored in
 * preferences, and initCartNum shows that stored number as a title badge. Child clicks open
 * ActivityProductList in "list" mode, and the search box opens it in "search" mode.
 */
package com.melnorex.huajindealers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.adapter.CategoryLeftAdapter;
import com.melnorex.huajindealers.adapter.CategoryRightAdapter;
import com.melnorex.huajindealers.app.AppManager;
import com.melnorex.huajindealers.base.BaseActivity;
import com.melnorex.huajindealers.bean.CategoryBean;
import com.melnorex.huajindealers.bean.ShopCartBean;
import com.melnorex.huajindealers.network.HttpRequestWith;
import com.melnorex.huajindealers.utils.HuaJinApi;
import com.melnorex.huajindealers.utils.HuaJinLogUtils;
import com.melnorex.huajindealers.utils.HuaJinUtils;
import com.melnorex.huajindealers.utils.JsonCacheUtils;
import com.melnorex.huajindealers.utils.JsonParse;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类
 */
public class ActivityCategory extends BaseActivity implements CategoryLeftAdapter.onCategoryLeftItemClickListener,CategoryRightAdapter.onGridViewItemClickListener{
    private static final String TAG = "FragmentCategory";
    private TextView tvTitle;
    private TextView titleRightCartNum;
    private RelativeLayout rlSearchOnclick;
    private EditText edSearch;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private CategoryLeftAdapter leftAdapter;
    private CategoryRightAdapter rightAdapter;
    /**
     * Replaced on every parse. setRightAdapter indexes into it by left-pane position, so it must
     * be the same list that was handed to leftAdapter.
     */
    private List<CategoryBean> categoryBeanList = new ArrayList<>();
    /**
     * Whether initRequestCart shows its own progress dialog. It is false when getNetworkData has
     * already shown one, and true when categories came from the cache.
     */
    private boolean isDialogShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category);
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_title_name);
        tvTitle.setText("产品分类");

        RelativeLayout rlTitleLeftBack = (RelativeLayout) findViewById(R.id.rl_title_left_back);
        rlTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leftRecyclerView = (RecyclerView) findViewById(R.id.left_recyclerView);
        rightRecyclerView = (RecyclerView) findViewById(R.id.right_recyclerView);
        leftRecyclerView.setHasFixedSize(true);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(ActivityCategory.this));
        leftRecyclerView.setItemAnimator(new DefaultItemAnimator());
        rightRecyclerView.setHasFixedSize(true);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(ActivityCategory.this));
        rightRecyclerView.setItemAnimator(new DefaultItemAnimator());


        edSearch = (EditText) findViewById(R.id.category_ed_search);
        rlSearchOnclick = (RelativeLayout) findViewById(R.id.category_rl_search_onclick);
        rlSearchOnclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty and trigger the toast.
                String stSearch = edSearch.getText().toString().trim();
                if (TextUtils.isEmpty(stSearch)){
                    HuaJinUtils.showToastMessage(ActivityCategory.this, "对不起,搜索内容不能为空");
                }else{
                    //隐藏键盘
                    HuaJinUtils.exitKeyboard(ActivityCategory.this);

                    Intent intent = new Intent(ActivityCategory.this, ActivityProductList.class);
                    // "action" sets the product list mode: "search" with the text here, or "list"
                    // with a categoryId in onGridViewItemClicked.
                    intent.putExtra("action", "search");
                    intent.putExtra("search", stSearch);
                    startActivity(intent);
                }
            }
        });

        //购物车图标
        RelativeLayout rlCart = (RelativeLayout) findViewById(R.id.product_title_rl_cart);
        rlCart.setVisibility(View.VISIBLE);
        rlCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerId = PreferencesUtils.getCustomerId(ActivityCategory.this);
                Intent mIntent = new Intent(ActivityCategory.this, ActivityShopCart.class);
                mIntent.putExtra("customerId",customerId);
                // On return, onResume re-reads the cart count from preferences, so changes stored
                // by the cart screen show up in the badge.
                startActivityForResult(mIntent, 1);
            }
        });

        titleRightCartNum = (TextView) findViewById(R.id.product_cart_icon);
        // Shows the count stored by an earlier session until the cart request below updates it.
        initCartNum();
    }


    /**
     * 从网络获取购物车信息
     */
    private void initRequestCart() {
        //判断是否登录
        if (PreferencesUtils.getIsLogin(ActivityCategory.this)){
            // Both callbacks call removeDialog whether or not this method showed the dialog, so
            // they also close the one opened by getNetworkData.
            if (isDialogShow){
                mProgressDialog.showDialog();
            }
            String customerId = PreferencesUtils.getCustomerId(ActivityCategory.this);
            // The customer id is appended directly to the CART_LIST path.
            HttpRequestWith.GetHttp(ActivityCategory.this, HuaJinApi.CART_LIST + customerId, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String result = responseInfo.result.toString();
                    mProgressDialog.removeDialog();
                    HuaJinLogUtils.i(TAG + "json====",result);
                    ShopCartBean shopCartBean = JsonParse.parseShopCartJson(result);
                    // A null parse result leaves the stored count and the badge unchanged.
                    if (shopCartBean != null){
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
     * 根据购物车信息更新购物车数量
     */
    private void setCartListWithOtherDataAdapter(ShopCartBean shopCartBean) {
        if (shopCartBean != null){
            List<ShopCartBean.CartEntity.ItemsEntity> cartList = shopCartBean.getCart().getItems();
            // Example: two items with qty 2 and 3 store 5, and the badge shows "5". An empty item
            // list stores 0, which hides the badge.
            if (cartList.size() > 0){
                int num = 0;
                //累计item的qty
                for (int i=0;i<cartList.size();i++){
                    num += cartList.get(i).getQty();
                }
                PreferencesUtils.setCartNum(ActivityCategory.this,num);
                initCartNum();
            }else{
                PreferencesUtils.setCartNum(ActivityCategory.this,0);
                initCartNum();
            }
        }else{
            PreferencesUtils.setCartNum(ActivityCategory.this,0);
            initCartNum();
        }
    }

    private void initCartNum() {
        int num = PreferencesUtils.getCartNum(ActivityCategory.this);
        HuaJinLogUtils.i(TAG + "cart_num",""+num);
        if (num > 0){
            titleRightCartNum.setVisibility(View.VISIBLE);
            titleRightCartNum.setText(""+num);
        }else{
            // Any non-positive stored value, such as a negative count, is normalised to 0 while
            // the badge is hidden.
            PreferencesUtils.setCartNum(ActivityCategory.this,0);
            titleRightCartNum.setVisibility(View.GONE);
        }
    }

    private void initData() {
        String systemTime = JsonCacheUtils.getSystemDate();
        String updateTime = PreferencesUtils.getCategoryUpdateTime(ActivityCategory.this);
        // With no stored update time, as on first launch, the data always comes from the network.
        if (updateTime != null){
            try {
                // A false result means the cache is stale, so it is fetched again. If anything in
                // this try block throws, the exception is only printed, and neither categories nor
                // the cart get loaded.
                if (!JsonCacheUtils.compareTimeIsUpToDate(updateTime, systemTime)){
                    getNetworkData();
                    // This is set after getNetworkData has already shown its dialog, and
                    // initRequestCart reads it at once, so no second dialog is opened.
                    isDialogShow = false;
                    initRequestCart();
                }else{
                    getLocalData();
                    isDialogShow = true;
                    initRequestCart();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            getNetworkData();
            isDialogShow = false;
            initRequestCart();
        }
    }


    /**
     * 获取本地数据
     */
    private void getLocalData() {
        String stCategoryData = JsonCacheUtils.readCategoryFile();
        categoryBeanList = JsonParse.parseCategoryJson(stCategoryData);
        // An empty parse of the cached file, for example when the file is gone, falls back to a
        // network fetch.
        if (categoryBeanList.size() > 0){
            setAdapter(categoryBeanList);
        }else{
            getNetworkData();
        }
    }


    /**
     * 获取网络数据的方法
     */
    private void getNetworkData() {
        //先将本地缓存清除
        JsonCacheUtils.deleteCategoryDir();

        //联网加载数据
        mProgressDialog.showDialog();
        // A failed or empty response writes neither the timestamp nor the file. A still-current
        // old timestamp then leads getLocalData to an empty cache and back to the network on the
        // next launch.
        HttpRequestWith.GetHttp(this, HuaJinApi.CATEGORY, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                HuaJinLogUtils.i(TAG, result);
                mProgressDialog.removeDialog();
                categoryBeanList = JsonParse.parseCategoryJson(result);
                if (categoryBeanList.size() > 0){
                    //获取当前时间
                    String startTime = JsonCacheUtils.getSystemDate();
                    // The timestamp and file are written only when at least one category parsed,
                    // so an empty reply does not refresh the cache age.
                    PreferencesUtils.setCategoryUpdateTime(ActivityCategory.this, startTime);
                    //缓存数据
                    JsonCacheUtils.saveCategoryFile(result);
                    setAdapter(categoryBeanList);
                }else{
                    HuaJinUtils.showToastMessage(ActivityCategory.this,"对不起!暂无数据");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mProgressDialog.removeDialog();
                e.printStackTrace();
            }
        });

    }


    private void setAdapter(List<CategoryBean> categoryBeanList) {
        leftAdapter = new CategoryLeftAdapter(ActivityCategory.this);
        leftAdapter.setAdapterData(categoryBeanList);
        leftAdapter.setonCategoryLeftItemClickListener(ActivityCategory.this);
        leftRecyclerView.setAdapter(leftAdapter);
        // The right pane starts with the first category's children. Both callers check that the
        // list is non-empty before getting here, so index 0 exists.
        setRightAdapter(0);
    }

    @Override
    public void onCategoryLeftItemClicked(int position) {
        // The new selection is marked first, and then the whole left list is redrawn so the
        // previous highlight clears.
        leftAdapter.setItemSelected(position);
        leftAdapter.notifyDataSetChanged();
        setRightAdapter(position);
    }

    private void setRightAdapter(int position) {
        // A new right adapter is built on every click rather than updating the existing one.
        // position indexes the same list that backs the left pane.
        List<CategoryBean.OnechildEntity> categoryChildBeanList = categoryBeanList.get(position).getOnechild();
        rightAdapter = new CategoryRightAdapter(ActivityCategory.this);
        rightAdapter.setAdapterData(categoryChildBeanList);
        rightAdapter.setGridViewItemClickListener(ActivityCategory.this);
        rightRecyclerView.setAdapter(rightAdapter);
    }



    @Override
    public void onGridViewItemClicked(String categoryId) {
        HuaJinLogUtils.i(TAG, "productID:"+categoryId);
        // Items with an empty id are ignored. The category id travels under the "productID" extra,
        // together with "list" mode.
        if (!TextUtils.isEmpty(categoryId)){
            Intent intent = new Intent(ActivityCategory.this, ActivityProductList.class);
            intent.putExtra("productID", categoryId);
            intent.putExtra("action", "list");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refreshes the badge only from preferences and makes no network request.
        initCartNum();
    }
}
