/*
 * Holds the server base addresses and the full URL of every remote call the app makes, as public
 * static strings that activities read directly when they send requests. Each endpoint string is
 * built once, when the class is initialized, by joining a call name to the API base. Most of them
 * end in "?" so that a query string can follow.
 */
package com.renvenia.book;

public class API {
	/**
	 * This is the prefix for every endpoint below. The derived fields are joined during class
	 * initialization, so assigning a new value here later leaves them with the old prefix. The
	 * field must stay declared above them, because Java rejects a static initializer that reads a
	 * field by its simple name before that field is declared.
	 */
	public static String API = "http://www.app-host.example:9090/education/education/api/";
	/**
	 * This and the next three are separate prefixes for uploaded and media resources. Unlike the
	 * endpoints below, they are not built from API and stand on their own.
	 */
	public static String IMAGE_API = "http://www.app-host.example:9090/upload/";
	public static String DOWNLOAD_API = "http://www.app-host.example:9090/hxmob/mimage/resource/";
	public static String SIMAGE_API = "http://www.app-host.example:9090/upload/special/";
	public static String SIMAGE_VIDEO = "http://www.app-host.example:9090/hxmob/mimage/video/";
	
	/**
	 * Each endpoint is the base, the call name and a trailing "?". A caller that appends "a=1&b=2"
	 * gets a complete query URL, while POST callers such as AddClassActivity pass the string as it
	 * is, with a separate parameter body.
	 */
	public static String getColumnInfo=API+"getColumnInfo?";
	public static String getArticle=API+"getArticle?";
	public static String getHotArticle=API+"getHotArticle?";
	public static String getHotArticleBeta=API+"getHotArticleBeta?";
	public static String loginMember=API+"loginMember?";
	public static String registerMember=API+"registerMember?";
	public static String getSchoolInfo=API+"getSchoolInfo?";
	
	public static String postMySchoolInfo=API+"postMySchoolInfo?";
	public static String postMySchoolInfo2=API+"postMySchoolInfo2?";
	public static String getMySchoolInfo2=API+"getMySchoolInfo2?";
	public static String getComment=API+"getComment?";
	public static String postComment=API+"postComment?";
	public static String getGYHDInfo=API+"getGYHDInfo?";
	public static String getMyGYHDInfo=API+"getMyGYHDInfo?";
	public static String postAppInfo=API+"postAppInfo?";
	public static String removeAppInfo=API+"removeAppInfo?";
	public static String getClassInfo=API+"getClassInfo?";
	/**
	 * The field names and paths differ here: postMyClassInfo resolves to postClassInfo, and
	 * postMyClassInfo2 resolves to postClassInfo2. AddClassActivity uses the first of these.
	 */
	public static String postMyClassInfo=API+"postClassInfo?";
	public static String postMyClassInfo2=API+"postClassInfo2?";
	public static String getMyClassInfo=API+"getMyClassInfo?";
	public static String getMyClassInfo2=API+"getMyClassInfo2?";
	public static String postClassComment=API+"postClassComment?";
	public static String getClassComment=API+"getClassComment?";
	public static String editMemberInfo=API+"editMemberInfo?";
	public static String getMemberInfo=API+"getMemberInfo?";
	public static String getTopVersion=API+"getTopVersion?";
	public static String postFeedback=API+"postFeedback?";
	public static String changeMemberPsd=API+"changeMemberPsd?";
	public static String changeMemberEmail=API+"changeMemberEmail?";
	public static String getPostMessage=API+"getPostMessage?";
	public static String getMyPostMessage=API+"getMyPostMessage?";
	public static String getPostMessage2=API+"getPostMessage2?";
	public static String getPostMessageType=API+"getPostMessageType?";
	public static String addPostMessage=API+"addPostMessage?";
	public static String postFollowUp=API+"postFollowUp?";
	public static String getFollowUp=API+"getFollowUp?";
	public static String addSendInfo=API+"addSendInfo?";
	public static String getSendInfo=API+"getSendInfo?";
	public static String postPraise=API+"postPraise?";
	public static String addPTApraise=API+"addPTApraise?";
	public static String getResourceCenter=API+"getResourceCenter?";
	public static String getMyComment=API+"getMyComment?";
	public static String removeMyComment=API+"removeMyComment?";
	public static String sendPsdEmail=API+"sendPsdEmail?";
	public static String sendUrlEmail=API+"sendUrlEmail?";
	public static String getResourceGrade=API+"getResourceGrade?";
	public static String getResourceSubject=API+"getResourceSubject?";
    public static String checkMember=API+"checkMember?";
    public static String postDownloads=API+"postDownloads?";
    public static String registerMember2=API+"registerMember2?";
    public static String changeVersion=API+"changeVersion?";
    
    /**
     * The field and the path differ here as well, since getSpecialInfo resolves to the
     * getSpecialInfo2 call.
     */
    public static String getSpecialInfo=API+"getSpecialInfo2?";
    public static String getSpecilType=API+"getSpecilType?";
    public static String getSpecialList=API+"getSpecialList?";
    public static String getSpecialSendInfo=API+"getSpecialSendInfo?";
    public static String addSpecialSendInfo=API+"addSpecialSendInfo?";
    public static String postPraiseSpecial=API+"postPraiseSpecial?";
    public static String postPraiseSpecialList=API+"postPraiseSpecialList?";
    public static String searchCJ=API+"searchCJ?";
    
    /**
     * These three, and getTestsGrade below, have no trailing "?", so a caller adding query
     * parameters must supply the separator itself.
     */
    public static String weikeList=API+"getVideoList";
    public static String weiKeItem=API+"getVideo";
    public static String JingpingInfo=API+"getEcInfo";
    /**
     * Like the prefixes at the top, this is a full standalone address and is not derived from API.
     */
    public static String picUrl="http://www.app-host.example:9090/hxmob/mimage/course/";
    
    public static String addTestsInfo=API+"addTestsInfo?";
    public static String getTestsGrade=API+"getTestsGrade";
    public static String getTestsSubject=API+"getTestsSubject?";
    public static String addTestsSubject=API+"addTestsSubject?";
    public static String getTestsInfoAll=API+"getTestsInfoAll?";
    public static String getTestsInfoItemAll=API+"getTestsInfoItemAll?";
    public static String doTestsOrder=API+"doTestsOrder?";
    public static String getTestsMemberCount=API+"getTestsMemberCount?";
    
    public static String getAdvertise=API+"getAdvertise?";
}
