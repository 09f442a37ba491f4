/*
 * Pins HuaJinUtils.formatPrice: it yields two decimals with half-up rounding, and the results for
 * equal amounts are equal however the input text was written.
 */
package com.melnorex.huajindealers.shop;

import com.melnorex.huajindealers.utils.HuaJinUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The price rule every screen prints after "￥" and compares with equals (struck-through price or not). */
public class FormatPriceTest {

    @Test
    public void pricesHaveTwoDecimalsRoundedHalfUpAndEqualAmountsCompareEqual() {
        assertEquals("98.00", HuaJinUtils.formatPrice("98").toString());
        assertEquals("139.90", HuaJinUtils.formatPrice("139.9").toString());
        // Only the third decimal decides: 2.345 rounds up to 2.35, while 2.3449 stays at 2.34.
        assertEquals("2.35", HuaJinUtils.formatPrice("2.345").toString());
        assertEquals("2.34", HuaJinUtils.formatPrice("2.3449").toString());
        // The sum prints as 0.30000000000000004 and still formats to 0.30, so binary double noise
        // never reaches the screen.
        assertEquals("0.30", HuaJinUtils.formatPrice(String.valueOf(0.1 + 0.2)).toString());   // a cart double as text
        assertEquals("264.00", HuaJinUtils.formatPrice(String.valueOf(264.0)).toString());
        // The number of input decimals does not matter: "98" and "98.000" give equal results.
        assertEquals(HuaJinUtils.formatPrice("98"), HuaJinUtils.formatPrice("98.000"));
        assertNotEquals(HuaJinUtils.formatPrice("98.00"), HuaJinUtils.formatPrice("128.00"));
    }
}
