/*
 * Gathers fixed server addresses as string constants: a site base, image folders for categories,
 * sub-categories, banners and sliders, an SMS gateway prefix and a page-loading path.
 */
package com.oblavex.housecareglory.Constants;

public class URLConstants {
    public static final String SITE_URL = "http://storefront.example/admin/admin/";
    public static final String IMAGCAT = "http://storefront.example/admin/upload/category/";
    public static final String SUBIMAGCAT = "http://storefront.example/admin/upload/subcategory/";

    public static final String IMABANNER = "http://storefront.example/admin/upload/banner/";
    public static final String BANNERIMAGEURL = "http://storefront.example/admin/upload/slider/";

    /**
     * Ends with an ampersand, so further query parameters can be appended straight after it.
     */
    public static final String SMS = "http://203.0.113.10/smsapi/httpapi.jsp?username=YOUR_SMS_USERNAME&password=YOUR_SMS_PASSWORD&from=YOUR_SENDER_ID&";

  public static final String WebView = "http://storefront.example/admin/User/load_page_data/";




}
