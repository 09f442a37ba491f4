/*
 * Exercises ActivityProductDetails against the test server. open starts it with a productID extra
 * and waits for show_view to become visible, which marks the product as loaded. The main test
 * checks every text field, the image pager with its dot indicator, the collapsible parameters
 * block and the quantity stepper. It also checks that adding to the cart updates both the badge
 * and the server cart, and that the review row opens the reviews screen. The second test covers
 * the refusal for an out-of-stock product, the placeholder for missing info and free shipping on a
 * high price.
 */
package com.melnorex.huajindealers.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityProductDetails;
import com.melnorex.huajindealers.activity.ActivityReviewsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailsTest extends ShopTestBase {

    /** As ActivityProductList opens it. */
    static ActivityProductDetails open(String productID) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetails.class).putExtra("productID", productID);
        final ActivityProductDetails a = Robolectric.buildActivity(ActivityProductDetails.class, i).setup().get();
        // show_view turning visible is the only readiness signal; fields read before it would
        // still hold layout defaults.
        await(() -> a.findViewById(R.id.show_view).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void productPageShowsTheProductAndAddsTheChosenQuantityToTheCart() throws Exception {
        // One unit of item 2 is preloaded so the badge starts at 1; adding 2 of item 1 later must
        // make it 3.
        http("POST", "api/rest/cart", "{\"customer_id\":\"101\",\"qty\":1,\"id\":\"2\"}");
        final ActivityProductDetails a = open("1");
        // The badge is loaded apart from the product, so it gets its own wait even after open
        // returned.
        await(() -> "1".equals(text(a, R.id.product_cart_icon)));

        assertEquals("西湖龙井绿茶250g", text(a, R.id.product_details_tv_title));
        assertEquals("￥98.00", text(a, R.id.product_details_tv_price));
        assertEquals("TEA-LJ-250", text(a, R.id.product_details_tv_sku));
        assertEquals("用户评论(2条)", text(a, R.id.product_details_tv_reviews_count));
        assertEquals("￥10.00", text(a, R.id.product_details_tv_shipping));
        assertEquals("西湖", text(a, R.id.product_details_tv_brand));
        assertEquals("茶叶250g×1, 礼盒×1", text(a, R.id.package_tv_content));
        assertEquals("七天无理由退换", text(a, R.id.shouhou_tv_content));
        assertEquals("产地:浙江杭州\n净含量:250g\n保质期:18个月", text(a, R.id.guige_tv_content));
        // Scores are out of 100 with 20 per star, so 80 lights 4 of 5; ReviewsListTest checks the
        // same scale with 100 giving 5.
        assertEquals(4, stars(a.findViewById(R.id.ratingbar1)));   // mean 80
        assertEquals("有货", text(a, R.id.product_details_tv_stock_name));

        ViewPager pager = (ViewPager) a.findViewById(R.id.product_details_viewPager_item);
        RadioGroup dots = (RadioGroup) a.findViewById(R.id.product_details_indicator_item);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        // Moving to page 1 must check the second dot; the match is by the radio button's view id.
        assertEquals(dots.getChildAt(1).getId(), dots.getCheckedRadioButtonId());

        View params = a.findViewById(R.id.guige_tv_content);
        // The parameters row toggles: the first click shows the text and the second hides it
        // again.
        a.findViewById(R.id.guige_rl_list).performClick();
        assertEquals(View.VISIBLE, params.getVisibility());
        a.findViewById(R.id.guige_rl_list).performClick();
        assertEquals(View.GONE, params.getVisibility());

        // Minus at 1 leaves 1, so the stepper has a floor of one; then plus, plus, minus goes 1,
        // 2, 3, 2.
        a.findViewById(R.id.product_details_cart_jian).performClick();
        assertEquals("1", text(a, R.id.product_details_cart_num));
        a.findViewById(R.id.product_details_cart_jia).performClick();
        a.findViewById(R.id.product_details_cart_jia).performClick();
        a.findViewById(R.id.product_details_cart_jian).performClick();
        assertEquals("2", text(a, R.id.product_details_cart_num));

        a.findViewById(R.id.product_details_ll_add_cart).performClick();
        // The badge adds the chosen 2 to the 1 already in the cart.
        await(() -> "3".equals(text(a, R.id.product_cart_icon)));
        String cart = http("GET", "api/rest/getcart/101", null).replaceAll("\\s", "");
        // row_total 196.00 is 2 × 98.00; in this JSON price is a string while row_total is a
        // number.
        assertTrue(cart, cart.contains("\"name\":\"西湖龙井绿茶250g\",\"price\":\"98.00\",\"row_total\":196.00,\"qty\":2"));

        a.findViewById(R.id.details_rl_review).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityReviewsList.class.getName(), next.getComponent().getClassName());
        // The review row passes the same productID on, so the list shows this product's reviews.
        assertEquals("1", next.getStringExtra("productID"));
    }

    @Test
    public void outOfStockProductCannotBeBoughtAndMissingInfoSaysSo() throws Exception {
        // Product 4 has no stock, no after-sale text and no reviews.
        ActivityProductDetails a = open("4");
        assertEquals("无货", text(a, R.id.product_details_tv_stock_name));
        assertEquals("信息暂无", text(a, R.id.shouhou_tv_content));
        assertEquals("用户评论(0条)", text(a, R.id.product_details_tv_reviews_count));
        a.findViewById(R.id.product_details_ll_add_cart).performClick();
        // The toast is checked without an await, so the refusal is shown synchronously on the
        // click.
        assertEquals("没有库存不能购买", ShadowToast.getTextOfLatestToast());

        // a is reassigned to a second activity, and open waits again for that activity's own load.
        a = open("6");   // deal price 299.00 reaches free shipping
        assertEquals("￥299.00", text(a, R.id.product_details_tv_price));
        assertEquals("免运费", text(a, R.id.product_details_tv_shipping));
    }
}
