/*
 * Loads an animation resource by id through AnimationUtils. A missing or invalid id throws instead
 * of returning null.
 */
package com.obmetra.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 读取动画资源；根节点为&lt;set&gt;的资源得到AnimationSet
 */
public class AnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
