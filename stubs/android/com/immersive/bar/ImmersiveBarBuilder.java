/*
 * Replacement for the immersive status bar library, which no registry serves: records the status
 * bar settings an activity asks for and applies them to its window on init().
 */
package com.immersive.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveBarBuilder {

    private final Activity activity;

    /** The status bar colour to set, or null to keep the theme's. */
    private Integer statusBarColor;
    private boolean darkFont;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;

    private ImmersiveBarBuilder(Activity activity) {
        this.activity = activity;
    }

    public static ImmersiveBarBuilder with(Activity activity) {
        return new ImmersiveBarBuilder(activity);
    }

    /**
     * Forgets the settings made so far.
     */
    public ImmersiveBarBuilder reset() {
        statusBarColor = null;
        darkFont = false;
        fitsSystemWindows = false;
        keyboardEnable = false;
        return this;
    }

    /**
     * Makes the status bar transparent.
     */
    public ImmersiveBarBuilder transparentBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * Colours the status bar with the colour resource colorRes.
     */
    public ImmersiveBarBuilder barColor(int colorRes) {
        statusBarColor = activity.getResources().getColor(colorRes);
        return this;
    }

    /**
     * Dark status bar icons and text, for a light bar (Android 6.0 and later).
     */
    public ImmersiveBarBuilder darkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /**
     * Whether the activity's content view keeps clear of the system bars.
     */
    public ImmersiveBarBuilder fitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    /**
     * Whether the window resizes for the soft keyboard, so inputs stay above it.
     */
    public ImmersiveBarBuilder keyboardEnable(boolean keyboardEnable) {
        this.keyboardEnable = keyboardEnable;
        return this;
    }

    /**
     * Applies the settings to the activity's window.
     */
    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarColor != null) {
            window.setStatusBarColor(statusBarColor);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View contentChild = content.getChildAt(0);
        if (contentChild != null) {
            contentChild.setFitsSystemWindows(fitsSystemWindows);
        }

        if (keyboardEnable) {
            int softInputMode = window.getAttributes().softInputMode;
            window.setSoftInputMode((softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
