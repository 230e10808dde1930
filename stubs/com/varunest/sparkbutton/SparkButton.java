// Stand-in for com.varunest.sparkbutton.SparkButton (SparkButton): an icon that shows an active or an inactive image and pops when played.
package com.varunest.sparkbutton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the active image (app:sparkbutton_activeImage) when checked and the inactive one
 * (app:sparkbutton_inActiveImage) otherwise. A tap (when enabled) toggles it; playAnimation
 * scales the icon up and back.
 */
public class SparkButton extends FrameLayout {
    private final ImageView imageView;
    private int activeImage;
    private int inactiveImage;
    private boolean isChecked;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("sparkbutton_activeImage".equals(attrs.getAttributeName(i))) {
                activeImage = attrs.getAttributeResourceValue(i, 0);
            } else if ("sparkbutton_inActiveImage".equals(attrs.getAttributeName(i))) {
                inactiveImage = attrs.getAttributeResourceValue(i, 0);
            }
        }
        updateImage();
        // Unlike the library, which tells its event listener of each tap along with the new state,
        // a tap here reaches no listener.
        setOnClickListener(v -> {
            setChecked(!isChecked);
            if (isChecked) {
                playAnimation();
            }
        });
    }

    public void setActiveImage(int resourceId) {
        activeImage = resourceId;
        updateImage();
    }

    public void setInactiveImage(int resourceId) {
        inactiveImage = resourceId;
        updateImage();
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        updateImage();
    }

    private void updateImage() {
        int res = isChecked ? activeImage : inactiveImage;
        if (res != 0) {
            imageView.setImageResource(res);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Only the icon scales here; the library's playAnimation also draws its expanding circle and
     * dots around the icon.
     */
    public void playAnimation() {
        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(
                ObjectAnimator.ofFloat(imageView, "scaleX", 0.2f, 1.2f, 1f),
                ObjectAnimator.ofFloat(imageView, "scaleY", 0.2f, 1.2f, 1f));
        pop.setDuration(500);
        pop.start();
    }
}
