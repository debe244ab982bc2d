package com.oblavex.housecareglory.Bean_Classes;

/**
 * One line of an order opened from a work notification: the same fields as EmployeeDashBoardItem.
 */
public class EmployeeOrderDetailsItem extends EmployeeDashBoardItem {
}
