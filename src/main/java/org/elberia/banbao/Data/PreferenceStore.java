/*
 * Keeps an in-memory string-to-string map that mirrors a SharedPreferences store. init picks the
 * preferences and builds a shared instance that copies their entries. Callers read and change the
 * map through getValue, putValue, collectPhoneInfo or getEntries, and save writes every entry back
 * and commits. Changes stay in memory until save is called. Because prefs is static, every
 * instance loads from and saves to whichever preferences init last received; when none were given,
 * the map starts empty and save does nothing.
 */
package org.elberia.banbao.Data;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

	  private HashMap values = new HashMap();
	  private volatile static PreferenceStore instance;
	  private static SharedPreferences prefs;
	  public static String siteKey = "login_site";
	  public static String loginKey = "is_login";

	   public PreferenceStore() {
	      this.loadAll();
	   }

	   public static PreferenceStore getInstance() {
	      // When called before init, prefs is still null, so the instance it creates holds an
	      // empty map.
	      if (instance == null) instance = new PreferenceStore();
	      return instance;
	   }
	   
	   /**
	    * Keeps the live instance when asked for the same preferences, so values not yet saved stay;
	    * other preferences replace it.
	    */
	   public static PreferenceStore init(SharedPreferences preferences) {
		      // Compares by reference, so only the same SharedPreferences object keeps the current
		      // instance.
		      if (instance == null || prefs != preferences) {
		          prefs = preferences;
		          instance = new PreferenceStore();
		      }
		      return instance;
		   }

	   private void loadAll() {
	      Map kvpairs = null;
	      if (prefs != null) {
	         kvpairs = prefs.getAll();
	         for (Object key: kvpairs.keySet()) {
	            // Each stored value is cast to String, so the preferences are expected to hold
	            // only strings.
	            values.put((String)key, (String)kvpairs.get(key));
	         }
	      }
	   }

	   public String getValue(String key) {
	      return (String) values.get(key);
	   }
	   
	   public void collectPhoneInfo(TelephonyManager phone) {
		   values.put("phone_DeviceId(IMEI)", phone.getDeviceId());
		   values.put("phone_DeviceSoftwareVersion", phone.getDeviceSoftwareVersion());
		   // Numeric fields are turned into decimal strings by prepending an empty string, so the
		   // map holds only Strings for save().
		   values.put("phone_PhoneType", "" + phone.getPhoneType());
		   values.put("phone_NetworkCountryIso", phone.getNetworkCountryIso());
		   values.put("phone_NetworkOperator", phone.getNetworkOperator());
		   values.put("phone_NetworkOperatorName", phone.getNetworkOperatorName());
		   values.put("phone_Line1Number", phone.getLine1Number());
		   values.put("phone_SimSerialNumber", phone.getSimSerialNumber());
		   values.put("phone_NetworkType", "" + phone.getNetworkType());
		   values.put("phone_SimCountryIso", phone.getSimCountryIso());
		   values.put("phone_SimOperator", phone.getSimOperator());
		   values.put("phone_SimOperatorName", phone.getSimOperatorName());
		   values.put("phone_SimState", "" + phone.getSimState());
		   values.put("phone_SubscriberId(IMSI)", phone.getSubscriberId());
		   values.put("phone_VoiceMailNumber", phone.getVoiceMailNumber());
	   }
	   
	   public void putValue(String key, String value) {
		      values.put(key, value);
		   }
	   
	   public void save() {
		      SharedPreferences.Editor editor = null;
		      if (prefs != null) {
		        editor = prefs.edit();
		        for (Object key: values.keySet()) {
		          editor.putString((String)key, (String)values.get(key));
		        }
		        // commit writes synchronously and blocks the calling thread until the store is
		        // written.
		        editor.commit();
                      }
	   }
	   
	   /**
	    * Returns the live map rather than a copy, so changes made through it go into the next
	    * save().
	    */
	   public Map getEntries() {
		   return values;
	   }
}
