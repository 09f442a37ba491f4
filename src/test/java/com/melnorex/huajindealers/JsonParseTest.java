/*
 * Feeds JsonParse hand-built server answers and checks, for each parser, which inputs give null,
 * which give an empty list and which fill beans. The answer helper wraps a data fragment in the
 * code/message/data envelope the parsers read, and UNREADABLE is a body that is not JSON at all.
 * Every parser gets the same kinds of input: a success, an empty answer, a refusal and an
 * unreadable body. A change to one parser's fallback then fails only the matching assertion.
 */
package com.melnorex.huajindealers;

import com.melnorex.huajindealers.bean.ManagementBean;
import com.melnorex.huajindealers.bean.ServiceHistoryBean;
import com.melnorex.huajindealers.utils.JsonParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** JsonParse: what each parser gives for a success, an empty answer, a refusal (code 0) and an unreadable body. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

    /**
     * Not JSON, so every parser takes its failure path: the list parsers must give an empty list
     * and the single-object parsers null.
     */
    private static final String UNREADABLE = "<html>502 Bad Gateway</html>";

    /**
     * Splices data in unquoted, so it must already be valid JSON text: answer(1, "[]") gives
     * {"code":1,"message":"m","data":[]}.
     */
    private static String answer(int code, String data) {
        return "{\"code\":" + code + ",\"message\":\"m\",\"data\":" + data + "}";
    }

    @Test
    public void customerAndFeeHistoryListsAreNullWhenEmptyOrRefusedAndEmptyWhenUnreadable() {
        List<ManagementBean> customers = JsonParse.parseManagementJson(answer(1,
                "[{\"entity_id\":\"103\",\"firstname\":\"赵强\",\"user_mobile\":\"13900000003\",\"default_address\":\"\"}]"));
        ManagementBean c = customers.get(0);
        // Joining the four fields with spaces leaves the empty default_address as a trailing
        // space, so an address read as null or "null" fails here.
        assertEquals("103 赵强 13900000003 ", c.getEntity_id() + " " + c.getFirstname() + " " + c.getUser_mobile() + " " + c.getDefault_address());
        // For customer and fee-history lists, an empty array and a refusal both give null, while
        // an unreadable body gives an empty list, so callers must handle both results.
        assertNull(JsonParse.parseManagementJson(answer(1, "[]")));
        assertNull(JsonParse.parseManagementJson(answer(0, "null")));
        assertEquals(0, JsonParse.parseManagementJson(UNREADABLE).size());

        List<ServiceHistoryBean> history = JsonParse.parseServiceHistoryList(answer(1,
                "[{\"dealer_commission_id\":\"1\",\"reconciliation_date\":\"2025-01-31\",\"dealer_amount\":\"6.40\",\"balance_status\":\"已结算\",\"balance_date\":\"2025-02-05\"}]"));
        assertEquals("2025-01-31 6.40", history.get(0).getReconciliation_date() + " " + history.get(0).getDealer_amount());
        assertNull(JsonParse.parseServiceHistoryList(answer(1, "[]")));
        assertNull(JsonParse.parseServiceHistoryList(answer(0, "null")));
        assertEquals(0, JsonParse.parseServiceHistoryList(UNREADABLE).size());
    }

    @Test
    public void orderCategoryAndProductListsAreEmptyButNeverNullWithoutData() {
        assertEquals("100000007", JsonParse.parseOrderJson(answer(1, "{\"orders\":[{\"increment_id\":\"100000007\"}]}")).get(0).getIncrement_id());
        assertEquals("食品饮料", JsonParse.parseCategoryJson(answer(1, "[{\"name\":\"食品饮料\",\"onechild\":[]}]")).get(0).getName());
        assertEquals("98", JsonParse.parseProductListJson(answer(1, "[{\"id\":\"1\",\"special_price\":\"98\"}]")).get(0).getSpecial_price());
        // In the first input, orders is an empty array. The bare array in the second has no orders
        // key for the order parser. All four inputs must still give a non-null empty list from all
        // three parsers.
        for (String empty : new String[] {answer(1, "{\"orders\":[]}"), answer(1, "[]"), answer(0, "null"), UNREADABLE}) {
            assertEquals(0, JsonParse.parseOrderJson(empty).size());
            assertEquals(0, JsonParse.parseCategoryJson(empty).size());
            assertEquals(0, JsonParse.parseProductListJson(empty).size());
        }
    }

    @Test
    public void singleAnswersAreNullWhenRefusedUnreadableOrAnEmptyCart() {
        assertEquals("绿茶A", JsonParse.parseProductDetails(answer(1, "{\"name\":\"绿茶A\",\"qty\":1}")).getName());
        assertEquals(3, JsonParse.parseShopCartJson(answer(1, "{\"notice\":\"n\",\"cart\":{\"items\":[{\"item_id\":\"1\",\"qty\":3}],\"grand_total\":294.0}}"))
                .getCart().getItems().get(0).getQty());
        // A cart that is an empty string rather than an object counts as an empty cart, so the
        // whole answer is null, not a bean with no items.
        assertNull(JsonParse.parseShopCartJson(answer(1, "{\"notice\":\"n\",\"cart\":\"\"}")));
        assertEquals("未结算", JsonParse.parseServiceCurrentList(answer(1, "{\"balance_status\":\"未结算\",\"list\":[]}")).getBalance_status());
        assertEquals(80, JsonParse.parseReviewsJson(answer(1, "{\"reviews\":[{\"rating\":{\"price\":80}}]}")).getReviews().get(0).getRating().getPrice());
        // An empty data object still yields a bean, so only the code and the body's readability
        // decide null for order details.
        assertNotNull(JsonParse.parseOrderDetails(answer(1, "{}")));
        for (String refused : new String[] {answer(0, "null"), UNREADABLE}) {
            assertNull(JsonParse.parseProductDetails(refused));
            assertNull(JsonParse.parseShopCartJson(refused));
            assertNull(JsonParse.parseServiceCurrentList(refused));
            assertNull(JsonParse.parseReviewsJson(refused));
            assertNull(JsonParse.parseOrderDetails(refused));
        }
    }
}
