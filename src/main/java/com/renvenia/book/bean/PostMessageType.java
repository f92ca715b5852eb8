package com.renvenia.book.bean;

import java.io.Serializable;

/**
 * A post type the member picks when writing a post.
 */
public class PostMessageType implements Serializable {

	private String pmtype_id;
	/**
	 * PostMessageTypeAdapter picks the row icon by words inside type_name, so renaming a type can
	 * change its icon.
	 */
	private String type_name;

	public String getPmtype_id() {
		return pmtype_id;
	}

	public void setPmtype_id(String pmtype_id) {
		this.pmtype_id = pmtype_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

}
