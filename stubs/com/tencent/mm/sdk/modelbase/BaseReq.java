// Stand-in for the WeChat SDK's BaseReq (billing stand-in that answers unpaid).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty, unlike WeChat's BaseReq with transaction and getType.
 */
public abstract class BaseReq {
}
