/*
 * Holds the server base address and every endpoint URL as strings built once, when the class
 * loads. The static block picks the base from the compile-time environment switch and lets a JVM
 * system property replace it. Only after that do the endpoint initializers below run, because Java
 * runs static initializers in textual order. Endpoints ending in a slash or in q= expect the
 * caller to append an id or a query value.
 */
package com.melnorex.huajindealers.utils;

public class HuaJinApi {

    /***
     * switch current environment here
     */
    static final int DEVELOP = 0;
    static final int STAGE = 1;
    static final int RELEASE = 2;

    /**
     * This one constant selects the base URL; setting it to DEVELOP or STAGE picks the matching
     * host in the switch.
     */
    static final int CURRENT_ENVIRONMENT = RELEASE;

    /**
     * Public and non-final, but each endpoint constant copies its value at class load, so
     * assigning it later changes none of them.
     */
    public static String API_HOST;

    static{
        // A value matching none of the three cases would leave API_HOST null unless the system
        // property below supplies one.
        switch(CURRENT_ENVIRONMENT){
            case DEVELOP:
                API_HOST = "http://devtest.shop.example:8022/";
                break;
            case STAGE:
                API_HOST = "http://stage.shop.example:8022/";
                break;
            case RELEASE:
                API_HOST = "https://www.shop.example/";
                break;
        }
        // getProperty returns the switch result when the key is unset; a supplied value is used as
        // is, so it needs its own trailing slash.
        API_HOST = System.getProperty("huajin.api.host", API_HOST);
    }

    //版本更新地址
    public static final String VERSION_UPDATE = API_HOST + "version.json";
    //登录
    public static final String LOGIN = API_HOST + "api/rest/dealerlogin";
    //注册
    public static final String REGISTER = API_HOST + "api/rest/dealerregister";
    //修改用户信息
    public static final String UPDATE_INFO = API_HOST + "api/rest/updateDealer/";
    //忘记密码验证手机号
    public static final String FORGET = API_HOST + "api/rest/dealerrestpw/";
    //代注册
    public static final String PROXY_REGISTER = API_HOST + "api/rest/customers";
    //客户列表-列表
    public static final String MANAGEMENT_LIST = API_HOST + "api/rest/dealercustomer/";
    //客户列表-搜索
    public static final String MANAGEMENT_SEARCH = API_HOST + "api/rest/dealer/";
    //订单中心 订单列表
    public static final String ORDER_LIST = API_HOST + "api/rest/dealerorder/";
    //订单中心 订单详情
    public static final String ORDER_DETAIL = API_HOST + "api/rest/dealerorderdetail/";
    //产品一级分类
    public static final String CATEGORY = API_HOST + "api/rest/categorys";
    /**
     * Differs from CATEGORY only by the trailing slash, which leaves room for a path segment after
     * it.
     */
    public static final String CATEGORY_LIST = API_HOST + "api/rest/categorys/";
    //二级页面和列表页面
    public static final String SORT_PRODUCT = API_HOST + "api/rest/sortproduct/";
    //全站搜索
    public static final String CATEGORY_SEARCH_Q = API_HOST + "api/rest/catalogsearch/?q=";
    /**
     * Both search URLs end in q=, so the caller appends the search value.
     */
    public static final String SORT_SEARCH =  API_HOST + "api/rest/catalogsearchorder?q=";
    //产品详情
    public static final String PRODUCT_DETAILS =  API_HOST + "api/rest/products/";
    //添加购物车
    public static final String PRODUCT_ADD_CART =  API_HOST + "api/rest/cart";
    //移除购物车
    public static final String PRODUCT_DELETE_CART =  API_HOST + "api/rest/removecart/";
    //更新购物车
    public static final String PRODUCT_UPDATE_CART =  API_HOST + "api/rest/cart";
    //购物车列表
    public static final String CART_LIST =  API_HOST + "api/rest/getcart/";
    //优惠价格
    public static final String APPLY_COUPON =  API_HOST + "api/rest/coupon/";
    //支付主窗口
    public static final String PAYMENT =  API_HOST + "onestepcheckout/index/index/customer_id/";
    //支付成功窗口
    public static final String PAYMENT_SUCCESS =  API_HOST + "index.php/checkout/onepage/success/";
    //服务费信息——当前服务费列表
    public static final String SERVICE_CURRENT_LIST =  API_HOST + "api/rest/dealercurrentservicefee/";
    //服务费信息——历史服务费列表
    public static final String SERVICE_HISTORY_LIST =  API_HOST + "api/rest/dealerhistoryservicefee/";
    //服务费信息——服务费详情
    public static final String SERVICE_HISTORY_DETAILS =  API_HOST + "api/rest/dealerservicefeedetail/";
    //订单中心
    public static final String ORDER_ACTION =  API_HOST + "api/rest/dealerorder";
    //发送短信
    public static final String SEND_MESSAGE =  API_HOST + "api/rest/sendmessage";
    //评论列表
    public static final String PRODUCT_REVIEWS_LIST = API_HOST + "api/rest/reviews/";
}
