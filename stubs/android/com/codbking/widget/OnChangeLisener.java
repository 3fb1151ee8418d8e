/*
 * Replacement for the codbking date picker library, which no registry serves: called with the new
 * date whenever the picker's date changes.
 */
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
