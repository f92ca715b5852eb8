/*
 * Holds one school's record as String fields: an id, the school name and type, lowest_position,
 * lowest_first_dv, first_tl, and five numbered groups, one to five, each with an _oe, _ars and _sc
 * value. Every field has only a plain getter and setter, so the class does no calculation or
 * validation and keeps nothing but what it is given.
 */
package com.renvenia.book.pta.bean;

public class LQScoreInfo {
	/**
	 * Every value, including ones that look numeric, is kept as text; convert before comparing or
	 * sorting, since as strings "100" sorts before "99".
	 */
	private String slh_id;
	private String school_name;
	/**
	 * lowest_position and lowest_first_dv are set independently; this class derives neither from
	 * the other or from the group fields.
	 */
	private String lowest_position;
	private String lowest_first_dv;
	private String first_tl;
	/**
	 * The five groups share one layout: group N has N_oe, N_ars and N_sc, each with its own getter
	 * and setter. Adding another group means adding three fields and six accessors by hand, and
	 * code that walks the groups must name each field, since they are not held in an array.
	 */
	private String one_oe;
	private String one_ars;
	private String one_sc;
	private String two_oe;
	private String two_ars;
	private String two_sc;
	private String three_oe;
	private String three_ars;
	private String three_sc;
	private String four_oe;
	private String four_ars;
	private String four_sc;
	private String five_oe;
	private String five_ars;
	private String five_sc;
	private String school_type;
	
	
	/**
	 * Getters return the stored reference, which is null until the matching setter runs; nothing
	 * here fills defaults.
	 */
	public String getSchool_type() {
		return school_type;
	}
	public void setSchool_type(String school_type) {
		this.school_type = school_type;
	}
	public String getLowest_first_dv() {
		return lowest_first_dv;
	}
	public void setLowest_first_dv(String lowest_first_dv) {
		this.lowest_first_dv = lowest_first_dv;
	}
	public String getLowest_position() {
		return lowest_position;
	}
	public void setLowest_position(String lowest_position) {
		this.lowest_position = lowest_position;
	}
	public String getFirst_tl() {
		return first_tl;
	}
	public void setFirst_tl(String first_tl) {
		this.first_tl = first_tl;
	}
	public String getSlh_id() {
		return slh_id;
	}
	public void setSlh_id(String slh_id) {
		this.slh_id = slh_id;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getOne_oe() {
		return one_oe;
	}
	public void setOne_oe(String one_oe) {
		this.one_oe = one_oe;
	}
	public String getOne_ars() {
		return one_ars;
	}
	public void setOne_ars(String one_ars) {
		this.one_ars = one_ars;
	}
	public String getOne_sc() {
		return one_sc;
	}
	public void setOne_sc(String one_sc) {
		this.one_sc = one_sc;
	}
	public String getTwo_oe() {
		return two_oe;
	}
	public void setTwo_oe(String two_oe) {
		this.two_oe = two_oe;
	}
	public String getTwo_ars() {
		return two_ars;
	}
	public void setTwo_ars(String two_ars) {
		this.two_ars = two_ars;
	}
	public String getTwo_sc() {
		return two_sc;
	}
	public void setTwo_sc(String two_sc) {
		this.two_sc = two_sc;
	}
	public String getThree_oe() {
		return three_oe;
	}
	public void setThree_oe(String three_oe) {
		this.three_oe = three_oe;
	}
	public String getThree_ars() {
		return three_ars;
	}
	public void setThree_ars(String three_ars) {
		this.three_ars = three_ars;
	}
	public String getThree_sc() {
		return three_sc;
	}
	public void setThree_sc(String three_sc) {
		this.three_sc = three_sc;
	}
	public String getFour_oe() {
		return four_oe;
	}
	public void setFour_oe(String four_oe) {
		this.four_oe = four_oe;
	}
	public String getFour_ars() {
		return four_ars;
	}
	public void setFour_ars(String four_ars) {
		this.four_ars = four_ars;
	}
	public String getFour_sc() {
		return four_sc;
	}
	public void setFour_sc(String four_sc) {
		this.four_sc = four_sc;
	}
	public String getFive_oe() {
		return five_oe;
	}
	public void setFive_oe(String five_oe) {
		this.five_oe = five_oe;
	}
	public String getFive_ars() {
		return five_ars;
	}
	public void setFive_ars(String five_ars) {
		this.five_ars = five_ars;
	}
	public String getFive_sc() {
		return five_sc;
	}
	public void setFive_sc(String five_sc) {
		this.five_sc = five_sc;
	}

}
