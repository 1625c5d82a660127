/*
 * Reads the language, country and full locale code of the context's current configuration into a
 * new map, which is returned even when the context is null or the lookup throws.
 */
package com.weldator.common.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LocaleInfo {
    public static Map<String, String> getLocaleParams(Context context){

        Map<String, String> params = new HashMap<String, String>();
        
        try {
        	if (context != null) {
	        	Locale locale = context.getResources().getConfiguration().locale;
	            String language = locale.getLanguage();
	            String country = locale.getCountry();
	
	            params.put("key_language_code", language);
	            params.put("key_country_code", country);
	            // Locale.toString joins language and country with an underscore, so "en" and "US"
	            // give "en_US", while an empty country gives just "en".
	            params.put("key_locale_code", locale.toString());
        	}
        } catch (Exception ex) {
        	// 获取失败时返回已有的参数
        }
        
        return params;
    }
}
