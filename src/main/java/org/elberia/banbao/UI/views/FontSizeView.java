/*
 * Inflates the font_size layout into this LinearLayout and lets a caller attach click handlers to
 * its bigger and smaller buttons.
 */
package org.elberia.banbao.UI.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.elberia.banbao.R;

/**
 * 
 * 字体大小调节视图
 * 
 */

public class FontSizeView extends LinearLayout {
	
	View rootView;
	public FontSizeView(Context context) {
		
		super(context);
		
		inflateLayout();
	}

	private void inflateLayout() {
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		if (null != inflater) {
			rootView = inflater.inflate(R.layout.font_size, this);
		}
		
	}
	
	/**
	 * Call after construction; both lookups go through rootView, which is this view itself because
	 * the layout was inflated and attached to it.
	 */
	public void setSizeListeners(OnClickListener biggerListener, OnClickListener smallerListener) {
		rootView.findViewById(R.id.bigger).setOnClickListener(biggerListener);
		rootView.findViewById(R.id.smaller).setOnClickListener(smallerListener);
	}

}
