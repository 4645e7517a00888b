/*
 * Watches the web view used for a social-network login and closes the binding screen according to
 * where the login redirects. A finished page on the login redirect with an error parameter shows a
 * failure toast and calls finishFailure. One with a code parameter shows a success toast naming
 * the platform, saves the session and calls finishSuccess. Any load error also ends in
 * finishFailure.
 */
package org.elberia.banbao.UI;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.elberia.banbao.R;

public class SnsBindingWebClient extends WebViewClient {
	
	private ProgressBar progressBar;
	final SNSBindingActivity activity;

	public SnsBindingWebClient(SNSBindingActivity activity) {
		this.activity = activity;
		this.progressBar = (ProgressBar) activity.findViewById(R.id.webPageLoadingProgressBar);
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
		// indexOf matches the redirect prefix anywhere in the URL. The platform name shown comes
		// from platformNames, keyed by snsName.
		if (url.indexOf("http://api.newsreader.example/api_2.0/SNS_login_redirect/?error") != -1){
			Toast toast = Toast.makeText(activity, (String) activity.platformNames.get(activity.snsName) + "登录失败，请稍后再试", Toast.LENGTH_LONG);
        	toast.show();
        	activity.finishFailure();
		}
		if (url.indexOf("http://api.newsreader.example/api_2.0/SNS_login_redirect/?code") != -1){
			Toast toast = Toast.makeText(activity, (String) activity.platformNames.get(activity.snsName) + "登录成功", Toast.LENGTH_LONG);
        	toast.show();
        	// The session is saved before finishSuccess, so it is stored by the time the screen
        	// closes.
        	activity.saveSession();
        	activity.finishSuccess();
		}
		
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
		
	}


	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
    	Toast toast = Toast.makeText(activity, "页面加载出错", Toast.LENGTH_LONG);
    	toast.show();
    	activity.finishFailure();
    	
	}
	

}
