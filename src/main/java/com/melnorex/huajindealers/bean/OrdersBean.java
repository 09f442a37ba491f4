/*
 * Holds one order as read-only data: identifiers, status, customer and totals as strings, plus a
 * nested details object with the product lines, payment, delivery fee, invoice data, note and
 * address. Every class in the tree implements Serializable, so a whole order can be passed as one
 * object, for example as an Intent extra. A nested class that did not implement it would make
 * serialization fail at runtime.
 */
package com.melnorex.huajindealers.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 订单实体类
 */
public class OrdersBean implements Serializable {
    private String increment_id;
    private String total_item_count;
    private String status;
    private String customer_name;
    /**
     * Amounts, counts and dates are all kept as strings, so callers must parse them before doing
     * arithmetic, for example with HuaJinUtils.formatPrice.
     */
    private String total;
    private String created_at;
    private String user_mobile;
    private OrderDetailsEntity order_details;

    public String getIncrement_id() {
        return increment_id;
    }

    public String getTotal_item_count() {
        return total_item_count;
    }

    public String getStatus() {
        return status;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getTotal() {
        return total;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public OrderDetailsEntity getOrder_details() {
        return order_details;
    }

    /**
     * Must stay Serializable, along with its nested classes, because it is a field of the
     * Serializable OrdersBean.
     */
    public static class OrderDetailsEntity implements Serializable {
        private List<ProductInfoEntity> product_info;
        private String payment;
        private String delivery_fee;
        private InvoiceInfoEntity invoice_info;
        private String order_note;
        private String address;

        public List<ProductInfoEntity> getProduct_info() {
            return product_info;
        }

        public String getPayment() {
            return payment;
        }

        public String getDelivery_fee() {
            return delivery_fee;
        }

        public InvoiceInfoEntity getInvoice_info() {
            return invoice_info;
        }

        public String getOrder_note() {
            return order_note;
        }

        public String getAddress() {
            return address;
        }

        /**
         * One product line. price and qty are both strings, so a line total means parsing both;
         * for example, price "12.50" times qty "2" gives 25.00.
         */
        public static class ProductInfoEntity implements Serializable {
            private String name;
            private String price;
            private String qty;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getQty() {
                return qty;
            }
        }

        public static class InvoiceInfoEntity implements Serializable {
            private String invoice_type;
            private String invoice_head;
            private String invoice_content;

            public String getInvoice_type() {
                return invoice_type;
            }

            public String getInvoice_head() {
                return invoice_head;
            }

            public String getInvoice_content() {
                return invoice_content;
            }
        }
    }
}
