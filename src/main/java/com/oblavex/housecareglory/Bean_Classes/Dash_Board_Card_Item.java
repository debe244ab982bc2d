/*
 * Carries one dashboard card record as thirteen string fields: ids, sort order, discount range,
 * image details, banner type, brand and an active flag. Each field has an unchecked getter and
 * setter. Nothing is computed or validated, so every value is kept as the text it was given and is
 * null until set.
 */
package com.oblavex.housecareglory.Bean_Classes;

public class Dash_Board_Card_Item {
    /**
     * The fields are package-private, so same-package code may bypass the accessors. sort_order is
     * text, so ordering by it without parsing compares strings: "10" sorts before "9".
     */
    String image_id, category_id, product_id, sub_category_id, sort_order, min_discount, max_discount, onlineImage, onlineImageName, onImageUrl, banner_type, brand_name, is_active;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * onlineImage, onlineImageName and onImageUrl are independent fields, and setting one leaves
     * the other two unchanged.
     */
    public String getOnlineImage() {
        return onlineImage;
    }

    public void setOnlineImage(String onlineImage) {
        this.onlineImage = onlineImage;
    }

    public String getOnlineImageName() {
        return onlineImageName;
    }

    public void setOnlineImageName(String onlineImageName) {
        this.onlineImageName = onlineImageName;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOnImageUrl() {
        return onImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    /**
     * is_active is a string, not a boolean, so callers compare it as text; no particular value is
     * enforced here.
     */
    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getMax_discount() {
        return max_discount;
    }

    public void setMax_discount(String max_discount) {
        this.max_discount = max_discount;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public String getMin_discount() {
        return min_discount;
    }

    public void setMin_discount(String min_discount) {
        this.min_discount = min_discount;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
