/*
 * Reads device and app facts through Android services (storage state, installed package
 * signatures, version code, IMEI, IMSI, line number) and starts call and SMS intents. The
 * signature helpers chain together: getSign returns the first signature bytes of a named package,
 * and getPublicKey pulls the modulus text out of that certificate's public key description.
 * Several lookups catch exceptions and fall back to null, 0 or an empty string.
 */
package com.base.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.base.library.view.ToastViewContext;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

public class PhoneInfoUtil {

	/** 判断是否存在SDCard */
	public static boolean isExistSDCardShowToast(Context context) {
		// A short toast is shown only when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			// 否则是没有SDCard
			new ToastViewContext(context).showToastShort("请插入储存卡!");
			return false;
		}
	}

	// 从安装包中获取签名信息
	public static byte[] getSign(Context context, String pName) {
		byte[] bs;
		// Scans every installed package and returns the first signature of the one whose name
		// equals pName, or null if none matches.
		List<PackageInfo> apps = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo info = iter.next();
			String packageName = info.packageName;
			if (packageName.equals(pName)) {
				bs = info.signatures[0].toByteArray();
				return bs;
			}
		}

		return null;
	}

	/** 获取appVersionCode */
	public static int getAppVerCode(Context context) {
		// Stays 0 when the package lookup throws.
		int appVersion = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			appVersion = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/** 从签名证书中取出公钥的modulus */
	public static String getPublicKey(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String publickey = cert.getPublicKey().toString();
			String modulus = null;
			// The key's toString text differs by provider; the offsets 8 and 9 skip the markers
			// "modulus=" and "modulus: " to reach the digits, which end at ",publicExponent" or at
			// the next newline.
			if (publickey.contains("OpenSSL")) {
				// OpenSSL格式的公钥描述
				modulus = publickey.substring(
						publickey.indexOf("modulus=") + 8,
						publickey.indexOf(",publicExponent",
								publickey.indexOf("modulus=")));
			} else {
				// 其他格式的公钥描述
				modulus = publickey.substring(
						publickey.indexOf("modulus: ") + 9, publickey.indexOf(
								"\n", publickey.indexOf("modulus:")));
			}
			LogUtils.d("wx", "publickey===========" + modulus);
			return modulus;
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		// Reached when the bytes do not parse as an X.509 certificate.
		return null;
	}

	public static boolean isExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			// 否则是没有SDCard
			return false;

	}

	/**
	 * 获取手机IMEI号
	 * 
	 * @return
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a SecurityException when phone-state permission is missing,
			// leaves imei null.
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * 获取手机IMSI号
	 * 
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {
		String imsi = "";
		try {
			@SuppressWarnings("static-access")
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(context.TELEPHONY_SERVICE);
			// 返回唯一的用户ID;就是这张卡的编号神马的
			imsi = telephonyManager.getSubscriberId();
			// Unlike getImei, a missing value comes back as an empty string rather than null.
			if (imsi == null) {
				imsi = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * 拔打电话
	 * 
	 * @param phoneNum
	 */
	public static void callPhone(Context mContext,String phoneNum){
		// ACTION_CALL places the call directly instead of opening the dialer, which needs call
		// permission.
		Uri dialToUri = Uri.parse("tel:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_CALL, dialToUri);
		mContext.startActivity(intent);
	}
	/**
	 * 发送短信
	 * @param tel
	 */
	public static void sendSMS(String tel, Activity activity,String content) {
		Uri uri = Uri
				.parse("smsto:" + tel);
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		// A null content leaves the sms_body extra unset.
		if (content != null) {
			i.putExtra("sms_body", content);
		}
		activity.startActivity(i);
	}
	
	/**
	 * 获取手机号码
	 * @return
	 */
	public static String showPhoneNum(Context context){
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = manager.getLine1Number();
		// The first three characters are dropped whenever +86 appears, so +8612345678901 becomes
		// 12345678901.
		if(phone != null && phone.contains("+86")){
			phone = phone.substring(3, phone.length());
		}
		return phone;
	}
}
