// Stand-in for the WeChat SDK's BaseResp (billing stand-in that answers unpaid).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /**
     * Only errCode; WeChat's BaseResp also carries errStr and transaction.
     */
    public int errCode;

    public abstract int getType();
}
