package com.oblavex.housecareglory.Bean_Classes;

/**
 * One category tile of the home screen's menu grid: a SubCatProductItem under the name the home
 * screen uses.
 */
public class Dash_Board_MENU_ITEM extends SubCatProductItem {
}
