/*
 * Plain, non-Serializable pair of strings, a picture address and its description, with
 * pass-through accessors.
 */
package com.renvenia.book.bean;

public class ImageList {
	
	private String pic;
	private String pic_dec;
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPic_dec() {
		return pic_dec;
	}
	public void setPic_dec(String pic_dec) {
		this.pic_dec = pic_dec;
	}
	

}
