/*
 * Keeps process-wide static state such as the token, salt, cached models and a map of WebViews. It
 * also wraps a single private SharedPreferences file named by PREFER_NAME for string and int
 * values. An instance only holds a Context. Each put opens the file, edits it and commits, and
 * each get returns "" or 0 for an absent key. The salt is cached in a static field: getSalt
 * returns the cached value when it is non-empty and otherwise loads it from the file, and setSalt
 * updates both.
 */
package cn.oblemex.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import cn.oblemex.Model.CheckFlowListVO;
import cn.oblemex.Model.LoginVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.fzk.changkangbao.Model.CheckSplashInfoVO;
import pro.fzk.changkangbao.Model.VideoVO;

public class SharedPreferenceUtils {

	private Context context;
	public static String token = "";
	public static String salt = "";
	public static String phoneNum ="";
	public static VideoVO videoVO;
	public static CheckFlowListVO checkFlowList;
	public static CheckSplashInfoVO checkSplashInfoVO;
	public static boolean isDistance = false;
	public static String vipRiverStation = "";
	public static Map<String,WebView> webViewMap = new HashMap<>();
	public static HashMap<String, String> baseMoileParam = new HashMap<>();

	public static List<String> product = new ArrayList<>();

	public static String deviceToken = "";


	/**
	 *获取登录人信息
	 */
	public static LoginVO.DataBean.ColonInfoBean colonInfoBean;

	public static final String LOGIN_ID="LoginID";
	//登录时用户姓名
	public static final String LOGIN_USERNAME="LoginUserName";
	public static final String LOGIN_TOKEN="LoginToken";
	public static final String LOGIN_GESTURE_PWD="LoginGesturePwd";
	public static final String LOGIN_PHONE_NUM="LoginPhoneNum";
	public static final String LOGIN_TITLE="LoginTitle";
	public static final String LOGIN_DESC="LoginDESC";
	public static final String CITYDAYFORECASTVO="CityDayForecastVO";
	public static final String CITYMESSAGEREALVO="CityMessageRealVO";
	/**
	 * 位置
	 */
	public static final String ADDRESSINFO = "AddressDetailInfo";

	/**
	 * 临时位置
	 */
	public static final String POSITION = "TEMPAddressDetailInfo";
	public static final String SUMMARY_NEWS="SummaryNews";

	/**
	 * If the static salt is "" and a Context is given, the "salt" key is read. When that key is
	 * absent the result is "", the cache stays empty, and the next call reads the file again. With
	 * no Context and no cached salt, the result is "".
	 */
	public static String getSalt(Context mContext){
		if(salt!=null&&!salt.equalsIgnoreCase("")){
			Log.i("SharePreferenceUtils","validate salt, return");
			return salt;
		}
		else{
			if(mContext!=null){
				Log.i("SharePreferenceUtils","null salt, get from pref");
				salt = new SharedPreferenceUtils(mContext).getString("salt");
				Log.i("SharePreferenceUtils","got salt from pref");
				return salt;
			}
			else{
				Log.i("SharePreferenceUtils","no salt");
				return "";
			}
		}
	}

	/**
	 * Updates the static cache before writing to the file, so getSalt sees the new value at once.
	 */
	public void setSalt(String salt){
		SharedPreferenceUtils.salt=salt;
		putString("salt",salt);
	}


	/**
	 * Every get and put in this class goes to this one file.
	 */
	private static final String PREFER_NAME = "WeatherAppSharedPref";

	public SharedPreferenceUtils(Context context) {
        this.context = context;
	}

	public void putString(String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public String getString(String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
		// An absent key returns "", the same as a stored empty string.
		return pref.getString(key, "");
	}

	public void putInt(String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
		// An absent key returns 0, so a stored 0 and a missing entry look the same.
		return pref.getInt(key, 0);
	}
}
