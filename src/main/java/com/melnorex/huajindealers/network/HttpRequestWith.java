/*
 * Static helpers that send JSON bodies or plain GET and DELETE requests with the xUtils HttpUtils
 * client. Each call attaches a fixed header set built by getHeader or getHeaderDetails, and
 * results reach the caller only through the passed RequestCallBack. GetHttp, GetDetailsHttp,
 * sendMessage and addShop build a fresh client per call. getHttpLoginWithRegister, PostHttp,
 * updateShop, PutHttp and DeleteHttp share the static utils client. That shared client is created
 * lazily by whichever of those methods runs first, so its constructor timeout (default, 20 s or 10
 * s) depends on call order.
 */
package com.melnorex.huajindealers.network;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HttpRequestWith {
    /**
     * Once set, this client is reused by every later shared-client call, and the timeout PutHttp
     * sets on it stays in effect afterwards.
     */
    private static HttpUtils utils;

    //用户注册登陆使用POST形式发送http请求
    public static void getHttpLoginWithRegister(Context context, String url, String params, RequestCallBack callBack) {
        RequestParams entity = getHeader(context);
        try {
            if (utils == null) {
                utils = new HttpUtils();
            }
            // If UTF-8 encoding throws, the exception is only printed and the request is still
            // sent without a body.
            entity.setBodyEntity(new StringEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        utils.send(HttpRequest.HttpMethod.POST, url, entity, callBack);
    }

    /**
     * 用于带Token的接口连接
     */
    public static void GetHttp(Context context, String url, RequestCallBack callBack) {
        RequestParams entity = getHeader(context);
        HttpUtils util = new HttpUtils();
        // An expiry of 0 keeps GET results from being served out of the xUtils cache, so each call
        // goes to the server; 50000 ms is a 50 s timeout.
        util.configDefaultHttpCacheExpiry(0);
        //设置超时时间
        util.configTimeout(50000);
        util.send(HttpRequest.HttpMethod.GET, url, entity, callBack);

    }

    /**
     * 用于不带Token的接口连接
     */
    public static void GetDetailsHttp(Context context, String url, RequestCallBack callBack) {
        // Same as GetHttp except that the headers come from getHeaderDetails, which does not read
        // the stored token.
        RequestParams entity = getHeaderDetails(context);
        HttpUtils util = new HttpUtils();
        util.configDefaultHttpCacheExpiry(0);
        //设置超时时间
        util.configTimeout(50000);
        util.send(HttpRequest.HttpMethod.GET, url, entity, callBack);
    }

    public static void PostHttp(Context context, String url, String params, RequestCallBack callBack) {
        RequestParams entity = getHeader(context);
        try {
            entity.setBodyEntity(new StringEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (utils == null) {
            // 20 * 1000 is a 20 s timeout, applied only if PostHttp is the first method to create
            // the shared client.
            utils = new HttpUtils(20 * 1000);
        }
        utils.send(HttpRequest.HttpMethod.POST, url, entity, callBack);
    }

    public static void sendMessage(Context context, String url, String params, RequestCallBack callBack) {
        RequestParams entity = getHeader(context);
        try {
            entity.setBodyEntity(new StringEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A new client is built on each call with no timeout set, so the library default applies.
        HttpUtils util = new HttpUtils();
        util.configDefaultHttpCacheExpiry(0);
        util.send(HttpRequest.HttpMethod.POST, url, entity, callBack);
    }

    public static void updateShop(String url, Context context, String params, RequestCallBack callBack) {
        RequestParams entity = getHeader(context);
        try {
            entity.setBodyEntity(new StringEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (utils == null) {
            utils = new HttpUtils();
        }
        utils.send(HttpRequest.HttpMethod.PUT, url, entity, callBack);
    }

    //提交到服务器中进行保存
    public static void addShop(Context context, String url, String params, RequestCallBack callBack) {
        RequestParams entity = getHeader(context);
        try {
            entity.setBodyEntity(new StringEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        //设置超时时间
        http.configTimeout(50000);
        http.configDefaultHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, url, entity, callBack);
    }

    /**
     * put形式提交数据
     */
    public static void PutHttp(Context context, String url, String params, RequestCallBack callBack) {
        RequestParams entity = getHeader(context);
        try {
            entity.setBodyEntity(new StringEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (utils == null) {
            utils = new HttpUtils();
        }
        //设置超时时间
        utils.configTimeout(50000);
        utils.send(HttpRequest.HttpMethod.PUT, url, entity, callBack);

    }

    // 删除
    public static void DeleteHttp(Context context, String url,
                                  RequestCallBack callBack) {

        RequestParams entity = getHeader(context);

        if (utils == null)
            utils = new HttpUtils(10 * 1000);

        utils.send(HttpRequest.HttpMethod.DELETE, url, entity, callBack);
    }

    /**
     * Builds the headers for token-carrying calls: fixed app identification values, a JSON content
     * type and the token. The token is read from preferences on every call, so a newly saved token
     * is used by the next request.
     */
    private static RequestParams getHeader(Context mContext) {
        String token = PreferencesUtils.getToken(mContext);
        RequestParams entity = new RequestParams();
        entity.addHeader("Mid", "Imei");
        entity.addHeader("App-Id", "101");
        entity.addHeader("App-Version", "v0.01");
        entity.addHeader("Version", "1");
        entity.addHeader("Content-Type", "application/json");
        entity.addHeader("Access-Token", token);
        return entity;
    }

    private static RequestParams getHeaderDetails(Context mContext) {
        RequestParams entity = new RequestParams();
        entity.addHeader("Mid", "Imei");
        entity.addHeader("App-Id", "101");
        entity.addHeader("App-Version", "v0.01");
        entity.addHeader("Version", "1");
        entity.addHeader("Content-Type", "application/json");
        entity.addHeader("Access-Token", null);
        return entity;
    }
}
