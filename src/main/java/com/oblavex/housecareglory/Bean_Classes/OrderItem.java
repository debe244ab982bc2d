/*
 * Holds one order line's identifiers, amounts, product name and status as Strings, moved in and
 * out only through plain accessors with no checks or conversion.
 */
package com.oblavex.housecareglory.Bean_Classes;

/**
 * Model for one order line in My orders. Every field, amounts included, is kept as a String.
 */
public class OrderItem {

    /**
     * id, order_id, order_detail_id and product_id are separate values, and nothing here links
     * them. grand_total, paid, unpaid and bill_payment_amount are independent too, so setting paid
     * does not change unpaid, and any arithmetic between them needs parsing by the caller.
     */
    String id, date, grand_total, order_id, product_id, order_detail_id, unpaid, bill_payment_amount, paid, product_name, status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrder_detail_id() {
        return order_detail_id;
    }

    public void setOrder_detail_id(String order_detail_id) {
        this.order_detail_id = order_detail_id;
    }

    public String getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(String unpaid) {
        this.unpaid = unpaid;
    }

    public String getBill_payment_amount() {
        return bill_payment_amount;
    }

    public void setBill_payment_amount(String bill_payment_amount) {
        this.bill_payment_amount = bill_payment_amount;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    /**
     * status is stored as whatever text was given; no set of allowed values is enforced here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
