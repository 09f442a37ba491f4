/*
 * Turns server response strings into bean objects and lists for the app's screens. Every parser
 * except parseDeleteShopCartJson first reads an org.json envelope and checks that the integer
 * "code" equals 1. Only then does it hand the "data" part, or data.orders for orders, to Gson. The
 * methods differ in what they return when the code is not 1, the array is empty or parsing fails:
 * some give an empty list and others give null, so callers must check each method's own rule. JSON
 * errors are only logged with printStackTrace.
 */
package com.melnorex.huajindealers.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnorex.huajindealers.bean.CategoryBean;
import com.melnorex.huajindealers.bean.ManagementBean;
import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.bean.OrdersDetailsBean;
import com.melnorex.huajindealers.bean.ProductDetailsBean;
import com.melnorex.huajindealers.bean.ProductListBean;
import com.melnorex.huajindealers.bean.ReviewsListBean;
import com.melnorex.huajindealers.bean.ServiceCurrentBean;
import com.melnorex.huajindealers.bean.ServiceHistoryBean;
import com.melnorex.huajindealers.bean.ShopCartBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers; a new Gson instance is built on each call, so nothing is
 * shared between calls.
 */
public class JsonParse {

    /**
     * 经理列表
     */
    public static List<ManagementBean> parseManagementJson(String result) {
        // This empty list only comes back when an exception is thrown, such as malformed JSON or a
        // missing "code"; the code-not-1 and empty-array paths below replace it with null.
        List<ManagementBean> managementBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String data = jsonObject.getString("data");
                // Building a JSONArray from "data" checks that it really is an array, since
                // anything else throws and is caught. It also supplies the length for the
                // emptiness test.
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.length() > 0) {
                    // Gson reads the same text again; the anonymous TypeToken subclass carries the
                    // generic element type so items are mapped as ManagementBean.
                    managementBeanList = new Gson().fromJson(data, new TypeToken<List<ManagementBean>>() {
                    }.getType());
                } else {
                    managementBeanList = null;
                }

            } else {
                managementBeanList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return managementBeanList;
    }

    /**
     * 订单列表
     */
    public static List<OrdersBean> parseOrderJson(String result) {
        // Unlike the management list, this result stays an empty list, never null, for a code
        // other than 1, an empty orders array or a JSONException.
        List<OrdersBean> ordersBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                // Orders sit one level deeper than the other lists, as in
                // {"code":1,"data":{"orders":[...]}}; a missing data object or orders key throws
                // JSONException and yields the empty list.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("orders");
                if (jsonArray.length() > 0 && jsonArray != null) {
                    // Only JSONException is caught, so a Gson error while mapping the
                    // re-serialized array reaches the caller.
                    ordersBeanList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<OrdersBean>>() {
                    }.getType());
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ordersBeanList;
    }

    /**
     * 产品分类列表
     */
    public static List<CategoryBean> parseCategoryJson(String result) {
        // Returns an empty list, never null, on every path except success: code not 1, an empty
        // array, or any caught exception.
        List<CategoryBean> categoryBeen = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                // Android's getString coerces a JSON array to its text, which lets the same string
                // be checked by JSONArray and then mapped by Gson.
                String values = jsonObject.getString("data");
                if (values != null) {
                    JSONArray jsonArray = new JSONArray(values);
                    if (jsonArray.length() > 0) {
                        categoryBeen = new Gson().fromJson(values, new TypeToken<List<CategoryBean>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryBeen;
    }

    /**
     * 产品列表
     */
    public static List<ProductListBean> parseProductListJson(String result) {
        // Same flow as parseCategoryJson: code 1 with a non-empty "data" array yields the mapped
        // products, and every other outcome yields an empty list.
        List<ProductListBean> productListBeen = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String values = jsonObject.getString("data");
                if (values != null) {
                    JSONArray jsonArray = new JSONArray(values);
                    if (jsonArray.length() > 0) {
                        productListBeen = new Gson().fromJson(values, new TypeToken<List<ProductListBean>>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productListBeen;
    }

    /**
     * 产品详情
     */
    public static ProductDetailsBean parseProductDetails(String result) {
        // Stays null when the code is not 1 or a JSONException occurs; Gson mapping errors are not
        // caught here.
        ProductDetailsBean productDetailsBean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String val = jsonObject.getString("data");
                if (val != null) {
                    // "data" is mapped directly onto a single ProductDetailsBean, not a list.
                    productDetailsBean = new Gson().fromJson(val, ProductDetailsBean.class);
                } else {
                    productDetailsBean = null;
                }

            } else {
                productDetailsBean = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productDetailsBean;
    }

    /**
     * 购物车信息
     */
    public static ShopCartBean parseShopCartJson(String result) {
        // Null unless the code is 1 and data.cart is non-empty; a missing data object or cart key
        // throws JSONException and also leaves null.
        ShopCartBean shopCartBean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                // The cart value is only a guard here: when it reads as an empty string the result
                // is null.
                String val = jsonObject.getJSONObject("data").getString("cart");
                if (TextUtils.isEmpty(val)) {
                    shopCartBean = null;
                } else {
                    String vals = jsonObject.getString("data");
                    // Gson maps the whole data object, cart included, rather than the cart value
                    // alone.
                    shopCartBean = new Gson().fromJson(vals, ShopCartBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shopCartBean;
    }

    /**
     * 删除购物车信息
     */
    public static ShopCartBean parseDeleteShopCartJson(String result) {
        // No envelope check and no try block: the whole response, code included, goes to Gson, so
        // malformed input throws to the caller.
        return new Gson().fromJson(result, ShopCartBean.class);
    }

    /**
     * 订单详情
     */
    public static OrdersDetailsBean parseOrderDetails(String result) {
        // Same pattern as parseProductDetails: the bean only for code 1, and null otherwise or on
        // a JSONException.
        OrdersDetailsBean ordersDetailsBean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String data = jsonObject.getString("data");
                if (data != null) {
                    ordersDetailsBean = new Gson().fromJson(data, OrdersDetailsBean.class);
                } else {
                    ordersDetailsBean = null;
                }

            } else {
                ordersDetailsBean = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ordersDetailsBean;
    }

    /**
     * 供应中产品列表
     */
    public static ServiceCurrentBean parseServiceCurrentList(String result) {
        // Only code 1 produces a bean; any other code or a JSONException leaves null, and Gson
        // errors propagate.
        ServiceCurrentBean currentBean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String data = jsonObject.getString("data");
                if (data != null) {
                    currentBean = new Gson().fromJson(data, ServiceCurrentBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentBean;
    }

    /**
     * 供应历史产品列表
     */
    public static List<ServiceHistoryBean> parseServiceHistoryList(String result) {
        // Three outcomes: a mapped list for code 1 with a non-empty array, null for another code
        // or an empty array, and this initial empty list when any exception, Gson errors included,
        // is caught.
        List<ServiceHistoryBean> historyBeen = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String data = jsonObject.getString("data");
                if (data != null) {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        historyBeen = new Gson().fromJson(data, new TypeToken<List<ServiceHistoryBean>>() {
                        }.getType());

                    } else {
                        historyBeen = null;
                    }
                } else {
                    historyBeen = null;
                }

            } else {
                historyBeen = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyBeen;
    }

    /**
     * 评论列表
     */
    public static ReviewsListBean parseReviewsJson(String result) {
        // Catches every Exception, so unlike parseProductDetails a Gson mapping failure also ends
        // in null.
        ReviewsListBean reviewsListBean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                String data = jsonObject.getString("data");
                if (data != null) {
                    reviewsListBean = new Gson().fromJson(data, ReviewsListBean.class);
                } else {
                    reviewsListBean = null;
                }

            } else {
                reviewsListBean = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reviewsListBean;
    }

}
