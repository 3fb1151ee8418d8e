/*
 * Replacement for the codbking date picker library, which no registry serves: called with the chosen
 * date when the dialog is confirmed.
 */
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
