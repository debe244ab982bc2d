/*
 * Holds a search-history row's id and name as Strings, passed through plain accessors without
 * checks.
 */
package com.oblavex.housecareglory.Bean_Classes;

/**
 * Model for one saved search-history row.
 */
public class SearchItem {

    String id, name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
