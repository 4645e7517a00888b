/*
 * Receives the QQ login result through the Tencent SDK listener. On success it sends the access
 * token and openid to the worker handler as message 5, under the token and secret keys with
 * sns_name set to qq, and shows a short toast. Cancel and error only show a long toast.
 */
package org.elberia.banbao.UI;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener{
    final ContentListActivity activity;

    QqLoginListener(ContentListActivity contentListActivity) {
        activity = contentListActivity;
    }

    @Override
    public void onComplete(JSONObject jsonObject){
    	// If a field is missing, the JSONException is printed and the message is still sent, with
    	// empty strings for whatever wasn't read.
    	String token = "";
    	String openID = "";
        try {
            token = jsonObject.getString("access_token");
            openID = jsonObject.getString("openid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Message msg = activity.workerHandler.obtainMessage(5);

        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("secret", openID);
        bundle.putString("sns_name", "qq");
        msg.setData(bundle);
        activity.workerHandler.sendMessage(msg);

        Toast.makeText(activity.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
    }

	@Override
	public void onCancel() {
		Toast.makeText(activity.getApplicationContext(), "取消授权", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
	}
}
