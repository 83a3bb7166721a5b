/*
 * Plays the up and down rotation animations for an arrow icon. It is a single shared instance, and
 * each animation is loaded from resources once and reused for every later arrow.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.zaldarix.handsomedog.R;

public class RotateAnimator {

    private static RotateAnimator instance;
    private Context context;
    private Animation rotateAnimation;
    private Animation rotateDownAnimation;

    private RotateAnimator(Context context) {
        this.context = context;
    }

    /**
     * The instance is created lazily on first use. The context from that first call is kept for
     * all later animation loads, and contexts passed afterwards are ignored.
     */
    public static RotateAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new RotateAnimator(context);
        }
        return instance;
    }

    public void rotateArrow(final ImageView arrow, boolean shouldRotateUp) {
        if (shouldRotateUp) {
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                rotateAnimation.setInterpolator(lir);
            }
            // Fill-after keeps the arrow at its final angle once the animation ends.
            rotateAnimation.setFillAfter(true);
            arrow.startAnimation(rotateAnimation);
        } else {
            // The arrow rotates down only if it still holds an animation, such as the one left by
            // an upward rotation. An arrow that was never rotated up is left untouched.
            if (arrow.getAnimation() == null)
                return;
            if (rotateDownAnimation == null) {
                rotateDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
                LinearInterpolator lir = new LinearInterpolator();
                rotateDownAnimation.setInterpolator(lir);
            }
            // The listener is replaced on every call and captures the current arrow. Clearing the
            // animation at the end drops the fill-after state, so a second downward call is
            // skipped until the arrow rotates up again.
            rotateDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arrow.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rotateDownAnimation.setFillAfter(true);
            arrow.startAnimation(rotateDownAnimation);
        }
    }
}
