/*
 * Holds one product row for a list: id, name, three price strings, an image reference and the hot,
 * best and news flags. All values are strings with getters only, so the caller must parse flags
 * and prices or compare them as text.
 */
package com.melnorex.huajindealers.bean;

/**
 * @Description: 产品列表实体类
 */
public class ProductListBean {
    private String id;
    private String name;
    private String price;
    private String special_price;
    private String deal_price;
    private String image;
    private String hot;
    private String best;
    private String news;

    public String getId() {
        return id;
    }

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

    public String getImage() {
        return image;
    }

    public String getHot() {
        return hot;
    }

    public String getBest() {
        return best;
    }

    public String getNews() {
        return news;
    }
}
