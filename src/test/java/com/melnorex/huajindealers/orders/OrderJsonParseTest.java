/*
 * Checks JsonParse on order and fee-history answers in more shapes than the server sends: nested
 * order details, refusals, empty arrays, data of the wrong type and an empty string. Lists are
 * checked with isEmpty, so these assertions also fail with an exception if a parser returns null
 * where an empty list is expected.
 */
package com.melnorex.huajindealers.orders;

import com.melnorex.huajindealers.bean.OrdersBean;
import com.melnorex.huajindealers.bean.ServiceHistoryBean;
import com.melnorex.huajindealers.utils.JsonParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderJsonParseTest {

    @Test
    public void parseOrderJsonReadsOrdersAndGivesAnEmptyListOtherwise() {
        // The order nests order_details with an invoice_info object and a product_info array.
        // OrderDetailsEntity is checked to show that nested objects and lists are mapped too.
        List<OrdersBean> orders = JsonParse.parseOrderJson("{\"code\":1,\"data\":{\"orders\":[{\"increment_id\":\"7\","
                + "\"total\":\"78.00\",\"order_details\":{\"delivery_fee\":\"免运费\",\"invoice_info\":{\"invoice_type\":\"\"},"
                + "\"product_info\":[{\"name\":\"茶\",\"price\":\"68.00\",\"qty\":2}]}}]}}");
        assertEquals(1, orders.size());
        OrdersBean.OrderDetailsEntity details = orders.get(0).getOrder_details();
        assertEquals("7 78.00 免运费 茶 2", orders.get(0).getIncrement_id() + " " + orders.get(0).getTotal() + " "
                + details.getDelivery_fee() + " " + details.getProduct_info().get(0).getName() + " "
                + details.getProduct_info().get(0).getQty());

        assertTrue(JsonParse.parseOrderJson("{\"code\":0,\"message\":\"订单类型有误\",\"data\":null}").isEmpty());
        assertTrue(JsonParse.parseOrderJson("{\"code\":1,\"data\":{\"orders\":[]}}").isEmpty());
        // Here data is an array instead of an object with an orders key; the parser must give an
        // empty list rather than throw.
        assertTrue(JsonParse.parseOrderJson("{\"code\":1,\"data\":[{\"increment_id\":\"7\"}]}").isEmpty());
        assertTrue(JsonParse.parseOrderJson("").isEmpty()); // what the cache reads when nothing was saved
    }

    @Test
    public void parseServiceHistoryListGivesAListNullForNoneAndEmptyOnBadData() {
        List<ServiceHistoryBean> history = JsonParse.parseServiceHistoryList("{\"code\":1,\"data\":[{\"reconciliation_date\":"
                + "\"2025-01-31\",\"dealer_amount\":\"12.80\",\"balance_status\":\"已结算\",\"balance_date\":\"2025-02-05\"}]}");
        assertEquals("2025-01-31 12.80 已结算 2025-02-05", history.get(0).getReconciliation_date() + " "
                + history.get(0).getDealer_amount() + " " + history.get(0).getBalance_status() + " "
                + history.get(0).getBalance_date());

        assertNull(JsonParse.parseServiceHistoryList("{\"code\":1,\"data\":[]}"));
        assertNull(JsonParse.parseServiceHistoryList("{\"code\":0,\"message\":\"x\",\"data\":null}"));
        // Here data is an object instead of an array. Unlike the empty-array case above, this
        // gives an empty list, not null.
        assertTrue(JsonParse.parseServiceHistoryList("{\"code\":1,\"data\":{\"list\":[]}}").isEmpty());
    }
}
