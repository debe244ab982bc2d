package com.oblavex.housecareglory.Bean_Classes;

/**
 * A newly assigned piece of work: the same fields as EmployeeDashBoardItem.
 */
public class NewTaskDetailsItem extends EmployeeDashBoardItem {
}
