/*
 * Static helpers that convert between dates and strings (defaulting to GMT+08:00), URL-encode
 * text, join path or URL pieces with one separator, test strings for emptiness, convert dip to
 * pixels, and resolve relative URLs against a fixed server origin. The URL helpers build on each
 * other: AnalysisUrl and fillUrl both join pieces through CombineUrl, and URLEncoder uses
 * isNullOrEmpty. No state is shared between calls; each formatting call creates its own
 * SimpleDateFormat.
 */
package pro.fzk.changkangbao.Utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Converter {
	
	private static final String TAG = Converter.class.getSimpleName();
	
	/**
	 * 日期转字符串，默认时区[GMT+08:00]
	 */
	public static String Date2String(Date date, String pattern) {
		return Date2String(date, pattern, TimeZone.getTimeZone("GMT+08:00"));
	}

	/**
	 * 日期转字符串，指定时区
	 */
	public static String Date2String(Date date, String pattern, TimeZone timeZone) {
		// A null date gives an empty string, and any formatting exception is also turned into an
		// empty string.
		if (date == null) {
			return "";
		}
		DateFormat df = new SimpleDateFormat(pattern);
		df.setTimeZone(timeZone);
		try {
			return df.format(date);
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * 字符串转日期，默认时区[GMT+08:00]
	 */
	public static Date String2Date(String date, String pattern) {
		return String2Date(date, pattern, TimeZone.getTimeZone("GMT+08:00"));
	}

	/**
	 * Only ParseException is caught; it is logged and the method returns null instead of a date.
	 */
	public static Date String2Date(String date, String pattern, TimeZone timeZone) {
		DateFormat df = new SimpleDateFormat(pattern);
		df.setTimeZone(timeZone);
		try {
			return df.parse(date);
		}
		catch (ParseException e) {
			Log.e(TAG,e.getMessage());
		}
		return null;
	}

	/**
	 * URLEncode
	 */
	public static String URLEncoder(String param){
		String result = param;
		try {
			// Null or empty input gives "". Otherwise the trimmed text is encoded as UTF-8, so "a
			// b " becomes "a+b". If encoding throws, the original string is returned.
			if(Converter.isNullOrEmpty(param)){
				result = "";
			}else{
				result = java.net.URLEncoder.encode(param.trim(), "UTF-8");
			}
		}
		catch (Exception e) {
			result = param;
		}
		return result;
	}

	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		// The input is read as seconds since the epoch and multiplied by 1000 to get milliseconds,
		// so "1" becomes 1000 ms. It is formatted in the device's default time zone.
		long lcc_time =Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	/**
	 * 合并路径
	 */
	public static String CombinePath(String... paths) {
		String result = "";
		for (int i = 0; i < paths.length; i++) {
			// The first piece is taken as it is. Each later piece gets exactly one separator at
			// the joint: "a/" + "/b" and "a" + "b" both become "a/b". An empty leading piece
			// leaves the result empty, so the next piece starts fresh.
			if (result.isEmpty()) {
				result = paths[i];
			}
			else if (result.endsWith(String.valueOf(File.separatorChar)) && paths[i].startsWith(String.valueOf(File.separatorChar))) {
				result += paths[i].substring(1);
			}
			else if (!result.endsWith(String.valueOf(File.separatorChar)) && !paths[i].startsWith(String.valueOf(File.separatorChar))) {
				result += File.separatorChar + paths[i];
			}
			else {
				result += paths[i];
			}
		}
		return result;
	}

	/**
	 * 合并URL
	 */
	public static String CombineUrl(String... paths) {
		String result = "";
		for (int i = 0; i < paths.length; i++) {
			if (result.isEmpty()) {
				result = paths[i];
			}
			else if (result.endsWith("/") && paths[i].startsWith("/")) {
				result += paths[i].substring(1);
			}
			else if (!result.endsWith("/") && !paths[i].startsWith("/")) {
				result += "/" + paths[i];
			}
			else {
				result += paths[i];
			}
		}
		return result;
	}

	/**
	 * 判断字符串是否为null或空
	 */
	public static boolean isNullOrEmpty(String str) {
		return null == str || str.isEmpty();
	}

	/**
	 * 判断字符串是否为null或空
	 */
	public static boolean isEmpty(String str) {
		// Unlike isNullOrEmpty, this trims first, so a string of only whitespace counts as empty.
		return null == str || "".equals(str.trim());
	}

	/**
	 * 判断字符串不为null或空
	 */
	public static boolean isNotEmpty(String str) {
		return null != str && !"".equals(str.trim());
	}

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static boolean ArraysContains(String[] array,String temp){
		for (int i = 0; i < array.length; i++){
			if(array[i].equalsIgnoreCase(temp)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 解析URL
	 */
	public static String AnalysisUrl(String url) {
		Log.i(TAG,"AnalysisUrl: url===="+url);
		if (Converter.isNullOrEmpty(url)) {
			return "";
		}
		else if (url.startsWith("http") || url.startsWith("assets")) {
			return url;
		}
		try {
			java.net.URL uri = new java.net.URL("http://203.0.113.10:8080/intestine/api");
			// Only the protocol, host and port of the base are kept and its path is dropped, so a
			// relative "img/a.png" is joined under the server origin.
			String localUrl = String.format("%s://%s:%s", uri.getProtocol(), uri.getHost(), (uri.getPort() != -1 ? uri.getPort() : ""));
			Log.i(TAG,"解析完curl后的URL是===="+CombineUrl(localUrl, url));
			return CombineUrl(localUrl, url);
		}
		catch (Exception e) {
			Log.i(TAG,"AnalysisUrl: e=="+e.getMessage());
			return "";
		}
	}

	public static String fillUrl(String url){
		if(url != null && !isEmpty(url)){
			if(!url.startsWith("http")){
				url = CombineUrl("http://", url);
			}
		}
		return url;
	}

	/**
	 * 合并地址
	 * @param dicNames 合并参照字典
	 */
	public static String MergeGPSName(String[] dicNames){
		String result = "";
		// Keeps the first non-blank entry. At the second non-blank entry it returns that entry, a
		// space, then the first, and ignores all later entries: {"", "A", "B", "C"} gives "B A".
		for(int i =0; i<dicNames.length;i++){
			if(isNotEmpty(dicNames[i])){
				if(!result.isEmpty()){
					return dicNames[i]+" "+result;
				}else{
					result = dicNames[i];
				}

			}
		}
		return result;
	}


	/**
	 * @return 用某种时间格式 获得字符串日期
	 */
	public static String getDateToString(long dateLong, String dateFormat) {
		// 要转换的时间
		Date date = new Date(dateLong);

		// No time zone is set, so this uses the device default, unlike Date2String.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

}
