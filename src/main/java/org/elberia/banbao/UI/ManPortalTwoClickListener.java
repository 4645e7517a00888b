/*
 * On a tap on the second male portal image, puts "gender" = Male into the Bundle shared by all
 * four portal listeners and sends it to the worker handler as message 3.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class ManPortalTwoClickListener implements View.OnClickListener {
    final SplashHandler handler;
    private final Bundle bundle;

    ManPortalTwoClickListener(SplashHandler handler, Bundle bundle) {
        this.handler = handler;
        this.bundle = bundle;
    }


    @Override
    public void onClick(View v) {
        Message toToggle = handler.activity.workerHandler.obtainMessage(3);
        bundle.putString("gender", "Male");
        toToggle.setData(bundle);
        handler.activity.workerHandler.sendMessage(toToggle);
    }
}
