/*
 * A RadioGroup with only the XML inflation constructor and no behavior of its own.
 */
package com.melnorex.huajindealers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 支付方式RadioGroup
 */
public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
