/*
 * A read-only page of video entries: paging counts plus a list of DataIndfo rows. Neither class
 * has setters or a constructor taking values, so the private fields can only be filled by
 * reflection, as a JSON binder such as Gson does. Any field the source lacks stays null.
 */
package com.renvenia.book.bean;

import java.util.ArrayList;

public class WeikeInfo {
	/**
	 * The paging numbers are strings, so callers must parse them and handle null or non-numeric
	 * text.
	 */
	private String pageSize;
	private String pageNumber;
	private String totalRow;
	private String totalPage;
	private ArrayList<DataIndfo> list;

	public String getPageSize() {
		return pageSize;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public String getTotalRow() {
		return totalRow;
	}

	public String getTotalPage() {
		return totalPage;
	}
	
	/**
	 * A missing list yields a new empty list, so callers can loop without a null check. Items
	 * added to that returned list are not kept.
	 */
	public ArrayList<DataIndfo> getList(){
		return list == null ? new ArrayList<DataIndfo>():list;
	}

	public static class DataIndfo {
		private String subject_id;
		private String origin;
		private String downloads;
		private String url;
		private String size;
		private String title;
		private String image_src;
		private String description;
		private String create_time;
		private String video_id;
		private String user_id;
		private String grade_id;
		private String modify_time;
		private String ishot;
		

		public String getSubject_id() {
			return subject_id;
		}


		public String getOrigin() {
			return origin;
		}


		public String getDownloads() {
			return downloads;
		}


		public String getUrl() {
			return url;
		}


		public String getSize() {
			return size;
		}


		public String getTitle() {
			return title;
		}


		public String getImage_src() {
			return image_src;
		}


		public String getDescription() {
			return description;
		}


		public String getCreate_time() {
			return create_time;
		}


		public String getVideo_id() {
			return video_id;
		}


		public String getUser_id() {
			return user_id;
		}


		public String getGrade_id() {
			return grade_id;
		}


		public String getModify_time() {
			return modify_time;
		}


		public String getIshot() {
			return ishot;
		}



	}
}
