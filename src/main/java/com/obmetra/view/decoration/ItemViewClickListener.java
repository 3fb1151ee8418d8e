/*
 * Callback for a tapped list item: the tapped View and its string value.
 */
package com.obmetra.view.decoration;

import android.view.View;

/**
 * 列表项点击回调：被点的View和所带的值
 */
public interface ItemViewClickListener {

    void onItemClick(View view, String value);
}
