/*
 * Covers ActivityShopCart for customer 101, with a cart seeded on the server before each test. The
 * checks cover line and summary fields, quantity changes by button and by typing that update the
 * totals and the saved cart count, the free-shipping threshold and a coupon. They also cover
 * refused zero quantities, deleting lines until the cart empties, and the phone code that gates
 * payment. line, typeQty and waitFor wrap row lookup, editor submission and polling on a field's
 * text, because every change round-trips through the server.
 */
package com.melnorex.huajindealers.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityShopCart;
import com.melnorex.huajindealers.activity.ActivityShopPayment;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShopCartTest extends ShopTestBase {

    /**
     * The cart screen built anew by openCart before each test.
     */
    private ActivityShopCart a;

    /** Customer 101's cart holds one 西湖龙井 (98.00, item 1) and one 黄山毛峰 (68.00, item 2); the title cart opens it. */
    @Before
    public void openCart() throws Exception {
        http("POST", "api/rest/cart", "{\"customer_id\":\"101\",\"qty\":1,\"id\":\"1\"}");
        http("POST", "api/rest/cart", "{\"customer_id\":\"101\",\"qty\":1,\"id\":\"2\"}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityShopCart.class).putExtra("customerId", "101");
        a = Robolectric.buildActivity(ActivityShopCart.class, i).setup().get();
        // After this wait both lines exist, so the tests read rows without waiting themselves.
        await(() -> rows(a, R.id.shop_cart_recycler) == 2);
    }

    private View line(int position) {
        return row(a, R.id.shop_cart_recycler, position);
    }

    private void typeQty(int position, String qty) {
        EditText ed = (EditText) line(position).findViewById(R.id.shop_cart_tv_qty);
        ed.setText(qty);
        // The Done editor action, not setText, is what submits the typed quantity.
        ed.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private void waitFor(final int id, final String shown) throws Exception {
        await(() -> shown.equals(text(a, id)));
    }

    @Test
    public void cartShowsItsLinesAndTotalsAndUpdatesQuantitiesAndCouponOnTheServer() throws Exception {
        View first = line(0);
        assertEquals("西湖龙井绿茶250g", text(first, R.id.cart_name));
        assertEquals("￥98.00", text(first, R.id.cart_price));
        assertEquals("￥98.00", text(first, R.id.cart_sum_total));
        assertEquals("1", text(first, R.id.shop_cart_tv_qty));
        assertEquals(View.GONE, first.findViewById(R.id.shop_cart_inAndOutStock).getVisibility());
        // The subtotal is 98 + 68 = 166, so 33.00 more reaches 199.00; with shipping of 10.00 the
        // total is 176.00.
        assertEquals("再购33.00元即可免运费", text(a, R.id.tv_top_show_ad));
        assertEquals("￥166.00", text(a, R.id.shop_cart_tv_product_price));
        assertEquals("￥10.00", text(a, R.id.shop_cart_tv_youfei_price));
        assertEquals("-￥0.00", text(a, R.id.shop_cart_tv_point_price));
        assertEquals("￥176.00", text(a, R.id.shop_cart_tv_total_price));
        // The saved count is the sum of the quantities, 1 + 1.
        assertEquals(2, PreferencesUtils.getCartNum(a));

        line(0).findViewById(R.id.shop_cart_rl_jia).performClick();          // 2 × 98 + 68 reaches free shipping
        // 2 × 98 + 68 = 264 passes the threshold, so shipping drops to 0.00 and the total equals
        // the subtotal.
        waitFor(R.id.shop_cart_tv_total_price, "￥264.00");
        assertEquals("￥196.00", text(line(0), R.id.cart_sum_total));
        assertEquals("￥0.00", text(a, R.id.shop_cart_tv_youfei_price));
        // Typing 3 on the second line makes 196 + 3 × 68 = 400.
        typeQty(1, "3");
        waitFor(R.id.shop_cart_tv_product_price, "￥400.00");
        // Minus on the same line makes 196 + 2 × 68 = 332, and the saved count becomes 2 + 2 = 4.
        line(1).findViewById(R.id.shop_cart_rl_jian).performClick();
        waitFor(R.id.shop_cart_tv_product_price, "￥332.00");
        assertEquals("2", text(line(1), R.id.shop_cart_tv_qty));
        assertEquals(4, PreferencesUtils.getCartNum(a));

        a.findViewById(R.id.shop_cart_rl_play_expandable).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.shop_cart_rl_show_point).getVisibility());
        ((EditText) a.findViewById(R.id.shop_cart_ed_point)).setText("SAVE20");
        a.findViewById(R.id.shop_cart_bt_play_point).performClick();
        // The coupon takes off 20.00, so 332 − 20 = 312 with shipping still at zero.
        waitFor(R.id.shop_cart_tv_point_price, "-￥20.00");
        assertEquals("￥312.00", text(a, R.id.shop_cart_tv_total_price));

        typeQty(1, "12345678901");      // the field keeps 9 digits, so the quantity still parses
        // Keeping 9 digits leaves 123456789: 123456789 × 68 = 8395061652, plus 196 gives
        // 8395061848, a total past int range.
        waitFor(R.id.shop_cart_tv_product_price, "￥8395061848.00");
    }

    @Test
    public void refusedQuantitiesAndEmptyCouponToastAndDeletingTheLastLineEmptiesTheCart() throws Exception {
        // Minus at quantity 1 is refused with a toast instead of dropping the line to 0.
        line(1).findViewById(R.id.shop_cart_rl_jian).performClick();
        assertEquals("购物车数量不能为0", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next assertion prove that the typed 0 raised its own toast.
        ShadowToast.reset();
        typeQty(1, "0");
        assertEquals("购物车数量不能为0", ShadowToast.getTextOfLatestToast());
        // An empty coupon field gives a toast at once, with no wait.
        a.findViewById(R.id.shop_cart_bt_play_point).performClick();
        assertEquals("请输入代金券码", ShadowToast.getTextOfLatestToast());

        line(0).findViewById(R.id.cart_delete).performClick();
        await(() -> rows(a, R.id.shop_cart_recycler) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("黄山毛峰绿茶200g", text(line(0), R.id.cart_name));
        // After the first line is deleted the total is 68 + 10 shipping = 78.
        assertEquals("￥78.00", text(a, R.id.shop_cart_tv_total_price));

        line(0).findViewById(R.id.cart_delete).performClick();
        // Deleting the last line hides show_view, which marks the empty cart, and the saved count
        // returns to 0.
        await(() -> a.findViewById(R.id.show_view).getVisibility() == View.GONE);
        assertEquals("购物车为空,请为购物车添加产品", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferencesUtils.getCartNum(a));
    }

    @Test
    public void theCodeSentToTheCustomersPhoneOpensPayment() throws Exception {
        a.findViewById(R.id.shop_cart_button_payment).performClick();
        // Payment before the code is verified gives a toast and starts nothing.
        assertEquals("对不起,你尚未验证身份", ShadowToast.getTextOfLatestToast());

        // The phone field is prefilled from the customer phone saved in preferences.
        assertEquals("13900000001", text(a, R.id.shop_cart_ed_phone));
        a.findViewById(R.id.shop_cart_bt_send_message).performClick();
        // The second toast follows the earlier payment refusal and marks the sending of the code
        // as done.
        await(() -> ShadowToast.shownToastCount() == 2);
        // Reads the code the test server issued for this phone under the "orderByDealer" purpose.
        String code = server.lastCode("13900000001", "orderByDealer");

        EditText ed = (EditText) a.findViewById(R.id.shop_cart_ed_verification_code);
        // Chooses a six-digit value certain to differ from the issued code, whatever that code is.
        ed.setText(code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.shop_cart_button_payment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.register_captcha), shadowOf(dialog).getMessage().toString());
        // A wrong code shows the captcha dialog and starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        ed.setText(code);
        a.findViewById(R.id.shop_cart_button_payment).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityShopPayment.class.getName(), next.getComponent().getClassName());
        // Payment receives the selected customer under the "customer_id" extra.
        assertEquals("101", next.getStringExtra("customer_id"));
    }
}
