/*
 * Holds one advertisement or banner record as ten string fields. Each field is read and written
 * through a plain getter and setter pair, with no checks or conversion. Every field is null until
 * set, and ids and discounts stay as text.
 */
package com.oblavex.housecareglory.Bean_Classes;

public class AdItem {

    /**
     * The fields are package-private, so code in this package can read or write them without the
     * accessors. min_discount and max_discount are strings, so the caller must parse them before
     * doing any arithmetic.
     */
    String hps_image_id, category_id, product_id, min_discount, max_discount, image_name, banner_type, brand_name, Slider_Product, sub_category_id;

    public String getHps_image_id() {
        return hps_image_id;
    }

    public void setHps_image_id(String hps_image_id) {
        this.hps_image_id = hps_image_id;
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

    public String getSlider_Product() {
        return Slider_Product;
    }

    /**
     * The parameter differs from the field only in case, so the assignment works without a this
     * prefix.
     */
    public void setSlider_Product(String slider_Product) {
        Slider_Product = slider_Product;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getMin_discount() {
        return min_discount;
    }

    public void setMin_discount(String min_discount) {
        this.min_discount = min_discount;
    }

    public String getMax_discount() {
        return max_discount;
    }

    public void setMax_discount(String max_discount) {
        this.max_discount = max_discount;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
