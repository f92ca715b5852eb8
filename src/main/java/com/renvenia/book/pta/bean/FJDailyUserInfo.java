/*
 * Pairs a success flag, kept as text, with the MemberInfo of the linked member. Both are plain
 * fields that read as null until they are set.
 */
package com.renvenia.book.pta.bean;

import com.renvenia.book.bean.MemberInfo;

/**
 * The member linked to a third-party sign-in.
 */
public class FJDailyUserInfo {

	private String success;
	private MemberInfo memberInfo;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

}
