/*
 * Tests ordering for a customer through ActivityCategory and uses the server's cart to check the
 * badge. addToCart seeds carts on the server, texts flattens a list's visible texts into one
 * comparable string, and open builds the category screen and waits until its left list shows at
 * least two categories. Every list check goes through texts, so any change to the row layouts
 * changes the expected strings.
 */
package com.melnorex.huajindealers;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melnorex.huajindealers.activity.ActivityCategory;
import com.melnorex.huajindealers.activity.ActivityProductList;
import com.melnorex.huajindealers.utils.JsonCacheUtils;
import com.melnorex.huajindealers.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: ordering for a customer through the category screen; the two-hour category cache; the cart badge. */
public class CategoryOrderTest extends ServerTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        saveDealer("1");
    }

    /** Puts qty of product id in the customer's cart on the server, as the product page would. */
    private static void addToCart(String customer, String id, int qty) throws Exception {
        // The JSON body names the customer, the quantity and the product id, and the server's
        // "code":1 reply marks success.
        String json = "{\"customer_id\":\"" + customer + "\",\"qty\":" + qty + ",\"id\":\"" + id + "\"}";
        assertTrue(http("POST", "api/rest/cart", json).contains("\"code\":1"));
    }

    /** The texts of a list's rows, each row's texts joined: a left row is its name, a right row "group:cell,cell". */
    private static String texts(View v) {
        // A TextView contributes its text; any other leaf view contributes nothing.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (!(v instanceof ViewGroup)) return "";
        StringBuilder s = new StringBuilder();
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            // Hidden children and empty subtrees are skipped, so they add no separators.
            if (g.getChildAt(i).getVisibility() != View.VISIBLE) continue;
            String t = texts(g.getChildAt(i));
            if (t.isEmpty()) continue;
            // The separator depends on the parent: GridView cells join with ',', RecyclerView rows
            // with ';' and any other group with ':'. One right-hand row therefore reads like
            // "茶叶冲饮:绿茶,红茶".
            if (s.length() > 0) s.append(g instanceof GridView ? "," : g instanceof RecyclerView ? ";" : ":");
            s.append(t);
        }
        return s.toString();
    }

    private static ActivityCategory open(Intent intent) throws Exception {
        final ActivityCategory a = Robolectric.buildActivity(ActivityCategory.class, intent).setup().get();
        // A ';' appears only once the left list has two rows, which means the categories have
        // loaded.
        await(() -> texts(a.findViewById(R.id.left_recyclerView)).contains(";"));
        return a;
    }

    @Test
    public void orderingForACustomerBrowsesCategoriesAndOpensTheProductList() throws Exception {
        // Customer 101 gets 2 of product 1 and 3 of product 3, so the badge should show 5.
        addToCart("101", "1", 2);
        addToCart("101", "3", 3);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView customers = (RecyclerView) main.findViewById(R.id.management_recycle_view);
        await(() -> customers.getChildCount() == 3);
        // The first customer row's proxy-buy button stores that customer's id and phone and opens
        // the category screen.
        customers.getChildAt(0).findViewById(R.id.management_bt_proxy_bug).performClick();
        assertEquals("101", PreferencesUtils.getCustomerId(app));
        assertEquals("13900000001", PreferencesUtils.getCustomerPhone(app));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), next.getComponent().getClassName());

        final ActivityCategory a = open(next);
        final TextView badge = (TextView) a.findViewById(R.id.product_cart_icon);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("5", badge.getText().toString());
        RecyclerView left = (RecyclerView) a.findViewById(R.id.left_recyclerView);
        final RecyclerView right = (RecyclerView) a.findViewById(R.id.right_recyclerView);
        assertEquals("食品饮料;家用电器", texts(left));
        assertEquals("茶叶冲饮:绿茶,红茶;粮油调味:食用油,大米", texts(right));
        // Choosing the second category replaces the right-hand groups with that category's own
        // groups.
        left.getChildAt(1).performClick();
        await(() -> texts(right).equals("厨房电器:电饭煲,电水壶;生活电器:电风扇"));

        GridView grid = (GridView) right.getChildAt(0).findViewById(R.id.category_grid_view);
        // The first cell of the first group opens the product list in "list" mode for product id
        // 21.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityProductList.class.getName(), list.getComponent().getClassName());
        assertEquals("list", list.getStringExtra("action"));
        assertEquals("21", list.getStringExtra("productID"));

        EditText search = (EditText) a.findViewById(R.id.category_ed_search);
        // A search of only a space is rejected with a toast, while real text opens the list in
        // "search" mode and passes the text on.
        search.setText(" ");
        a.findViewById(R.id.category_rl_search_onclick).performClick();
        assertEquals("对不起,搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search.setText("茶");
        a.findViewById(R.id.category_rl_search_onclick).performClick();
        Intent found = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityProductList.class.getName(), found.getComponent().getClassName());
        assertEquals("search", found.getStringExtra("action"));
        assertEquals("茶", found.getStringExtra("search"));
    }

    @Test
    public void categoriesAreReadFromTheCacheForTwoHoursThenFetchedAgain() throws Exception {
        // The first open fetches the categories and saves the category file. Editing that file
        // then shows whether the second open read the cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, ActivityCategory.class);
        open(intent);
        JsonCacheUtils.saveCategoryFile(JsonCacheUtils.readCategoryFile().replace("食品饮料", "缓存的分类"));

        assertEquals("缓存的分类;家用电器", texts(open(intent).findViewById(R.id.left_recyclerView)));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        // An update time 121 minutes ago is past the two-hour window, so the next open fetches
        // again and the original name returns. The date format must match the one the app parses.
        PreferencesUtils.setCategoryUpdateTime(app, format.format(new Date(System.currentTimeMillis() - 121 * 60 * 1000)));
        assertEquals("食品饮料;家用电器", texts(open(intent).findViewById(R.id.left_recyclerView)));
    }

    @Test
    public void cartBadgeSumsTheQuantitiesOfEachCustomersOwnCart() throws Exception {
        // Two adds of product 2 (1 and 3) and one of product 6 (2) give 6, so the badge totals
        // quantities rather than counting lines.
        addToCart("102", "2", 1);
        addToCart("102", "2", 3);
        addToCart("102", "6", 2);
        PreferencesUtils.setCustomerId(app, "102");
        final TextView badge = (TextView) open(new Intent(app, ActivityCategory.class)).findViewById(R.id.product_cart_icon);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("6", badge.getText().toString());

        // Customer 103 has no cart, so the badge stays GONE; the check runs as soon as the
        // categories have loaded.
        PreferencesUtils.setCustomerId(app, "103");
        TextView none = (TextView) open(new Intent(app, ActivityCategory.class)).findViewById(R.id.product_cart_icon);
        assertEquals(View.GONE, none.getVisibility());
    }
}
