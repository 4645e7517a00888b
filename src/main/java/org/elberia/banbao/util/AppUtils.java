/*
 * Static helpers for the app: dp-to-pixel conversion, relative time labels, URL path editing,
 * cookie parsing and mapping, bulk text colouring and HTML tag stripping.
 */
package org.elberia.banbao.util;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.oro.text.perl.Perl5Util;

/**
 * APP用到的工具方法
 */
public class AppUtils {

	private static Random random = new Random();

	public static int dpToPx(Context ctx, float dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative values: 3dp at density
		// 1.5 gives 4.5, plus 0.5 is 5.0, cast to 5.
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}

	// time 为秒级时间戳
	public static String formatRelativeTime(long time) { 
	    // The clock is divided down to seconds to match time; a time in the future gives a
	    // negative delta, which the first check also labels as just now.
	    long delta = System.currentTimeMillis()/1000 - time;

	    if (delta < 0L) return "刚刚";
	    if (delta < 1L * 60L) return "刚刚";
	    if (delta < 60L * 60L) return delta / 60L + "分钟前"; 
	    // Integer division truncates, so 7199 seconds shows as 1 hour.
	    if (delta < 24L * 60L * 60L) return delta / 3600L + "小时前";
	    if (delta < 30L * 24L * 60L * 60L) return delta / (3600L*24L) + "天前";
	    // From 30 days on, every age collapses into this single label.
	    return "一个月前";
	}  

	// 在url最后一个"/"之后插入segment,无"/"时返回空串
	public static String insertPathSegment(String url, String segment) {
		// For "a/b.jpg" with segment "s_" the result is "a/s_b.jpg".
		int i = url.lastIndexOf("/");
		if (i == -1) {
			return "";
		} else {
			return url.substring(0, i + 1) + segment + url.substring(i + 1);
		}
	}

	public static Map parseCookies(String cookiesString) {
		BasicClientCookie cookie = null;
		Map cookies = new HashMap();
		String[] parts = cookiesString.split(";");
		// Only a string made solely of semicolons gives zero parts; an empty string gives one
		// empty part, which the length test below skips.
		if (parts.length == 0) {
			return new HashMap();
		} else {
			for (int i = 0; i < parts.length; i++) {
				String[] subParts = parts[i].split("=");
				// A piece without exactly one '=' is dropped, as "a=" is, and a later duplicate
				// name replaces the earlier cookie.
				if (subParts.length == 2) {
					String name = subParts[0].trim();
					String value = subParts[1].trim();
					cookie = new BasicClientCookie(name, value);
					cookies.put(name, cookie);
				}
			}
			return cookies;
		}
	}
	
	public static Map cookiesToMap(List cookiesList) {
		Map cookies = new HashMap();
		if (cookiesList != null) {

			for (Iterator i = cookiesList.iterator(); i.hasNext();) {
				Cookie temp = (Cookie) i.next();
				// Keyed by name only, so a later cookie with the same name replaces an earlier one
				// whatever its domain or path.
				cookies.put(temp.getName(), temp);
			}
			return cookies;
		} else {
			return cookies;
		}
	}
	
	public static void setTextColorAll(int color, TextView t1, TextView t2,
			TextView t3, TextView t4) {
		if (t1 != null)
			t1.setTextColor(color);
		if (t2 != null)
			t2.setTextColor(color);
		if (t3 != null)
			t3.setTextColor(color);
		if (t4 != null)
			t4.setTextColor(color);
	}
	
	public static String stripHtml(String html) {
		StringBuffer sb = new StringBuffer();
		Perl5Util perl = new Perl5Util();
		// Removes every span from '<' to the next '>' that has no '<' or '>' inside, keeping the
		// text between tags; entities stay as written.
		perl.substitute(sb, "s#<[/]*?[^<>]*?>##gmi", html);
		return sb.toString();
	}
}
