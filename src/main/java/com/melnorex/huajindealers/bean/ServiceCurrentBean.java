/*
 * Holds a dealer's current service-fee statement: the dealer's total amount, a balance status, a
 * reconciliation date and the list of orders behind it. Each order row has its id, customer, date,
 * order amount and dealer amount.
 */
package com.melnorex.huajindealers.bean;

import java.util.List;

/**
 * @Description: 当前服务费实体类
 */
public class ServiceCurrentBean {
    private String dealer_amount;
    private String balance_status;
    private String reconciliation_date;
    private List<ListEntity> list;

    public String getDealer_amount() {
        return dealer_amount;
    }

    public String getBalance_status() {
        return balance_status;
    }

    public String getReconciliation_date() {
        return reconciliation_date;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * dealer_amount appears both here, per order, and on the statement, and nothing in this class
     * checks that the rows add up to the total.
     */
    public static class ListEntity {
        private String increment_id;
        private String customer_name;
        private String order_date;
        private String order_amount;
        private String dealer_amount;

        public String getIncrement_id() {
            return increment_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getOrder_date() {
            return order_date;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getDealer_amount() {
            return dealer_amount;
        }
    }
}
