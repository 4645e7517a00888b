/*
 * Limits where drags and fling removals may start in the drawer list. Both start hooks take the
 * touched position from the base controller and pass it through movable, which refuses the leading
 * fixed rows by returning MISS.
 */
package org.elberia.banbao.UI;

import android.view.MotionEvent;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * The drawer list's drag and fling controller: the rows before removePos (hot, today's pick) can be
 * neither dragged nor flung out. It installs itself on the list it is made for.
 */
class FixedRowsDragController extends DragSortController {
	private final DragSortListView listView;
	private final int removePos;

	FixedRowsDragController(DragSortListView listView, int removePos) {
		super(listView, 0, ON_LONG_PRESS, FLING_REMOVE);
		this.listView = listView;
		this.removePos = removePos;
		setRemoveEnabled(true);
		listView.setFloatViewManager(this);
		listView.setOnTouchListener(this);
	}

	@Override
	public int startDragPosition(MotionEvent ev) {
		return movable(super.startDragPosition(ev));
	}

	@Override
	public int startFlingPosition(MotionEvent ev) {
		return movable(super.startFlingPosition(ev));
	}

	private int movable(int position) {
		// Header views are subtracted first. For example, with one header and removePos 2,
		// positions 0 to 2 give MISS and position 3 can start.
		return position - listView.getHeaderViewsCount() < removePos ? MISS : position;
	}
}
