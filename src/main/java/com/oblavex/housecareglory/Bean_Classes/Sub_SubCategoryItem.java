/*
 * Holds one sub-subcategory record as five string fields that link it to its sub-category and main
 * category, with plain getters and setters and no checks.
 */
package com.oblavex.housecareglory.Bean_Classes;

public class Sub_SubCategoryItem {

    /**
     * The fields are package-private, start as null, and keep their ids as text.
     */
    String sub_category_id, main_category, sub_subcategory_name, sub_subcategory_id, Category_Name;

    public String getSub_subcategory_name() {
        return sub_subcategory_name;
    }

    public void setSub_subcategory_name(String sub_subcategory_name) {
        this.sub_subcategory_name = sub_subcategory_name;
    }

    public String getMain_category() {
        return main_category;
    }

    public void setMain_category(String main_category) {
        this.main_category = main_category;
    }

    public String getCategory_Name() {
        return Category_Name;
    }

    /**
     * The parameter differs from Category_Name only in case, so the field is assigned without a
     * this prefix.
     */
    public void setCategory_Name(String category_Name) {
        Category_Name = category_Name;
    }

    public String getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(String sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public String getSub_subcategory_id() {
        return sub_subcategory_id;
    }

    public void setSub_subcategory_id(String sub_subcategory_id) {
        this.sub_subcategory_id = sub_subcategory_id;
    }
}
