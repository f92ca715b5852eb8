/*
 * Builds and starts HTTP requests against one education backend, one public method per endpoint,
 * for posts, comments, likes, circles, school admission scores and a user-info lookup. Each method
 * fills a BusinessRequest with a target URL, the class the response should be parsed into, string
 * parameters, and sometimes a numeric request type and a tag string. It then passes the request to
 * the shared BusinessHttp instance. No method returns anything, so responses only come back
 * through whatever callback BusinessHttp was given in the constructor. Only getPtaHomeList3 keeps
 * a request object between calls; every other method builds a new one each time.
 */
package com.renvenia.book.pta.business;

import android.app.Activity;

import com.base.library.http.BusinessHttp;
import com.base.library.http.BusinessRequest;
import com.renvenia.book.pta.bean.ChuanGaoListInfo;
import com.renvenia.book.pta.bean.CircleCommentListInfo;
import com.renvenia.book.pta.bean.CircleDetailListInfo;
import com.renvenia.book.pta.bean.EssenceArticleListInfo;
import com.renvenia.book.pta.bean.FJDailyUserInfo;
import com.renvenia.book.pta.bean.HelpParentCommentListInfo;
import com.renvenia.book.pta.bean.HelpPartentListInfo;
import com.renvenia.book.pta.bean.MyCircleListInfo;
import com.renvenia.book.pta.bean.PtaHomeInfo;
import com.renvenia.book.pta.bean.PushArticesInfo;
import com.renvenia.book.pta.bean.SchoolLQScoreInfo;
import com.renvenia.book.pta.bean.SuccessInfo;
import com.renvenia.book.pta.bean.ThreeYearsFenInfo;
import com.renvenia.book.pta.http.BusinessResolver;

public class EducationResolver extends BusinessResolver {

    /**
     * Path segment shared by every endpoint field below. It must stay declared above them, because
     * Java rejects an initializer that reads a field declared later in the class.
     */
    private String DOMAIN = "education/education/api/";
    /**
     * Each endpoint field joins the same server base, DOMAIN and an endpoint name, so changing the
     * server or the API path means editing every one of these lines.
     */
    private String URL_ASSISANT_Pta_HOME_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getPTANewInfo";//获取app首页的列表
    private String URL_ASSISANT_MY_CIRCLE_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getCircleInfo";//获取我的圈子的列表
    private String ESSENCE_ARTICLE_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getEssenceArticle";//精华帖
    private String HELP_PARTENT_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getHelpFamilyArticle";//求助与答疑
    private String ADD_POST_MESSAGE_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "addPostMessage";//添加求助与答疑的帖子内容
    private String HELP_PARENT_COMMENT_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getFollowUp";//求助与答疑的评论列表接口
    private String HELP_PARENT_POST_COMMENT_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "postFollowUp";//求助与答疑的评论发布接口
    private String HELP_PARENT_ADD_PRAISE = "http://www.pta-server.example:9090/" + DOMAIN + "addPTApraise";//点赞接口---圈子和精华贴以及求助与反馈
    private String CIRCLE_DETAIL_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getCircleArticle";//圈子详情接口
    private String CIRCLE_DETAIL_COMMENT_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getCircleComment";//圈子里面的评论列表
    private String CIRCLE_DETAIL_ADD_COMMENT = "http://www.pta-server.example:9090/" + DOMAIN + "addPTAComment";//圈子详情评论跟精华帖评论的接口
    private String CIRCLE_DETAIL_ADD_CIRCLE_ARTICLE = "http://www.pta-server.example:9090/" + DOMAIN + "addCircleArticle";//发表动态接口
    private String CIRCLE_IF_MANAGER = "http://www.pta-server.example:9090/" + DOMAIN + "getIfCircleManager";//判断是否是圈主
    private String CIRCLE_CARECIRCLE = "http://www.pta-server.example:9090/" + DOMAIN + "careCircle";//关注圈子
    private String SCHOOL_AND_YEAR_LIST = "http://www.pta-server.example:9090/" + DOMAIN + "getSchoolAndYearList";//全部院校及每个院校的年份
    private String SCHOOL_LQSCORE_INFO = "http://www.pta-server.example:9090/" + DOMAIN + "getSchoolLQScoreInfo";//某个院校的三年录取分数
    private String CHUAN_GAO_INFO = "http://www.pta-server.example:9090/" + DOMAIN + "getSpecialList";//专题培优的全部文章接口
    private String PUSH_ARTICLE_DESC = "http://www.pta-server.example:9090/" + DOMAIN + "getPushArticleDesc";
    /**
     * Holds the same string as CIRCLE_DETAIL_ADD_COMMENT. addPTAComment and addPTAFriendCommen
     * therefore reach one endpoint and differ only in their parameters and tag.
     */
    private String ADD_PTA_COMMEN = "http://www.pta-server.example:9090/" + DOMAIN + "addPTAComment";
    private String ADD_FJDAILY_USER_INFO = "http://www.pta-server.example:9090/" + DOMAIN + "getFJDailyUserInfo";

    /**
     * Package-private and null until the first getPtaHomeList3 call creates it. After that it
     * lives as long as this resolver and is reused for every later home-list page.
     */
    BusinessRequest _BusinessRequest;
    /**
     * A single BusinessHttp per resolver, created from the activity passed to the constructor.
     * Every method below sends its request through it.
     */
    private BusinessHttp _BusinessHttp;

    /**
     * Must run before any request method, since each of them dereferences _BusinessHttp.
     */
    public EducationResolver(Activity activity) {
        _BusinessHttp = new BusinessHttp(activity);

        // The activity is registered as the result callback only when it implements
        // BusinessHttp.ResultCallback. Otherwise this constructor sets no callback on the
        // BusinessHttp.
        if (activity instanceof BusinessHttp.ResultCallback) {
            _BusinessHttp.setResultCallback((BusinessHttp.ResultCallback) activity);
        }
    }

    /**
     * 获取pta首页的推荐的接口
     *
     * @param dep_id
     */
    public void getPtaHomeList2(String dep_id) {
        // Sends only dep_id, with no page number, to the same home-list endpoint as
        // getPtaHomeList3. It leaves requestType at the BusinessRequest default.
        BusinessRequest br = new BusinessRequest();
        br.url = URL_ASSISANT_Pta_HOME_LIST;
        br.classResult = PtaHomeInfo.class;
        br.putHaspMap("dep_id", dep_id);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 获取pta首页列表数据
     */
    public void getPtaHomeList3(String pageNumber, String department) {

        // The url and result class are set on the first call only. Each later call puts pageNumber
        // and dep_id into the same object and starts it again. For example, loading page "1" and
        // then page "2" sends one BusinessRequest twice.
        if (_BusinessRequest == null) {
            _BusinessRequest = new BusinessRequest();
            _BusinessRequest.url = URL_ASSISANT_Pta_HOME_LIST;
            _BusinessRequest.classResult = PtaHomeInfo.class;
        }

        _BusinessRequest.putHaspMap("pageNumber", pageNumber);
        _BusinessRequest.putHaspMap("dep_id", department);
        _BusinessHttp.startRequest(_BusinessRequest);
    }

    /**
     * 获取我的圈子的列表数据
     */
    public void getMyCircleList(String id, String key_word, String pageNumber, String pageSize) {

        BusinessRequest br = new BusinessRequest();
        br.url = URL_ASSISANT_MY_CIRCLE_LIST;
        // reqTypeStr is a tag string stored on the request. Most methods give a distinct tag, but
        // addPTAComment and addCircleArticle share "CircleComment", and several methods set none.
        br.reqTypeStr = "CircleList";
        br.classResult = MyCircleListInfo.class;
        br.putHaspMap("memberId", id);
        br.putHaspMap("circleName", key_word);
        br.putHaspMap("pageNumber", pageNumber);
        br.putHaspMap("pageSize", pageSize);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 获取精华帖
     */

    public void getEssenceArticle(String id, String articleId, String pageNumber, String pageSize) {
        BusinessRequest br = new BusinessRequest();
        br.url = ESSENCE_ARTICLE_LIST;
        br.classResult = EssenceArticleListInfo.class;
        // The id argument is sent under the key deptId, not id.
        br.putHaspMap("deptId", id);
        // The area is fixed to "jwh" here. The posting and reply methods instead send "bjz".
        br.putHaspMap("area", "jwh");
        br.putHaspMap("articleId", articleId);
        br.putHaspMap("pageNumber", pageNumber);
        br.putHaspMap("pageSize", pageSize);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 获取求助与帮助
     */

    public void getHelpFamilyArticle(String id, String pageNumber, String pageSize) {
        BusinessRequest br = new BusinessRequest();
        br.url = HELP_PARTENT_LIST;
        // Sets requestType to 1. getPtaHomeList2, getPtaHomeList3, getMyCircleList,
        // getEssenceArticle, getSchoolAndYearList and getSpeicalChuanGao never set it, so they
        // keep whatever BusinessRequest defaults to.
        br.requestType = 1;
        br.reqTypeStr = "helpParentList";
        br.classResult = HelpPartentListInfo.class;
        // The id argument is sent as pm_id.
        br.putHaspMap("pm_id", id);
        br.putHaspMap("pageNumber", pageNumber);
        br.putHaspMap("pageSize", pageSize);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 发布求助与答疑的文章内容
     */

    public void getAddPostMessage(String title, String content, String pmtype_id, String member_id, String path) {
        BusinessRequest br = new BusinessRequest();
        br.url = ADD_POST_MESSAGE_LIST;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.putHaspMap("title", title);
        br.putHaspMap("content", content);
        br.putHaspMap("pmtype_id", pmtype_id);
        br.putHaspMap("member_id", member_id);
        // isComment is always "1", whatever the caller passes.
        br.putHaspMap("isComment", "1");
        // The path argument is sent under the key isUpload.
        br.putHaspMap("isUpload", path);
        br.putHaspMap("area", "bjz");
        _BusinessHttp.startRequest(br);
    }

    /**
     * 求助与答疑的评论列表接口
     */

    public void getFollowUp(String pm_id, String member_id, String pageNumber, String pageSize) {
        BusinessRequest br = new BusinessRequest();
        br.url = HELP_PARENT_COMMENT_LIST;
        br.classResult = HelpParentCommentListInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "commentList";
        // pm_id names the help post whose replies are paged through by pageNumber and pageSize.
        br.putHaspMap("pm_id", pm_id);
        br.putHaspMap("member_id", member_id);
        br.putHaspMap("pageNumber", pageNumber);
        br.putHaspMap("pageSize", pageSize);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 发布求助与答疑的评论接口
     */

    public void postFollowUp(String pm_id, String member_id, String follow_content) {
        BusinessRequest br = new BusinessRequest();
        br.url = HELP_PARENT_POST_COMMENT_LIST;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "submmitComment";
        br.putHaspMap("pm_id", pm_id);
        // isShow is always sent as "1", and area as "bjz" further down. addPTAHelpCommen sends the
        // same fixed pair.
        br.putHaspMap("isShow", "1");
        br.putHaspMap("member_id", member_id);
        br.putHaspMap("follow_content", follow_content);
        br.putHaspMap("area", "bjz");
        _BusinessHttp.startRequest(br);
    }

    /**
     * 点赞
     */

    public void addPTApraise(String articleId, String member_id, String circleId, String type) {
        BusinessRequest br = new BusinessRequest();
        br.url = HELP_PARENT_ADD_PRAISE;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "addPtaApraise";
        br.putHaspMap("articleId", articleId);
        // The member_id argument is sent under the camel-case key memberId, unlike the help-post
        // methods, which use member_id.
        br.putHaspMap("memberId", member_id);
        // The caller chooses ptaType and circleId, so this one method serves several kinds of
        // post. Arguments are put in as given, with no check here for null or empty values.
        br.putHaspMap("ptaType", type);
        br.putHaspMap("circleId", circleId);

        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---圈子详情接口列表
     */

    public void getCircleArticle(String circleId, String pageNumber, String pageSize) {
        BusinessRequest br = new BusinessRequest();
        br.url = CIRCLE_DETAIL_LIST;
        br.classResult = CircleDetailListInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "circleDetailList";
        // Pages through one circle's posts, selected by circleId.
        br.putHaspMap("circleId", circleId);
        br.putHaspMap("pageNumber", pageNumber);
        br.putHaspMap("pageSize", pageSize);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---圈子评论跟精华帖评论列表接口
     */

    public void getCircleComment(String articleId, String pageNumber, String pageSize) {
        BusinessRequest br = new BusinessRequest();
        br.url = CIRCLE_DETAIL_COMMENT_LIST;
        br.classResult = CircleCommentListInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "circleCommentList";
        // Pages through the comments of one post, selected by articleId.
        br.putHaspMap("articleId", articleId);
        br.putHaspMap("pageNumber", pageNumber);
        br.putHaspMap("pageSize", pageSize);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---圈子详情评论精华贴评论接口
     */

    public void addPTAComment(String articleId, String member_id, String content) {
        BusinessRequest br = new BusinessRequest();
        br.url = CIRCLE_DETAIL_ADD_COMMENT;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "CircleComment";
        br.putHaspMap("articleId", articleId);
        br.putHaspMap("memberId", member_id);
        // Each comment sends articleId, memberId and content to the endpoint it shares with
        // addPTAFriendCommen.
        br.putHaspMap("content", content);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---圈子详情发动态接口
     */

    public void addCircleArticle(String articleId, String member_id, String content) {
        BusinessRequest br = new BusinessRequest();
        br.url = CIRCLE_DETAIL_ADD_CIRCLE_ARTICLE;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        // Uses the same tag as addPTAComment but a different URL. Any code that tells results
        // apart by reqTypeStr alone cannot separate the two.
        br.reqTypeStr = "CircleComment";
        // The articleId argument is forwarded unchanged under the key articleId, together with
        // memberId and content.
        br.putHaspMap("articleId", articleId);
        br.putHaspMap("memberId", member_id);
        br.putHaspMap("content", content);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---判断是否是圈主
     */
    public void getIfCircleManager(String member_id, String circleId) {
        BusinessRequest br = new BusinessRequest();
        br.url = CIRCLE_IF_MANAGER;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "IfCircleManager";
        // Sends only memberId and circleId. The answer is parsed into SuccessInfo.
        br.putHaspMap("memberId", member_id);
        br.putHaspMap("circleId", circleId);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---关注圈子
     */

    public void careCircle(String circleId, String member_id, String isManager) {
        BusinessRequest br = new BusinessRequest();
        br.url = CIRCLE_CARECIRCLE;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "CircleCare";
        br.putHaspMap("circleId", circleId);
        br.putHaspMap("memberId", member_id);
        // isManager is forwarded as the caller gives it, together with circleId and memberId.
        br.putHaspMap("isManager", isManager);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---全部院校及每个院校的年份
     */

    public void getSchoolAndYearList() {
        // The only method that puts no parameters at all: the request carries just the URL, the
        // result class and the tag.
        BusinessRequest br = new BusinessRequest();
        br.url = SCHOOL_AND_YEAR_LIST;
        br.classResult = ThreeYearsFenInfo.class;
        br.reqTypeStr = "SchoolAndYearList";
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---请求某个院校的三年录取分数
     */

    public void getSchoolLQScoreInfo(String schoolName, String year) {
        BusinessRequest br = new BusinessRequest();
        br.url = SCHOOL_LQSCORE_INFO;
        br.classResult = SchoolLQScoreInfo.class;
        br.reqTypeStr = "SchoolLQScoreInfo";
        br.requestType = 1;
        // schoolName and year are passed through as strings, as they are in every other method, so
        // no type or format check happens here.
        br.putHaspMap("schoolName", schoolName);
        br.putHaspMap("year", year);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---专题培优获取全部文章的接口
     */

    public void getSpeicalChuanGao(String pageNumber, String special_id, String st_id) {
        BusinessRequest br = new BusinessRequest();
        br.url = CHUAN_GAO_INFO;
        // Sends only pageNumber, with no pageSize, plus the two special ids. No tag or requestType
        // is set.
        br.classResult = ChuanGaoListInfo.class;
        br.putHaspMap("pageNumber", pageNumber);
        br.putHaspMap("special_id", special_id);
        br.putHaspMap("st_id", st_id);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---获取推送的对应的文章名称
     */
    public void pushArticleDesc(String articleId) {
        BusinessRequest br = new BusinessRequest();
        br.url = PUSH_ARTICLE_DESC;
        br.requestType = 1;
        br.classResult = PushArticesInfo.class;
        // Sends only articleId. The response is parsed into PushArticesInfo.
        br.putHaspMap("articleId", articleId);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---添加精华贴或者圈子动态的二级评论接口
     */
    public void addPTAFriendCommen(String articleId, String memberId, String secondMemberId, String content) {
        BusinessRequest br = new BusinessRequest();
        // Targets the same endpoint as addPTAComment and differs only by adding secondMemberId and
        // using its own tag.
        br.url = ADD_PTA_COMMEN;
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "addPTAFriendCommen";
        br.putHaspMap("articleId", articleId);
        br.putHaspMap("memberId", memberId);
        br.putHaspMap("secondMemberId", secondMemberId);
        br.putHaspMap("content", content);
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---添加求助与帮助的二级评论接口
     */
    public void addPTAHelpCommen(String articleId, String memberId, String secondMemberId, String content) {
        BusinessRequest br = new BusinessRequest();
        // The articleId and memberId arguments are renamed to the pm_id and member_id keys that
        // postFollowUp uses. secondMemberId is the only field added on top of a normal reply.
        br.url = HELP_PARENT_POST_COMMENT_LIST;//这里的评论接口跟求助与答疑的评论接口一模一样的
        br.classResult = SuccessInfo.class;
        br.requestType = 1;
        br.reqTypeStr = "HelpCommen";
        br.putHaspMap("pm_id", articleId);
        br.putHaspMap("member_id", memberId);
        br.putHaspMap("secondMemberId", secondMemberId);
        br.putHaspMap("follow_content", content);
        br.putHaspMap("area", "bjz");
        br.putHaspMap("isShow", "1");
        _BusinessHttp.startRequest(br);
    }

    /**
     * 接口---获取福建日报的用户信息的接口
     */
    public void getFJDailyUserInfo(String user_id, String access_token, String expires_in) {
        BusinessRequest br = new BusinessRequest();
        br.url = ADD_FJDAILY_USER_INFO;
        br.classResult = FJDailyUserInfo.class;
        br.requestType = 1;
        // The three values are forwarded unchanged as form parameters, including access_token.
        // This resolver neither stores nor checks them.
        br.putHaspMap("user_id", user_id);
        br.putHaspMap("access_token", access_token);
        br.putHaspMap("expires_in", expires_in);
        _BusinessHttp.startRequest(br);
    }
}
