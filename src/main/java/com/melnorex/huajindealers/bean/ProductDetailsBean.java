/*
 * Holds the full detail of one product: prices, SKU, review count and rating summary, texts such
 * as description, brand, packing list and after-sale service, stock quantity, and a list of
 * gallery image URLs. Only getters exist, and every value except qty is a string, so the caller
 * must parse numbers.
 */
package com.melnorex.huajindealers.bean;

import java.util.List;

/**
 * @Description: 产品详情实体类
 */
public class ProductDetailsBean {
    private String name;
    /**
     * Three price fields sit side by side, and the code that shows them decides which one applies.
     */
    private String price;
    private String special_price;
    private String deal_price;
    private String sku;
    private String reviewsCount;
    private String description;
    private String shipping_fee;
    private String brand;
    private String packing_list;
    private String aftersale_service;
    private String other_product_parameters;
    private String rating_summary;
    /**
     * qty is a primitive int, so a missing value reads as 0, while the string fields read as null.
     */
    private int qty;
    private List<GalleryImagesEntity> galleryImages;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public String getDeal_price() {
        return deal_price;
    }

    public String getSku() {
        return sku;
    }

    public String getReviewsCount() {
        return reviewsCount;
    }

    public String getDescription() {
        return description;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getBrand() {
        return brand;
    }

    public String getPacking_list() {
        return packing_list;
    }

    public String getAftersale_service() {
        return aftersale_service;
    }

    public String getOther_product_parameters() {
        return other_product_parameters;
    }

    public String getRating_summary() {
        return rating_summary;
    }

    public int getQty() {
        return qty;
    }

    public List<GalleryImagesEntity> getGalleryImages() {
        return galleryImages;
    }

    /**
     * Each gallery entry wraps a single image URL.
     */
    public static class GalleryImagesEntity {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
