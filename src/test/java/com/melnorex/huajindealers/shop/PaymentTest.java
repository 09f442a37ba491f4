/*
 * Follows checkout from the cart to payment. First a cart holding 2 units for customer 101 is
 * opened, and ActivityShopPayment is started the way the cart's pay button starts it. The test
 * then checks the WebView's checkout URL and posts the page's form straight to the server. The
 * dealer's order list must then show a new order awaiting shipment with the right total. Back from
 * payment must finish both the cart and the payment screen and start MainActivity, and a second
 * test covers ActivityPayment's title and back button.
 */
package com.melnorex.huajindealers.shop;

import android.content.Intent;
import android.webkit.WebView;

import com.melnorex.huajindealers.MainActivity;
import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityPayment;
import com.melnorex.huajindealers.activity.ActivityShopCart;
import com.melnorex.huajindealers.activity.ActivityShopPayment;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends ShopTestBase {

    @Test
    public void paymentLoadsTheCustomersCheckoutWhoseOrderTheDealerThenShipsAndBackGoesHome() throws Exception {
        // Seeds item 3 with quantity 2 on the server before the cart opens, so the saved cart
        // count reaches 2.
        http("POST", "api/rest/cart", "{\"customer_id\":\"101\",\"qty\":2,\"id\":\"3\"}");
        Intent toCart = new Intent(RuntimeEnvironment.getApplication(), ActivityShopCart.class).putExtra("customerId", "101");
        final ActivityShopCart cart = Robolectric.buildActivity(ActivityShopCart.class, toCart).setup().get();
        // The count is polled because the cart loads asynchronously; being 2 here is what makes
        // the later 0 show that payment reset it.
        await(() -> PreferencesUtils.getCartNum(cart) == 2);

        Intent toPay = new Intent(cart, ActivityShopPayment.class).putExtra("customer_id", "101");   // as the cart's pay button
        ActivityShopPayment pay = Robolectric.buildActivity(ActivityShopPayment.class, toPay).setup().get();
        assertEquals("结算付款", text(pay, R.id.tv_common_title_name));
        // The URL comes from Robolectric's WebView shadow; nothing is rendered.
        String url = shadowOf((WebView) pay.findViewById(R.id.webView1)).getLastLoadedUrl();
        String host = System.getProperty("huajin.api.host");
        assertEquals(host + "onestepcheckout/index/index/customer_id/101/from/app/micropay/c/app_name/app_dealer", url);
        assertEquals(0, PreferencesUtils.getCartNum(pay));

        // The page's form, posted as the WebView would.
        String page = http("GET", url.substring(host.length()), null);
        // The group leaves out the leading slash of the form action, giving another relative path
        // for http.
        Matcher action = Pattern.compile("<form method=\"post\" action=\"/([^\"]*)\"").matcher(page);
        assertTrue(page, action.find());
        // The body is URL-encoded form data with an address and an empty invoice head and note, as
        // the form would submit it.
        http("POST", action.group(1), "address=%E5%8C%97%E4%BA%AC%E5%B8%82%E6%9C%9D%E9%98%B3%E5%8C%BA%E5%85%89%E5%8D%8E%E8%B7%AF1%E5%8F%B7&invoice_head=&order_note=");
        // Removing all whitespace makes the contains checks independent of how the server lays out
        // its JSON.
        String toShip = http("GET", "api/rest/dealerorder/1/2/1", null).replaceAll("\\s", "");
        assertTrue(toShip, toShip.contains("\"increment_id\":\"100000009\",\"status\":\"待发货\""));
        assertTrue(toShip, toShip.contains("\"customer_name\":\"李华\",\"total\":\"160.00\""));   // 2 × 75.00 + 10.00 shipping

        pay.findViewById(R.id.rl_title_left_back).performClick();
        // Both activities must finish, so that no cart screen is left under the home screen.
        assertTrue(cart.isFinishing());
        assertTrue(pay.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentChoiceScreenShowsItsTitleAndBackClosesIt() {
        ActivityPayment a = Robolectric.buildActivity(ActivityPayment.class).setup().get();
        assertEquals("结算付款", text(a, R.id.tv_common_title_name));
        a.findViewById(R.id.rl_title_left_back).performClick();
        assertTrue(a.isFinishing());
    }
}
