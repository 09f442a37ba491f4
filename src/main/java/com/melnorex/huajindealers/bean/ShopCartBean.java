/*
 * Holds a shopping cart: a notice string and a cart with its items and money totals. The cart
 * totals and each item's row_total are doubles, while each item's unit price stays a string, so
 * comparing them needs parsing first.
 */
package com.melnorex.huajindealers.bean;

import java.util.List;

/**
 * @Description: 购物车实体类
 */
public class ShopCartBean {
    private String notice;
    private CartEntity cart;

    public String getNotice() {
        return notice;
    }

    public CartEntity getCart() {
        return cart;
    }

    public static class CartEntity {
        private List<ItemsEntity> items;
        /**
         * Totals are stored as given, not computed here. Doubles carry binary rounding, for
         * example 0.1 + 0.2 reads 0.30000000000000004, so format them before display.
         */
        private double subtotal;
        private double shipping;
        private double discount;
        private double grand_total;

        public List<ItemsEntity> getItems() {
            return items;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public double getShipping() {
            return shipping;
        }

        public double getDiscount() {
            return discount;
        }

        public double getGrand_total() {
            return grand_total;
        }

        public static class ItemsEntity {
            private String item_id;
            private String name;
            private String price;
            private double row_total;
            private int qty;
            /**
             * has_qty is an int kept beside qty; both read 0 when absent.
             */
            private int has_qty;
            private String img_url;

            public String getItem_id() {
                return item_id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public double getRow_total() {
                return row_total;
            }

            public int getQty() {
                return qty;
            }

            public int getHas_qty() {
                return has_qty;
            }

            public String getImg_url() {
                return img_url;
            }
        }
    }
}
