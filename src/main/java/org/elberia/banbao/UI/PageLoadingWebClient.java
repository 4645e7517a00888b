/*
 * Web view client for the page-loading screen. It shows the loading spinner while a page loads,
 * hides it when the page finishes and shows a long error toast when loading fails.
 */
package org.elberia.banbao.UI;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.elberia.banbao.R;

public class PageLoadingWebClient extends WebViewClient {
	
	private ProgressBar progressBar;
	final PageLoadingActivity activity;

	public PageLoadingWebClient(PageLoadingActivity activity) {
		this.activity = activity;
		// The bar is looked up in the activity's layout, so this client must be built after the
		// activity has set its content view.
		this.progressBar = (ProgressBar) activity.findViewById(R.id.webPageLoadingProgressBar);
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
		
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
	}
	

}
