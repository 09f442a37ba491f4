/*
 * Drives ActivityProductList in both of its modes, a category list and a search, each started with
 * an action extra plus a key. names reads every row's product name in order, and tapAndWait taps a
 * sort button and then polls until that order matches, because each sort reloads asynchronously.
 * Checks cover the two-column staggered grid, a deal price shown with the struck-through original,
 * and the hot, best and new marks. They also cover sort toggling, opening a product from a row,
 * and the distinct toasts for an empty category and an empty search.
 */
package com.melnorex.huajindealers.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityProductDetails;
import com.melnorex.huajindealers.activity.ActivityProductList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductListTest extends ShopTestBase {

    /** As ActivityCategory opens it: a grid cell gives action "list" and the leaf id, a search "search" and the text. */
    private ActivityProductList open(String action, String key, String value) {
        // The key depends on the action: a category id goes under "productID" and a search text
        // under "search".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityProductList.class)
                .putExtra("action", action).putExtra(key, value);
        return Robolectric.buildActivity(ActivityProductList.class, i).setup().get();
    }

    private String names(ActivityProductList a) {
        StringBuilder s = new StringBuilder();
        // rows counts adapter items, and row measures and lays out the list on every call, so each
        // position has a bound holder to read.
        for (int i = 0; i < rows(a, R.id.product_list_recyclerView); i++) {
            s.append(text(row(a, R.id.product_list_recyclerView, i), R.id.product_item_content)).append(';');
        }
        return s.toString();
    }

    private void tapAndWait(final ActivityProductList a, int id, final String expected) throws Exception {
        a.findViewById(id).performClick();
        // Polling continues until the whole name order equals the expected string, since the
        // sorted list arrives asynchronously.
        await(() -> names(a).equals(expected));
    }

    @Test
    public void categoryListShowsPricesMarksSortsAndOpensAProduct() throws Exception {
        final ActivityProductList a = open("list", "productID", "11");
        await(() -> rows(a, R.id.product_list_recyclerView) == 2);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.product_list_recyclerView);
        // Two spans make the grid two columns wide.
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());

        View first = row(a, R.id.product_list_recyclerView, 0);   // 128.00, special 98.00, hot and new
        assertEquals("西湖龙井绿茶250g", text(first, R.id.product_item_content));
        assertEquals("￥98.00", text(first, R.id.product_item_price));
        TextView struck = (TextView) first.findViewById(R.id.product_item_discountedPrice);
        assertEquals(View.VISIBLE, struck.getVisibility());
        assertEquals("￥128.00", struck.getText().toString());
        // The original price must carry the strike-through paint flag as well as being visible.
        assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.product_item_hot).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.product_item_best).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.product_item_news).getVisibility());

        View second = row(a, R.id.product_list_recyclerView, 1);  // 68.00 only, best
        assertEquals("￥68.00", text(second, R.id.product_item_price));
        assertEquals(View.GONE, second.findViewById(R.id.product_item_discountedPrice).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.product_item_hot).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.product_item_best).getVisibility());

        // Each sort button toggles: the first tap sorts by price ascending (68.00 before 98.00)
        // and the second reverses it.
        tapAndWait(a, R.id.sort_price_onclick, "黄山毛峰绿茶200g;西湖龙井绿茶250g;");
        tapAndWait(a, R.id.sort_price_onclick, "西湖龙井绿茶250g;黄山毛峰绿茶200g;");
        tapAndWait(a, R.id.sort_product_onclick, "黄山毛峰绿茶200g;西湖龙井绿茶250g;");  // 黄 (huang) before 西 (xi)
        // A second tap on the name sort reverses the ascending order it just gave.
        tapAndWait(a, R.id.sort_product_onclick, "西湖龙井绿茶250g;黄山毛峰绿茶200g;");

        // Tapping the second row must open details with that product's id, "2".
        row(a, R.id.product_list_recyclerView, 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityProductDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("productID"));
    }

    @Test
    public void searchListsAndSortsItsProductsDealPriceFirstAndEmptyListsToast() throws Exception {
        final ActivityProductList a = open("search", "search", "茶");
        await(() -> rows(a, R.id.product_list_recyclerView) == 3);
        View third = row(a, R.id.product_list_recyclerView, 2);   // 88.00 / 79.00 / deal 75.00
        assertEquals("￥75.00", text(third, R.id.product_item_price));
        assertEquals("￥88.00", text(third, R.id.product_item_discountedPrice));
        // The search list toggles between price ascending and descending just as the category list
        // does.
        tapAndWait(a, R.id.sort_price_onclick, "黄山毛峰绿茶200g;正山小种红茶150g;西湖龙井绿茶250g;");
        tapAndWait(a, R.id.sort_price_onclick, "西湖龙井绿茶250g;正山小种红茶150g;黄山毛峰绿茶200g;");

        // The returned activity is not kept; the empty category shows only through the latest
        // toast.
        open("list", "productID", "22");
        await(() -> "对不起,暂且没有商品".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no hits gives a different toast text from an empty category.
        open("search", "search", "咖啡");
        await(() -> "对不起,未找到相应产品信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
