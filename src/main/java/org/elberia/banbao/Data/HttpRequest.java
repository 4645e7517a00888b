/*
 * Builds and sends one HTTP request to the app's API and hands the parsed JSON reply to a
 * ResponseHandler. The static get and post factories put the base URL in front of the path and add
 * the query parameters. The constructor sets 15-second connect and read timeouts and collects the
 * device cookies, which execute sends as one Cookie header. When the reply's result field is
 * success, execute stores any session, login and site cookies in PreferenceStore before calling
 * onSuccess, so later requests pick up the session id in their constructor.
 */
package org.elberia.banbao.Data;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.FileWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.elberia.banbao.UI.AppConfig;
import org.elberia.banbao.exception.BanbaoException;
import org.elberia.banbao.util.AppUtils;
import org.json.JSONObject;

public class HttpRequest {
	/**
	 * Starts as the outgoing cookie list; execute replaces it with the client's cookie store, so a
	 * second execute on the same object sends only cookies the server set.
	 */
	private List cookies = null;
	private int method;
	private String url;
	private List params;
	private HttpClient httpClient;
	
	/**
	 * These static cookies and baseUrl are computed once when the class loads, so later changes to
	 * the model, user id, token or base URL are not seen by new requests.
	 */
	private static Cookie platformCookie = new BasicClientCookie("platform", "Android-phone-QQ");
	private static Cookie versionCookie = new BasicClientCookie("versions", "1.0");
	private static Cookie productCookie = new BasicClientCookie("product", "banbao,source");
	private static Cookie phoneInfoCookie = new BasicClientCookie("phone_info", Build.MODEL);
	private static Cookie sdkCookie = new BasicClientCookie("SDK", Build.VERSION.SDK);
	private static Cookie deviceIdCookie = new BasicClientCookie("device_id", AppConfig.getUserId());
	private static Cookie macAddrCookie = new BasicClientCookie("mac_addr", AppConfig.getUserToken());
	private static String baseUrl = DataReceiver.getBaseUrl();
	
	public HttpRequest(String url, List params, int method, Cookie cookie){
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		this.httpClient = new DefaultHttpClient(httpParams);
		
		this.url = url;
		this.params = params;
		this.method = method;

		cookies = new ArrayList();
		cookies.add(platformCookie);
		cookies.add(versionCookie);
		cookies.add(productCookie);
		cookies.add(phoneInfoCookie);
		cookies.add(sdkCookie);
		cookies.add(deviceIdCookie);
		cookies.add(macAddrCookie);
		// Read from PreferenceStore on each construction, so it carries the session id saved by
		// the latest successful response.
		cookies.add(new BasicClientCookie("api.51banbao.com_session_id", PreferenceStore.getInstance().getValue("api.51banbao.com_session_id")));
		if (cookie != null)
			cookies.add(cookie);
		Log.i("request_url", this.url);
	}
	
	/**
	 * Method code 0 selects GET in execute and 1 selects POST; a POST puts the name-value list in
	 * a UTF-8 form body, while the map still goes into the query string.
	 */
	public static HttpRequest get(String url, Map params) {
		url = buildUrl(url, params);
		return new HttpRequest(url, null, 0, null);
	}

	public static HttpRequest post(String url, Map params, List values) {
		url = buildUrl(url, params);
		return new HttpRequest(url, values, 1, null);
	}
	
	private void addCookies(HttpRequestBase request) {
		if (cookies == null)
			return;
		
		String value = "";
		for (Iterator iterator = cookies.iterator(); iterator.hasNext();) {
			Cookie cookie = (Cookie) iterator.next();
			// Each cookie adds "name=value; ", e.g. two cookies give "platform=Android-phone-QQ;
			// versions=1.0; " with the trailing separator kept.
			value = value + cookie.getName() + "=" + cookie.getValue() + "; ";
		}

		if (!value.equals("")) {
			request.addHeader("Cookie", value);
		}
	}
	
	/**
	 * The query always ends in "?" or "&", e.g. path "list" with {page=2} gives base +
	 * "list?page=2&". Map iteration order decides parameter order. Values are URL-encoded.
	 */
	private static String buildUrl(String url, Map params) {
		String urlExt = "?";
		if (params != null && params.size() > 0) {
			for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
				String name = (String) iterator.next();
				urlExt = urlExt + name + "=" + Uri.encode(String.valueOf(params.get(name))) + "&";
			}
		}
		
		url = baseUrl + url + urlExt;
		return url;
	}

	public boolean execute(ResponseHandler handler) {
        try {
        	HttpUriRequest request = null;
            if(method == 0){
                request = new HttpGet(url);
            } else if(method == 1){
                request = new HttpPost(url);
                if (params != null)
                	((HttpPost)request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            
            addCookies((HttpRequestBase)request);
            HttpResponse httpResp = httpClient.execute(request);
            // Read after the response, so cookies the server set are available to the session
            // check and the handler.
            cookies = ((DefaultHttpClient)httpClient).getCookieStore().getCookies();
            String s = EntityUtils.toString(httpResp.getEntity());
            
            // The raw body overwrites a log file in the app's data directory on each call; a write
            // error ends in the catch below and the call returns false.
            FileWriter fw = new FileWriter("/data/data/org.elberia.banbao/log.txt");
            fw.flush();
            fw.write(s);
            fw.close();
            
            JSONObject jsonObj = new JSONObject(s);
            // A reply without a result key makes getString throw, which also ends in the Throwable
            // catch and returns false without calling the handler.
            if (jsonObj.getString("result").equals("success")) {
            	Map cookieMap = AppUtils.cookiesToMap(cookies);
            	if (cookieMap.get("api.51banbao.com_session_id") != null) 
            		PreferenceStore.getInstance().putValue("api.51banbao.com_session_id", ((Cookie)cookieMap.get("api.51banbao.com_session_id")).getValue());
            	if (cookieMap.get(PreferenceStore.loginKey) != null)
            		PreferenceStore.getInstance().putValue(PreferenceStore.loginKey, ((Cookie)cookieMap.get(PreferenceStore.loginKey)).getValue());
            	if (cookieMap.get(PreferenceStore.siteKey) != null)
            		PreferenceStore.getInstance().putValue(PreferenceStore.siteKey, ((Cookie)cookieMap.get(PreferenceStore.siteKey)).getValue());
            	
            	// If onSuccess throws, the catch returns false after the preferences were already
            	// updated, and the entity is not consumed.
            	handler.onSuccess(jsonObj, cookies);
            	httpResp.getEntity().consumeContent();
            	return true;
            } else {
            	handler.onFailure(jsonObj, cookies);
            	Log.i("http response failure", jsonObj.toString());
            	httpResp.getEntity().consumeContent();
            	return false;
            }
        } catch(UnknownHostException e){
            e.printStackTrace();
            throw new BanbaoException("网络不可用，请稍后再试");
        } catch (Throwable e) {
        	e.printStackTrace();
        	return false;
        }
	}
}
