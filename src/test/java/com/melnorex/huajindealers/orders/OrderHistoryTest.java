/*
 * Opens the finished-orders tab and follows rows into ActivityOrdersDetails, using the seeded
 * server data. details clicks a row's open area, checks the target of the started intent and
 * builds the details screen from that same intent. The details screen thus gets exactly the extras
 * the list put in. texts joins several text views with "|", so a whole screen of fields is
 * compared in one assertion.
 */
package com.melnorex.huajindealers.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityOrdersDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderHistoryTest extends OrdersTestBase {

    private Activity details(int position) {
        row(list(R.id.orders_recycle_view), position).findViewById(R.id.orders_lv_item_intent).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call to details needs its
        // own click.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOrdersDetails.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityOrdersDetails.class, next).setup().get();
    }

    private static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Searching from the decor view finds fields anywhere in the window; the "|" after
            // each value keeps an empty field visible in the joined string.
            s.append(text(a.getWindow().getDecorView(), id)).append('|');
        }
        return s.toString();
    }

    @Test
    public void finishedOrdersListAndEachOpensItsDetails() throws Exception {
        openTab("1", 1);
        click(R.id.orders_bt_history);
        // The seed has five finished orders; row 4 is the lowest order number, so the list runs
        // newest first.
        await(() -> rows(list(R.id.orders_recycle_view)) == 5);
        View last = row(list(R.id.orders_recycle_view), 4);
        assertEquals("100000001 已完成 李华", text(last, R.id.orders_tv_code) + " "
                + text(last, R.id.orders_tv_pay_status) + " " + text(last, R.id.orders_tv_name));

        // Row 0 is a refused order with a delivery fee and no invoice or note, so those fields
        // show the screen's placeholder text.
        Activity refused = details(0);
        assertEquals("已拒绝|100000005|2025-03-05 14:10:00|赵强|13900000003|货到付款|北京市西城区金融街9号|"
                        + "￥68.00|￥10.00|￥78.00|信息暂无|信息暂无|",
                texts(refused, R.id.order_details_tv_status, R.id.order_details_tv_num, R.id.order_details_tv_time,
                        R.id.order_details_tv_user, R.id.order_details_tv_phone, R.id.order_details_tv_payment_way,
                        R.id.order_details_tv_address, R.id.order_details_tv_price, R.id.order_details_tv_youfei,
                        R.id.order_details_tv_total, R.id.invoice_type, R.id.order_details_tv_order_note));

        // Row 4 covers the other cases: a single product, free delivery, a full invoice and a
        // note.
        Activity done = details(4);
        RecyclerView products = (RecyclerView) done.findViewById(R.id.order_details_recycler);
        assertEquals(1, products.getAdapter().getItemCount());
        // A price of 98.00 times a quantity of 2 gives the 196.00 goods price, and with free
        // delivery the total equals it.
        assertEquals("西湖龙井绿茶250g|￥98.00|2|", texts(done, R.id.order_details_tv_product_name,
                R.id.order_details_tv_product_price, R.id.order_details_tv_product_qty));
        assertEquals("￥196.00|免运费|￥196.00|发票类型:普通发票|发票抬头:个人|发票内容:明细|周末送货|",
                texts(done, R.id.order_details_tv_price, R.id.order_details_tv_youfei, R.id.order_details_tv_total,
                        R.id.invoice_type, R.id.invoice_head, R.id.invoice_content, R.id.order_details_tv_order_note));
    }

    @Test
    public void orderDetailsLayOutEveryGoodsLine() throws Exception {
        openTab("1", 1);
        click(R.id.orders_bt_history);
        await(() -> rows(list(R.id.orders_recycle_view)) == 5);
        final RecyclerView products = (RecyclerView) details(1).findViewById(R.id.order_details_recycler);
        // The products list fills its rows asynchronously, so the test waits for both rows before
        // reading their names.
        await(() -> rows(products) == 2);
        assertEquals("正山小种红茶150g 黄山毛峰绿茶200g", text(row(products, 0), R.id.order_details_tv_product_name)
                + " " + text(row(products, 1), R.id.order_details_tv_product_name));
    }
}
