// Stand-in for xUtils 2's ResponseInfo: the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /**
     * Only result; xUtils also gives statusCode and headers.
     */
    public T result;
}
