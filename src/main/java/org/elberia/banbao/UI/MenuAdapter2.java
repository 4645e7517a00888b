/*
 * Builds the side-menu rows for FrontPageActivity from a list mixing MenuCategoryItem headers and
 * MenuItem2 entries. Headers render as plain text rows and are disabled. Entries get a title and
 * either a 28dp resource icon or an 80-pixel image fetched through imageLoader. Every row is
 * tagged with its position, and the row at selectedPosition goes to menuDrawer as the active view.
 */
package org.elberia.banbao.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.elberia.banbao.R;
import org.elberia.banbao.util.AppUtils;

class MenuAdapter2 extends ArrayAdapter {

	/**
	 * This is the same list given to ArrayAdapter, so removals through remove(), as
	 * RemoveItemListener makes them, show in getCount.
	 */
	private List items;

	final FrontPageActivity activity;

	MenuAdapter2(FrontPageActivity a, Context context, int resource,
			int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
		activity = a;
		items = objects;
	}

	@Override
	public boolean isEnabled(int position) {
		Object item = getItem(position);
		// Only MenuItem2 rows can be clicked; headers are disabled.
		return item instanceof MenuItem2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// Two view types, matching getViewTypeCount: 0 for MenuItem2 rows and 1 for everything
		// else.
		return (item instanceof MenuItem2) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		Object item = getItem(position);
		if (item instanceof MenuCategoryItem) {
			TextView row = (TextView) activity.getLayoutInflater().inflate(
					R.layout.menu_row_category, parent, false);
			row.setText(((MenuCategoryItem) item).text);
			v = row;
		} else {
			// Anything that is not a MenuCategoryItem is cast to MenuItem2, so the list may hold
			// only these two types.
			LinearLayout row = (LinearLayout) activity.getLayoutInflater()
					.inflate(R.layout.menu_row_item, parent, false);
			TextView title = (TextView) row.findViewById(R.id.menu_row_name);
			title.setText(((MenuItem2) item).title);

			ImageView icon = (ImageView) row.findViewById(R.id.menu_icon);
			RelativeLayout.LayoutParams param = null;
			// -1 is what MenuItem2's URL constructor stores, so a different value picks the
			// resource-icon branch.
			if (((MenuItem2) item).iconResId != -1) {
				icon.setImageResource(((MenuItem2) item).iconResId);
				icon.setScaleType(ScaleType.FIT_CENTER);
				param = new RelativeLayout.LayoutParams(AppUtils.dpToPx(
						activity, 28), AppUtils.dpToPx(activity, 28));
			} else {
				icon.setScaleType(ScaleType.MATRIX);
				param = new RelativeLayout.LayoutParams(80, 80);

				Drawable drawable = activity.imageLoader
						.loadAsync(((MenuItem2) item).imageUrl,
								new ImageDrawableSetter(icon,
										ScaleType.CENTER_INSIDE, 80, 128));
				// A drawable returned at once is shown now. Unless it measures 80 wide by 128 high
				// it switches to CENTER_INSIDE, so an 80x128 image keeps MATRIX.
				if (drawable != null) {
					icon.setImageDrawable(drawable);
					if (drawable.getIntrinsicHeight() != 128
							|| drawable.getIntrinsicWidth() != 80) {
						icon.setScaleType(ScaleType.CENTER_INSIDE);
					}
				}
			}
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			icon.setLayoutParams(param);
			v = row;
		}

		// Each row carries its position under mdActiveViewPosition. The row at selectedPosition is
		// also passed to menuDrawer.setActiveView.
		v.setTag(R.id.mdActiveViewPosition, position);

		if (position == activity.selectedPosition) {
			activity.menuDrawer.setActiveView(v, position);
		}

		return v;
	}

}
