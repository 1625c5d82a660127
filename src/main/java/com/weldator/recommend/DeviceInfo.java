/*
 * Static helpers that read device identifiers: URL encoding, the Android ID, and the MCC, MNC and
 * country code taken from the subscriber ID or the SIM. Every method catches exceptions, including
 * a SecurityException when the phone-state permission is missing, and falls back to an empty
 * string, null or its input.
 */
package com.weldator.recommend;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

/**
 * Get device information
 */
public final class DeviceInfo

{
  /**
   * @param value
   *            string
   * @return Returns the URLEncoder value
   */

  static String urlEncode(String value)
  {
    try
    {
      // On failure the input is returned unchanged. A null value is also returned as is, because
      // encode throws and the exception is caught.
      value = URLEncoder.encode(value, "UTF-8");
    }
    catch (Exception e)
    {
    }
    return value;
  }
 

  /**
   * get Android ID
   */
  static String getAndroidId(Context context)
  {
	  String tt = "";
	  try{
      tt = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	  }catch(Exception e){
          new StringBuilder("-----错误信息是").append(e);  
	  }
      return tt; 
      
  }

  

  static String getMcc(Context context) {
      // Get sim information from phone		
		try {			
			String imsi = getSubscriberId2(context);
			// An IMSI begins with the 3-digit country code, so an IMSI starting "12345" gives
			// "123". A null IMSI, or one of 6 characters or fewer, gives null.
			if (imsi != null && imsi.length() > 6) {
				return imsi.substring(0, 3);
			}
		} catch (Exception e) {
	          new StringBuilder("-----错误信息是").append(e); 
		}
      return null;
  }

  private static String getSubscriberId2(Context context) {
	  String subId = "";
	  try{
          TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          subId = mTelephonyManager.getSubscriberId();
	  }catch(Exception e){
          new StringBuilder("-----错误信息是").append(e); 
	  }
      return subId;
  }

  static String getMnc(Context context) {
	  String mnc = null;
	  try{
          // Get sim information from phone
          String imsi = getSubscriberId2(context);
          if (imsi != null && imsi.length() > 6)
              mnc = imsi.substring(3,5);
      }catch (Exception e) {
          new StringBuilder("-----错误信息是").append(e);
      }    
      return mnc;
  }
    static String getSimCountryIso2(Context c)
    {
    	String simCountryIso ="";
       try{
           TelephonyManager m = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
           simCountryIso =	m.getSimCountryIso();
       }catch(Exception e){
           new StringBuilder("-----错误信息是").append(e); 
       }
        return simCountryIso;
    }

}
