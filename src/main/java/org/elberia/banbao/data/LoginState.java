/*
 * Holds a user's login flag and a bit mask of the sites the account is bound to, built from two
 * strings by parse. Each site name maps to one bit in siteFlags, and isSiteBound tests that bit
 * against the mask.
 */
package org.elberia.banbao.data;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LoginState {
	public static String renrenSite = "RenRen";
	public static String sinaWeiboSite = "sina_weibo";
	public static String qqWeiboSite = "qq_weibo";
	public static String qqSite = "qq";
	public static String homeSite = "home_site";
	private static Map siteFlags = new HashMap();
	static {
		siteFlags.put(homeSite, 1); // 1
		siteFlags.put(sinaWeiboSite, 2); // 10
		siteFlags.put(qqWeiboSite, 4); // 100
		siteFlags.put(renrenSite, 8); // 1000
		siteFlags.put(qqSite, 32); // 100000
	}

	private int siteMask;
	private boolean loggedIn;

	public LoginState(boolean loggedIn, int siteMask) {
		this.loggedIn = loggedIn;
		this.siteMask = siteMask;
	}

	public static LoginState parse(String loggedInStr, String siteMaskStr) {
		boolean loggedIn = loggedInStr != null
				&& loggedInStr.equalsIgnoreCase("True");
		int siteMask = 0;
		if (siteMaskStr != null) {
			// Integer.valueOf throws NumberFormatException on text that is not a whole number.
			siteMask = Integer.valueOf(siteMaskStr);
		}
		return new LoginState(loggedIn, siteMask);
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isSiteBound(String siteName) {
		boolean isBound = false;
		if (null != siteName && !"".equals(siteName)) {
			Log.i("checkLogin", "siteName : " + siteName);
			// For a mask of 6, sina_weibo (2) and qq_weibo (4) are bound and RenRen (8) is not; a
			// name missing from siteFlags makes get return null, and unboxing it throws
			// NullPointerException.
			int flag = ((Integer) siteFlags.get(siteName)).intValue();
			isBound = ((flag & siteMask) != 0);
		} 
		else {
			// With no site named, a mask with any bit set counts as bound.
			isBound = (0 != siteMask);
		}
		return isBound;

	}
}
