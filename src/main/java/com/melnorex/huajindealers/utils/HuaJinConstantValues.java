/*
 * Fixed indexes 0 to 3 naming the four bottom-button fragments in order: home, category, collect,
 * setting.
 */
package com.melnorex.huajindealers.utils;

/**
 * 常量值
 */
public class HuaJinConstantValues {
    /**
     * 底部按钮的值
     */
    public static final int HOME_FRAGMENT_INDEX = 0;
    public static final int CATEGORY_FRAGMENT_INDEX = 1;
    public static final int COLLECT_FRAGMENT_INDEX = 2;
    public static final int SETTING_FRAGMENT_INDEX = 3;
}
