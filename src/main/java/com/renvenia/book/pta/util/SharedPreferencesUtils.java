/*
 * Lazily created singleton that wraps the private "education" SharedPreferences file. The first
 * call to getInstance creates the instance, the preferences and one shared editor. After that, the
 * submit and put methods write and commit, and the get methods read with fixed or caller-given
 * defaults. The instance also carries plain in-memory fields (article and picture lists, package
 * and price strings, a checkbox flag) that last only as long as the singleton and are not saved.
 * getInstance must run before any other method, because the static preference fields stay null
 * until then.
 */
package com.renvenia.book.pta.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenia.book.bean.Article;
import com.renvenia.book.pta.bean.CirclePicInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {
	/**
	 * All three static fields are assigned together, only inside getInstance.
	 */
	public static SharedPreferencesUtils mySharedPreferences;
	public static SharedPreferences.Editor mySharepreEditor;
	public static SharedPreferences mySharePreference;


	/**
	 * Key names for stored values; reads and writes must use the same constant.
	 */
	public static final String SHARED_SHAKE = "setting_shake";
	public static final String SHARED_RING = "setting_ring";
	public static final String SHARED_REALTIME = "setting_realtime";

	public static final String SHARED_CHECK_TIME = "validateLast";
	public static final String SHARED_CHECK_TIME_ATSYSTEM = "validateAtsystem";
	public static final String SHARED_EXTREME_TIME = "leaveMessageLast";

	public static final String SHARED_CHECK_DG_TIME = "Dtsystem";
	public static final String SHARED_CHECK_TD_TIME = "Tdtsystem";
	public static final String TIME_BLOOD_SUGAR = "timeBloodSugar";
	public static final String TIME_BLOOD = "timeBlood";
	public static final String TIME_LATEST = "timeLatest";
	public static final String TIME_SPORT = "timeSport";
	public static final String TIME_SYSTEM = "timeSystem";
	public static final String USER_NAME = "userName";
	public static final String CP_TYPE = "cp_type";
	public static final String USER_SEX = "userSex";
	public static final String USER_BIRTHDAY = "userBirthDay";
	public static final String IMG_URL = "imgHead";
	public static final String SHARED_PHONENUM = "phoneNum";
	public static final String SHARED_ASK_TIME = "talkLast";

	public static final String KEY_NOTIFY_DATETIME = "noitfy_datetime";

	public static final String AUTO_APPRAISE_DAYS = "autoAppraiseDays";

	// 记录登录类型
	public static final String LOGIN_TYPE = "loginType";
	public static final String LOGIN_ACCOUNTS = "loginAccounts";

	// 记录第三方帐号的openId
	public static final String OAUTH_ACCOUNTS = "oauthAccounts";
	// 历史纪录
	public static final String HISTORY_PLATFORM_ACCOUNTS = "historyPlatformAccounts";


	public String style;
	public String pkgId;
	public String goodsPrivce;


	public static final String HISTORY_PHONENUM = "historyphoneNum";

	public static final String HEALTH_FAMILY_SUB_ORDER = "health_order_sub";

	public static final String IS_FIRST_TIME = "is_first_time";

	/**
	 * Synchronized so two threads cannot create two instances; the context is used only on the
	 * first call and ignored afterwards.
	 */
	public static synchronized SharedPreferencesUtils getInstance(Context context) {
		if (mySharedPreferences == null) {
			mySharedPreferences = new SharedPreferencesUtils();
			mySharePreference = context.getSharedPreferences("education", Context.MODE_PRIVATE);
			// Every write method reuses this one editor.
			mySharepreEditor = mySharePreference.edit();
		}
		return mySharedPreferences;
	}

	public void submitString(String key, String values) {
		 
		mySharepreEditor.putString(key, values);
		// commit writes synchronously on the calling thread; its success flag is dropped here.
		mySharepreEditor.commit();
	}
	
	/**
	 * The second argument is the value stored; commit's success flag is returned.
	 */
	public boolean putBooleanValue(String key, boolean defaultValue) {

		mySharepreEditor.putBoolean(key, defaultValue);
		return mySharepreEditor.commit();
	}
	
	
	public String getValueString(String key) {

		// A missing key reads as an empty string.
		return mySharePreference.getString(key, "");
	}
	
	public String getValueString(String key, String defautValue) {

		return mySharePreference.getString(key, defautValue);
	}

	
	public boolean getBooleanValue(String key, boolean defautValue) {

		return mySharePreference.getBoolean(key, defautValue);
	}

	public void submitLong(String key, long value) {

		mySharepreEditor.putLong(key, value);
		mySharepreEditor.commit();
	}

	public long getLong(String key) {
		// A missing key reads as -1, so a stored -1 cannot be told apart from an absent one.
		return mySharePreference.getLong(key, -1);
	}

	public void submitBoolean(String key, boolean isChecked) {
		mySharepreEditor.putBoolean(key, isChecked);
		mySharepreEditor.commit();
	}

	public boolean getValueBoolean(String key) {
		// A missing key reads as false.
		return mySharePreference.getBoolean(key, false);
	}
	
	public boolean getValueBoolean(String key,boolean defaultValue) {
		return mySharePreference.getBoolean(key, defaultValue);
	}

	public void submitInt(String key, int value) {
		 
		mySharepreEditor.putInt(key, value);
		mySharepreEditor.commit();
	}

	public int getValueInt(String key) {
		// A missing key reads as 0, while getValueIntDefault1 below returns 1 instead.
		return mySharePreference.getInt(key, 0);
	}
	
	/**
	 * In-memory lists that start empty; the setters replace the list reference, and nothing here
	 * persists them.
	 */
	public List<Article> info = new ArrayList<Article>();
	public List<CirclePicInfo> info2 = new ArrayList<CirclePicInfo>();

	public List<Article> getInfo() {
		return info;
	}

	public void setInfo(List<Article> info) {
		this.info = info;
	}

	public List<CirclePicInfo> getInfo2() {
		return info2;
	}

	public void setInfo2(List<CirclePicInfo> info2) {
		this.info2 = info2;
	}

	public int getValueIntDefault1(String key) {
		return mySharePreference.getInt(key, 1);
	}
	
	/**
	 * In-memory only: these values are lost when the process ends.
	 */
	public boolean  ischeckbox ;
	public String ContractMachinePosition ;
	public String mPackages;
	public String terminalPrice ;

	public boolean isIscheckbox() {
		return ischeckbox;
	}

	public void setIscheckbox(boolean ischeckbox) {
		this.ischeckbox = ischeckbox;
	}

	public String getContractMachinePosition() {
		return ContractMachinePosition;
	}

	public void setContractMachinePosition(String contractMachinePosition) {
		ContractMachinePosition = contractMachinePosition;
	}

	public String getmPackages() {
		return mPackages;
	}

	public void setmPackages(String mPackages) {
		this.mPackages = mPackages;
	}

	public String getTerminalPrice() {
		return terminalPrice;
	}

	public void setTerminalPrice(String terminalPrice) {
		this.terminalPrice = terminalPrice;
	}


	/**
	 * Reads goodsPrivce, the same field that setContractMachinePrice writes.
	 */
	public String getContractMachinePrivce() {
		return goodsPrivce;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getpkgId() {
		return pkgId;
	}

	/**
	 * Stores into goodsPrivce, which getContractMachinePrivce returns.
	 */
	public void setContractMachinePrice(String goodsPrivce) {
		this.goodsPrivce = goodsPrivce;
	}

	public void setpkgId(String pkgId) {
		this.pkgId = pkgId;
	}


}
