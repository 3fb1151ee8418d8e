/*
 * Replacement for the flipboard BottomSheetLayout library, which no registry serves: a FrameLayout
 * that wraps the activity content (its first child) and shows one sheet view at its bottom over it.
 */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View sheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the sheet view bottom-aligned over the content, replacing a sheet already shown.
     */
    public void showWithSheetView(View sheetView) {
        if (this.sheetView != null) {
            dismissSheet();
        }
        // The callers inflate with a parent but attachToRoot=false, so the view may carry the
        // parent's params: keep its size, align it to the bottom.
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        LayoutParams sheetParams;
        if (params == null) {
            sheetParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else if (params instanceof MarginLayoutParams) {
            sheetParams = new LayoutParams((MarginLayoutParams) params);
        } else {
            sheetParams = new LayoutParams(params);
        }
        sheetParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.sheetView = sheetView;
        addView(sheetView, sheetParams);
    }

    /**
     * Removes the sheet view, if one is shown.
     */
    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
        }
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }
}
