package com.renvenia.book.pta.bean;

/**
 * One picture of a circle post: a server file name, or a local path while composing.
 */
public class CirclePicInfo {

	/**
	 * Nothing here marks which of the two forms pic holds.
	 */
	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
