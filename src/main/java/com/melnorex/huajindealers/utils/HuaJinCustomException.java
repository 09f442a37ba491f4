/*
 * Checked exception type for the app; its four constructors only pass a message and cause through
 * to Exception, adding no state beyond a fixed serialVersionUID.
 */
package com.melnorex.huajindealers.utils;

public class HuaJinCustomException extends Exception {
    private static final long serialVersionUID = 1L;

    public HuaJinCustomException() {
        super();
    }

    public HuaJinCustomException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HuaJinCustomException(String detailMessage) {
        super(detailMessage);
    }

    public HuaJinCustomException(Throwable throwable) {
        super(throwable);
    }
}
