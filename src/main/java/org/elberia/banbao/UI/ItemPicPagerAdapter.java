/*
 * Feeds ItemPicSetActivity's picture pager one ImageView per URL. Each URL first gets imageSizeTag
 * inserted by insertTagIntoPath. imageLoader.loadAsync then returns a drawable that is shown at
 * once, while an ImageViewDrawableCallback fills the view when loading ends.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

class ItemPicPagerAdapter extends PagerAdapter {

	private Context context;
	private List imageUrls;
	final ItemPicSetActivity activity;

	public ItemPicPagerAdapter(ItemPicSetActivity a, Context context) {
		super();
		activity = a;
		this.context = context.getApplicationContext();
	}

	@Override
	public int getCount() {
		// setImageUrls must run before the pager asks for the count, since imageUrls starts null.
		return imageUrls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);

		String url = (String) imageUrls.get(position);
		url = activity.insertTagIntoPath(url, ItemPicSetActivity.imageSizeTag);
		// currentDrawable holds what loadAsync returned for the page built most recently.
		activity.currentDrawable = activity.imageLoader.loadAsync(url,
				new ImageViewDrawableCallback(activity, image));
		image.setImageDrawable(activity.currentDrawable);

		((ViewPager) container).addView(image, 0);

		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	public void setImageUrls(List urls) {
		imageUrls = urls;
	}
}
