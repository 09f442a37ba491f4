/*
 * A ScrollView with only the XML inflation constructor and no behavior of its own.
 */
package com.melnorex.huajindealers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 购物车内容ScrollView
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
