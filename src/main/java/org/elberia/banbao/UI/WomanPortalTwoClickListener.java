/*
 * On a tap on the second female portal image, puts "gender" = Female into the Bundle shared by all
 * four portal listeners and sends it to the worker handler as message 3.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class WomanPortalTwoClickListener implements View.OnClickListener{
    final SplashHandler handler;
    private final Bundle bundle;

    WomanPortalTwoClickListener(SplashHandler handler, Bundle bundle) {
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View v) {
        Message toToggle = handler.activity.workerHandler.obtainMessage(3);
        bundle.putString("gender", "Female");
        toToggle.setData(bundle);
        handler.activity.workerHandler.sendMessage(toToggle);
    }
}
