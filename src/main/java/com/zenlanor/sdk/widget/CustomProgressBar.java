/*
 * An ImageView that starts an animation on itself when made visible and clears it when hidden or
 * gone.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenlanor.sdk.util.ResourceIds;

/**
 * 自定义进度条。
 * 
 */
public class CustomProgressBar extends ImageView {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.view.View#setVisibility(int)
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            int id = ResourceIds.anim.progressBarAnim;
            // A resource id of 0 is not valid, so the animation is skipped in that case. Each
            // VISIBLE call loads the animation afresh and restarts it.
            if (id != 0) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), id);
                startAnimation(animation);
            }
        } else {
            clearAnimation();
        }
    }

}
