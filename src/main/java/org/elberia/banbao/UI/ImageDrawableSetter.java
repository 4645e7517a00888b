/*
 * Receives a loaded drawable and puts it into one ImageView, making the view visible. It
 * optionally applies a scale type and layout params, depending on which constructor was used. A
 * null drawable or a null view leaves everything unchanged.
 */
package org.elberia.banbao.UI;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.elberia.banbao.Data.DrawableCallback;

class ImageDrawableSetter implements DrawableCallback {
    private ImageView imageView;
    private ImageView.ScaleType scaleType = null;
    private LinearLayout.LayoutParams layoutParams = null;
    private final int placeholder = -1;
    /**
     * -1 in both sizes means no expected size was given, so the scale type is always applied.
     */
    private int intrinsicHeight = -1;
    private int intrinsicWidth = -1;

    ImageDrawableSetter(ImageView v) {
        super();
        imageView = v;
    }

    ImageDrawableSetter(ImageView v, ImageView.ScaleType scale) {
        super();
        imageView = v;
        scaleType = scale;
    }

    ImageDrawableSetter(ImageView v, ImageView.ScaleType scale, int iWidth, int iHeight) {
        super();
        imageView = v;
        scaleType = scale;
        intrinsicHeight = iHeight;
        intrinsicWidth = iWidth;
    }

    ImageDrawableSetter(ImageView v, ImageView.ScaleType scale, LinearLayout.LayoutParams lp) {
        super();
        imageView = v;
        scaleType = scale;
        layoutParams = lp;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
        if (scaleType != null) {
            // Example: with an expected size of 100x50 and a drawable of 100x50 the scale type is
            // skipped; with a 120x50 drawable it is set.
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // scale unless the drawable already has the expected intrinsic size
            if ((intrinsicHeight == -1 && intrinsicWidth == -1) || intrinsicHeight != dh || intrinsicWidth != dw) {
                imageView.setScaleType(scaleType);
            }
        }


        // Layout params are applied last, after the image, and only when the constructor that
        // takes them was used.
        if (layoutParams != null) {
            imageView.setLayoutParams(layoutParams);
        }
    }

}
