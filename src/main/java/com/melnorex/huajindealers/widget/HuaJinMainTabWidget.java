/*
 * Builds a horizontal bar of four equal-width tabs in code. Each tab is a FrameLayout holding a
 * centered label and a small red dot at its top right, hidden at first. A tap marks that tab
 * selected, recolors the labels, then passes the index to the registered listener. setTabsDisplay
 * and setIndicateDisplay take indexes 0 to 3 in the order of TAB_NAMES.
 */
package com.melnorex.huajindealers.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorex.huajindealers.utils.HuaJinUtils;

/**
 * 主界面底部四个Tab:客户、订单、服务费、我的
 */
public class HuaJinMainTabWidget extends LinearLayout {

    private static final String[] TAB_NAMES = {"客户", "订单", "服务费", "我的"};
    /**
     * Both arrays are sized from TAB_NAMES, so adding a name adds a tab, a label and a dot.
     */
    private TextView[] mTabs = new TextView[TAB_NAMES.length];
    private View[] mDots = new View[TAB_NAMES.length];
    private OnTabSelectedListener mListener;

    public HuaJinMainTabWidget(Context context) {
        this(context, null);
    }

    public HuaJinMainTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = HuaJinUtils.dip2px(context, 12);
        int dot = HuaJinUtils.dip2px(context, 8);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            // Copied into a final local so each click handler keeps its own index rather than the
            // loop variable.
            final int index = i;
            FrameLayout tab = new FrameLayout(context);
            mTabs[i] = new TextView(context);
            mTabs[i].setText(TAB_NAMES[i]);
            mTabs[i].setGravity(Gravity.CENTER);
            mTabs[i].setPadding(0, pad, 0, pad);
            tab.addView(mTabs[i], new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // 小红点
            mDots[i] = new View(context);
            mDots[i].setBackgroundColor(Color.parseColor("#FF0000"));
            mDots[i].setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT);
            // The top and right margins equal the dot size, 8 dp, which sets the dot in from the
            // corner.
            dotParams.setMargins(0, dot, dot, 0);
            tab.addView(mDots[i], dotParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so the listener already sees
                    // the new state.
                    setTabsDisplay(getContext(), index);
                    if (mListener != null) {
                        mListener.onTabSelected(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar's width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 设置选中的Tab
     */
    public void setTabsDisplay(Context context, int index) {
        // Until a tap or a call here, no tab is highlighted. An index outside 0 to 3 leaves every
        // tab unselected and grey.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
            mTabs[i].setTextColor(Color.parseColor(i == index ? "#F39800" : "#666666"));
        }
    }

    /**
     * 显示或隐藏Tab上的小红点
     */
    public void setIndicateDisplay(Context context, int position, boolean visible) {
        // position must be 0 to 3, or the array access throws ArrayIndexOutOfBoundsException.
        mDots[position].setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
