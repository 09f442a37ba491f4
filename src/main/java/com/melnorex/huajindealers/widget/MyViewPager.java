/*
 * A ViewPager that adds nothing; its only constructor takes attributes, so it is built by layout
 * inflation.
 */
package com.melnorex.huajindealers.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 产品详情顶部图片ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
