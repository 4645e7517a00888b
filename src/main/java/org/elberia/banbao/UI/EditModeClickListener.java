package org.elberia.banbao.UI;

import android.view.View;

class EditModeClickListener implements View.OnClickListener{
	final FrontPageActivity activity;
	
	EditModeClickListener(FrontPageActivity ctx){
		activity = ctx;
	}
	
	@Override
	public void onClick(View v) {
		// Delegates entirely to menuDrawer; no activity state changes here.
		activity.menuDrawer.toggleMenu();
	}
}
