/*
 * Builds the drawer menu rows from a mixed list of CategoryItem headers and MenuItem entries.
 * Headers use the category layout and are disabled. Entries show a title plus either a bundled
 * icon or a channel image fetched through the activity's image loader. Each row is tagged with its
 * position, and the row at selectedIndex is handed to the drawer as its active view, so the
 * highlight is set again whenever rows are rebuilt.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.elberia.banbao.R;
import org.elberia.banbao.util.AppUtils;

class MenuAdapter extends ArrayAdapter {
    private List items;
    final ContentListActivity activity;

    MenuAdapter(ContentListActivity contentlisttActivity, Context context, int resource, int textViewResourceId, List items) {
        super(context, resource, textViewResourceId, items);
        activity = contentlisttActivity;
        this.items = items;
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
    public int getItemViewType(int position) {
        // Type 0 is an entry and type 1 a header, matching the 2 that getViewTypeCount reports.
        return getItem(position) instanceof MenuItem ? 0 : 1;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);

        if (item instanceof CategoryItem) {
            // A new row is inflated on every call; the convertView passed in is not reused.
            convertView = activity.getLayoutInflater().inflate(R.layout.menu_row_category, parent, false);
            ((TextView) convertView).setText(((CategoryItem) item).title);

        } else {
            convertView = activity.getLayoutInflater().inflate(R.layout.menu_row_item, parent, false);
            ((TextView) convertView.findViewById(R.id.menu_row_name)).setText(((MenuItem) item).title);
            ImageView menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
            RelativeLayout.LayoutParams params;
            // An iconRes of -1 marks an entry built from an image URL; any other value is a
            // drawable resource shown in a square 28 dp slot.
            if(((MenuItem) item).iconRes != -1){
            	int size = AppUtils.dpToPx(activity, 28f);
            	menuIcon.setImageResource(((MenuItem) item).iconRes);
            	menuIcon.setScaleType(ScaleType.FIT_CENTER);
            	params = new RelativeLayout.LayoutParams(size, size);
            }else{
            	// Channel images get an 80 x 128 target for the loader but an 80 x 80 pixel slot;
            	// a drawable that is not exactly 80 wide and 128 high switches to CENTER_INSIDE to
            	// fit, while an exact match stays under MATRIX.
            	menuIcon.setScaleType(ScaleType.MATRIX);
            	int width = 80;
            	int height = 128;
            	Drawable channelIcon = null;
            	params = new RelativeLayout.LayoutParams(width, width);
            	// If loadAsync returns null, no image is set here.
            	channelIcon = activity.imageLoader.loadAsync(((MenuItem)item).imageUrl, 
            				new ImageDrawableSetter(menuIcon, ScaleType.CENTER_INSIDE, width, height));
            	if(channelIcon != null){
            		menuIcon.setImageDrawable(channelIcon);
            		if(channelIcon.getIntrinsicHeight() != height || channelIcon.getIntrinsicWidth() != width)
            			menuIcon.setScaleType(ScaleType.CENTER_INSIDE);
            	}
            }
            
            // Both kinds of icon are centred in the RelativeLayout row.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            menuIcon.setLayoutParams(params);
        }

        // Tag the view with its position in the list
        convertView.setTag(R.id.mdActiveViewPosition, position);

        // Mark the selected item as the drawer's active view
        if (position == activity.selectedIndex) {
            activity.menuDrawer.setActiveView(convertView, position);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only MenuItem rows are clickable; because areAllItemsEnabled returns false, the list
        // asks this method row by row.
        return getItem(position) instanceof MenuItem;
    }
}
