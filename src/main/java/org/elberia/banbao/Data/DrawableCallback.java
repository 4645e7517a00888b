/*
 * Receives a drawable once a background load has finished.
 */
package org.elberia.banbao.Data;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    public void onDrawableLoaded(Drawable d);
}
