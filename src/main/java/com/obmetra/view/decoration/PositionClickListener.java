/*
 * Callback for a tapped list item: its position or code, and a value.
 */
package com.obmetra.view.decoration;

/**
 * 列表项点击回调：位置（或动作码）和所带的值
 */
public interface PositionClickListener {

    void onItemClick(int position, String value);
}
