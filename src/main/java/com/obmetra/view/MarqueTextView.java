/*
 * A single-line TextView whose text scrolls as a marquee without end; isFocused always reports
 * true so the marquee runs without the view ever taking input focus.
 */
package com.obmetra.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：单行滚动显示，不需要获得焦点
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        super(context);
        init();
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee with no limit.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView只在有焦点时滚动，这里始终返回true
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
