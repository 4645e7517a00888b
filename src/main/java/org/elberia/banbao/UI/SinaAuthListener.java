package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.a.a.a.a_2;

/**
 * Auth listener for the
 * Sina Weibo login
 */
class SinaAuthListener implements com.a.a.a.f {
    final ContentListActivity activity;

    SinaAuthListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Only a message is shown; nothing is posted to the worker.
        Toast.makeText(activity.getApplicationContext(), "取消授权", Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(Bundle values) {
        final String token = values.getString("access_token");
        final String expires_in = values.getString("expires_in");
        final String code = values.getString("code");

        // With both values present, the message is sent only if sinaToken.a() is true. If either
        // is missing, it is sent anyway and token may be null.
        if (token != null && expires_in != null) {
            activity.sinaToken = new a_2(token, expires_in);
            if (activity.sinaToken.a()) {
                // hand the sina credentials to the working thread
                Message msg = activity.workerHandler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                bundle.putString("code", code);
                // No "secret" key is put in, so the worker's channelSecret reads null.
                bundle.putString("sns_name", "sina_weibo");
                msg.setData(bundle);
                activity.workerHandler.sendMessage(msg);
            }
        } else {
            // hand the sina credentials to the working thread
            Message msg = activity.workerHandler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putString("code", code);
            bundle.putString("sns_name", "sina_weibo");
            msg.setData(bundle);
            activity.workerHandler.sendMessage(msg);
        }
    }

    @Override
    public void a(com.a.a.a.i e) {
        // Failures are only shown, never posted to the worker.
        Toast.makeText(activity.getApplicationContext(), "授权失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void a(com.a.a.a.j e) {
        Toast.makeText(activity.getApplicationContext(), "授权异常 : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
