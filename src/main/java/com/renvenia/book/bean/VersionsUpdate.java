package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * The newest version the server offers: versionName is a decimal number as text, URL the download page.
 */
public class VersionsUpdate implements Serializable {

	/**
	 * Compared as a decimal, "1.10" is smaller than "1.9", unlike the usual dotted version order.
	 */
	private String versionName;
	private String URL;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

}
