/*
 * Meant to be set on a row view: onClick looks up R.id.checkbox among that view's children and
 * toggles it, so a row without such a CheckBox throws.
 */
package org.elberia.banbao.UI;

import android.view.View;
import android.widget.CheckBox;

import org.elberia.banbao.R;

/**
 * A tap on a channel row toggles that row's checkbox; its ChannelCheckListener2 does the rest.
 */
class ChannelClickListener2 implements View.OnClickListener {
    final AllChannelListActivity activity;

    ChannelClickListener2(AllChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((CheckBox) view.findViewById(R.id.checkbox)).toggle();
    }
}
