/*
 * Shared result codes, plus a lookup that turns a code into a localized message and falls back to
 * unknown error.
 */
package com.ixsatro.orangecow.http;

import android.content.Context;
import android.content.res.Resources;

public class ResultCode {
	
	public static final int SUCCESS = 1;
	
	public static final int UNKNOWN = 99999;
	
	public static final int JSON_EXCEPTION = 9999;
	
	public static String getMsg(Context context,int code){
		String msg = UNKNOWN_MSG;
		try {
			Resources res = context.getResources();
			// Code 9999 looks up the string resource code_9999. An unknown name gives id 0,
			// getString then throws NotFoundException, and the fallback stays.
			String formatString = context.getResources().getString(res.getIdentifier("code_".concat(String.valueOf(code)), "string", context.getPackageName()));
			msg = String.format(formatString);
		} catch (Resources.NotFoundException e) {
		}
		return msg;
	}
	
	private static final String UNKNOWN_MSG ="unknown error";
	
}
