/*
 * Shows a web page in a WebView, using the URL given in the intent's "url" extra. JavaScript and
 * zoom are on, file access is off, and Back steps through the page history before leaving the
 * activity.
 */
package org.elberia.banbao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.elberia.banbao.R;

public class PageLoadingActivity extends Activity {
	
	private WebView webView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_login);
                
        // Must run before any CookieSyncManager.getInstance call in this process.
        CookieSyncManager.createInstance(this);
        
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings()  ;                  
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        
        // PageLoadingWebClient takes this activity, so it can act on it while pages load.
        webView.setWebViewClient(new PageLoadingWebClient(this));
        
       String loadUrl = getIntent().getStringExtra("url");
        
        webView.loadUrl(loadUrl);
    }
		

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Consumes Back while there is history, so the activity only closes from the first page.
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
	          webView.goBack();  
	          return true;  
	      }  
    	
    	return super.onKeyDown(keyCode, event);
    	
    }

	@Override
	public void onPause() {
		super.onPause();
		
		com.tencent.d.h.e(this);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		com.tencent.d.h.d(this);
	}
}
