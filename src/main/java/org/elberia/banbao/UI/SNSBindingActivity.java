/*
 * Opens a social-network login page in a WebView so the user can bind an account. Before loading,
 * setupCookies clears the cookie store and sets the current session cookie plus client description
 * cookies for apiHost. saveSession reads the cookies back from apiHost and stores three of them in
 * PreferenceStore. finishSuccess and finishFailure return result codes 101 and 102 to the caller.
 */
package org.elberia.banbao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.elberia.banbao.Data.DataReceiver;
import org.elberia.banbao.Data.PreferenceStore;
import org.elberia.banbao.R;
import org.elberia.banbao.util.AppUtils;

public class SNSBindingActivity extends Activity {
	
	private WebView webView;
	
String snsName;
	
	HashMap platformNames = new HashMap();
	
	/**
	 * Taken from the "banbao.api.host" system property when set, otherwise from the built-in
	 * default. It is used both as the cookie domain and as the login URL host.
	 */
	private static String apiHost = System.getProperty("banbao.api.host", "api.picnews.example");
	
	final void finishSuccess() {		
		Intent data = new Intent();
		// 101 signals a successful binding to the starting activity, and finishFailure uses 102.
		// The returned Intent carries no extras.
		setResult(101, data);
		finish();
		
	}
	
	final void finishFailure() {
		Intent data = new Intent();
		setResult(102, data);
		finish();
		
	}
	
	private void setupCookies() {
		CookieManager cookieManager = CookieManager.getInstance();              
		cookieManager.setAcceptCookie(true);
		// Clears every stored cookie first, so only the cookies set below are sent to apiHost.
		cookieManager.removeAllCookie();

		Cookie sessionCookie = DataReceiver.getSessionCookie();
		// With no session cookie, only the client cookies are set.
		if(sessionCookie != null){
			String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + ";";
			cookieManager.setCookie(apiHost, cookieString);
		}
		
		
		cookieManager.setCookie(apiHost, "platform=Android_phone;");
		cookieManager.setCookie(apiHost, "product=banbao;");
		cookieManager.setCookie(apiHost,  "versions=1.0;");
		cookieManager.setCookie(apiHost, "product=banbao;");
		
		cookieManager.setCookie(apiHost, "phone_info=" + android.os.Build.MODEL + ";");
		cookieManager.setCookie(apiHost, "SDK=" + Build.VERSION.SDK + ";");
		cookieManager.setCookie(apiHost, "device_id=" + AppConfig.getUserId() + ";");
		
		// Pushes the cookie changes to storage. This requires the createInstance call made in
		// onCreate before this method runs.
		CookieSyncManager.getInstance().sync();		
	}
	
	
	final void saveSession() {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(apiHost);
		// Parses the single cookie header for apiHost into a name-to-cookie map.
		Map<String, Cookie> cookies =  AppUtils.parseCookies(cookieString);
		
		
		PreferenceStore.getInstance().putValue("api.51banbao.com_session_id", cookies.get("api.51banbao.com_session_id").getValue());
		PreferenceStore.getInstance().putValue(PreferenceStore.loginKey, cookies.get(PreferenceStore.loginKey).getValue());
		PreferenceStore.getInstance().putValue(PreferenceStore.siteKey, cookies.get(PreferenceStore.siteKey).getValue());
		
		Log.i("restoreSeesion", "session cookies stored");
		
		// Writes the three stored values to persistent storage in one go.
		PreferenceStore.getInstance().save();
		
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_login);
                
        // Must come before setupCookies, which calls CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(this);
        
		platformNames.put("sina_weibo", "新浪微博");
		platformNames.put("qq_weibo", "腾讯微博");
		platformNames.put("RenRen", "人人");
		platformNames.put("qq", "QQ");
        
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings()  ;                  
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        
        // SnsBindingWebClient receives this activity, giving it access to saveSession and the
        // finish methods.
        webView.setWebViewClient(new SnsBindingWebClient(this));
        
        // Cookies are set before loadUrl so the first request already carries them.
        setupCookies();
        
        snsName = getIntent().getStringExtra("SNS_name");
       
        // The "SNS_name" extra is added to the query string as given.
        webView.loadUrl("http://"+ apiHost + "/api_2.0/SNS_login/?SNS_name=" + snsName);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back walks the WebView's history before it closes the activity.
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
