/*
 * Shows a row of small non-clickable radio buttons, one per page, and marks the current page by
 * position. setPageCount rebuilds the whole set, replacing the previous buttons. check selects by
 * page index rather than by view ID, so it must follow setPageCount and use an index below the
 * count.
 */
package com.melnorex.huajindealers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.utils.HuaJinUtils;

public class PagerIndicator extends RadioGroup {
    private Context mContext;
    /**
     * Number of buttons currently added; setPageCount relies on it to know how many children to
     * remove.
     */
    private int mPageCount;

    public PagerIndicator(Context context) {
        // Unlike the attrs constructor, this one does not set horizontal orientation.
        super(context, null);
        mContext = context;
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setPageCount(int pageCount) {
        // Removes the previous buttons starting at index 0; on the first call mPageCount is 0 so
        // nothing is removed. Going from 3 to 5 pages removes 3 children and then adds 5.
        removeViews(0, mPageCount);
        mPageCount = pageCount;

        for (int i = 0; i < mPageCount; i++) {
            addIndicator(i);
        }
    }

    public void addIndicator(int index) {
        // Size 10 and margin 2 are passed through HuaJinUtils.dip2px with the view's context
        // before use.
        int size = HuaJinUtils.dip2px(mContext, 10);
        int pad = HuaJinUtils.dip2px(mContext, 2);

        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(pad, 0, pad, 0);

        RadioButton bt = new RadioButton(mContext);
        bt.setBackgroundResource(R.color.transparency);
        bt.setLayoutParams(lp);
        bt.setButtonDrawable(R.drawable.selector_radio_indicator_present_set);
        // Not clickable, so taps do not change the selection; only calls to check move it.
        bt.setClickable(false);

        addView(bt, index);
    }

    @Override
    public void check(int index) {
        // Converts a page position into that child's view ID, which RadioGroup.check expects. An
        // index outside 0 to count minus 1 makes getChildAt return null, and this call then throws
        // NullPointerException.
        super.check(getChildAt(index).getId());
    }
}
