/*
 * Holds one service option's identity, quantity, area, type and prices as Strings, read and
 * written only through plain accessors that store exactly what they are given.
 */
package com.oblavex.housecareglory.Bean_Classes;

/**
 * Model for one service option, in the product details list and in the cart.
 */
public class ProductDetailItem {

    /**
     * Each field is independent: setting product_qty or area does not recompute product_price from
     * per_unit_price. area and edt_area are kept as two separate values, so whoever changes one
     * must update the others that depend on it.
     */
    String product_id, product_name, product_qty, area, attribute_id, per_unit_price, product_price, fld_type, edt_area;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(String attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getPer_unit_price() {
        return per_unit_price;
    }

    public void setPer_unit_price(String per_unit_price) {
        this.per_unit_price = per_unit_price;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getFld_type() {
        return fld_type;
    }

    public void setFld_type(String fld_type) {
        this.fld_type = fld_type;
    }

    /**
     * Returns null until setEdt_area is called, even when area is set.
     */
    public String getEdt_area() {
        return edt_area;
    }

    public void setEdt_area(String edt_area) {
        this.edt_area = edt_area;
    }
}
