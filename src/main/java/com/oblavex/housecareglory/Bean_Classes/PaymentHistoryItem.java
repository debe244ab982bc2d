package com.oblavex.housecareglory.Bean_Classes;

/**
 * Model for one payment made on an order.
 */
public class PaymentHistoryItem {

    /**
     * Both values stay as text, so a caller that sums amounts has to parse them.
     */
    String amount, date;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
