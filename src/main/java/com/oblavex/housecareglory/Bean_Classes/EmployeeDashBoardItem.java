/*
 * Holds one assigned-work record as nine String fields that setters copy in and getters hand back,
 * with no parsing or checks, so a field never set reads as null; EmployeeOrderDetailsItem and
 * NewTaskDetailsItem reuse it unchanged.
 */
package com.oblavex.housecareglory.Bean_Classes;

/**
 * Model for one piece of work assigned to an employee. user_id holds the customer's name as the server sends it.
 */
public class EmployeeDashBoardItem {

    /**
     * The fields are package-private, so other classes in Bean_Classes can read or write them
     * without the accessors. sub_total, date and time stay raw text, and anything that needs a
     * number or a real date must parse it itself.
     */
    String product_id, order_id, user_id, sub_total, time, address, date, fld_contain_name, order_detail_id;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFld_contain_name() {
        return fld_contain_name;
    }

    public void setFld_contain_name(String fld_contain_name) {
        this.fld_contain_name = fld_contain_name;
    }

    public String getOrder_detail_id() {
        return order_detail_id;
    }

    public void setOrder_detail_id(String order_detail_id) {
        this.order_detail_id = order_detail_id;
    }
}
