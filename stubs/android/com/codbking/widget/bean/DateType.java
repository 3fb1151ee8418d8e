/*
 * Replacement for the codbking date picker library, which no registry serves: the kinds of date
 * the dialog picks (the app picks only a year and month).
 */
package com.codbking.widget.bean;

public enum DateType {
    /** Year and month. */
    TYPE_YM
}
