/*
 * Checks ActivityReviewsList for a product with two reviews and for one with none. Each review row
 * shows its author, time, title and body, plus three RatingBars whose lit stars are counted by
 * stars, where 100 maps to 5 stars and 80 to 4. For product 2 only the empty-list toast is
 * checked.
 */
package com.melnorex.huajindealers.shop;

import android.content.Intent;
import android.view.View;

import com.melnorex.huajindealers.R;
import com.melnorex.huajindealers.activity.ActivityReviewsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ReviewsListTest extends ShopTestBase {

    /** As the product page's review row opens it. */
    private static ActivityReviewsList open(String productID) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityReviewsList.class).putExtra("productID", productID);
        return Robolectric.buildActivity(ActivityReviewsList.class, i).setup().get();
    }

    @Test
    public void reviewsShowEachReviewWithItsThreeStarRowsAndNoneToasts() throws Exception {
        final ActivityReviewsList a = open("1");
        // Reviews load asynchronously and rows is 0 until the adapter is set, so the wait is on
        // the item count.
        await(() -> rows(a, R.id.reviews_list_recyclerView) == 2);
        View first = row(a, R.id.reviews_list_recyclerView, 0);
        assertEquals("李华", text(first, R.id.reviews_tv_name));
        assertEquals("2025-02-01 10:12:00", text(first, R.id.reviews_tv_create_time));
        assertEquals("茶香很正", text(first, R.id.reviews_tv_title));
        assertEquals("包装精美，送人很合适。", text(first, R.id.reviews_tv_content));
        assertEquals(5, stars(first.findViewById(R.id.ratingbar1)));   // price 100
        assertEquals(4, stars(first.findViewById(R.id.ratingbar2)));   // cost 80
        assertEquals(5, stars(first.findViewById(R.id.ratingbar3)));   // quality 100
        View second = row(a, R.id.reviews_list_recyclerView, 1);
        assertEquals("王芳", text(second, R.id.reviews_tv_name));
        assertEquals(3, stars(second.findViewById(R.id.ratingbar1)));
        // The second review is checked only on its first and third bars.
        assertEquals(4, stars(second.findViewById(R.id.ratingbar3)));

        // The second activity is not kept; the empty case shows only through the latest toast.
        open("2");
        await(() -> "对不起,目前暂无评论".equals(ShadowToast.getTextOfLatestToast()));
    }
}
