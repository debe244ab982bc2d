package com.oblavex.housecareglory.Bean_Classes;

/**
 * Model for one search suggestion: the service name and the page id it opens.
 */
public class SearchProductItem {

    /**
     * name and product_id are set independently, and nothing here checks that they belong
     * together.
     */
    String name, product_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
