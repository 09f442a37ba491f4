// Stand-in for hedgehog's RatingBar: a row of five "★" TextViews; setStar(n) lights the first n.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {
    private static final int LIT = 0xFFFFB400, UNLIT = 0xFFCCCCCC;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Five fixed text stars; star count and images set in attrs are ignored, unlike the
        // library's XML attributes.
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(16);
            star.setTextColor(UNLIT);
            addView(star);
        }
    }

    public void setStar(float n) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < Math.round(n) ? LIT : UNLIT);
        }
    }
}
