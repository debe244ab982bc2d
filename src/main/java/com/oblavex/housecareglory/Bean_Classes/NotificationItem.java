/*
 * Carries a payment notification's name, amount and date as raw Strings that pass through plain
 * accessors unchanged.
 */
package com.oblavex.housecareglory.Bean_Classes;

/**
 * Model for one payment notification row.
 */
public class NotificationItem {

    /**
     * amount is text, not a number, so totals or comparisons need parsing first; an unset field
     * reads as null.
     */
    String name, amount, payment_notification_date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayment_notification_date() {
        return payment_notification_date;
    }

    public void setPayment_notification_date(String payment_notification_date) {
        this.payment_notification_date = payment_notification_date;
    }
}
