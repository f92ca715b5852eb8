/*
 * Checked exception that carries a numeric error code from the server or the network layer, plus
 * an optional server message and the raw response text. Two switches turn the code into text.
 * getRealMessage gives the precise description, which toString also uses. The overridden
 * getMessage gives user-facing wording and folds platform and infrastructure failures into one
 * retry-later message. The int constants declared after getMessage are the values both switches
 * test. No message is passed to the superclass constructor, so message text comes from these
 * switches rather than from Throwable.
 */
package com.renvenia.book.pta.http;

public class BusinessException extends Exception {

    /**
     * Fixed so that serialized instances keep a stable identity for this class.
     */
    private static final long serialVersionUID = -7340725172187075793L;

    /**
     * 错误代码
     */
    private int mCode;
    /**
     * Server-supplied text, null when built with the code-only constructor. Only getRealMessage
     * reads it, and only for CODE_PLATFORM_MESSAGE and CODE_HIS_REG_QUERY_FAIL.
     */
    private String mMessage;
    /**
     * Full unparsed response body, exposed through getOriginalResult; null unless the
     * three-argument constructor was used.
     */
    private String mOriginalResult;

    /**
     * Code-only form, used by BusinessResolver for local failures such as an empty or non-JSON
     * body or an IOException; message and raw result stay null.
     */
    public BusinessException(int code) {
        super();
        mCode = code;
    }

    /**
     * Code plus server message, with no raw response kept.
     */
    public BusinessException(int code, String msg) {
        super();
        mCode = code;
        mMessage = msg;
    }

    /**
     * Full form, built by BusinessResolver when the server reports a non-zero result: the parsed
     * code, the server's msg (an empty string if absent) and the entire response text.
     */
    public BusinessException(int code, String msg, String originalResult) {
        super();
        mCode = code;
        mMessage = msg;
        mOriginalResult = originalResult;
    }

    /**
     * Callers can compare this against the constants; a server result that matches no constant
     * still comes back here unchanged, e.g. 46.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Lets callers read fields of a server error response beyond result and msg; null for
     * exceptions created from a code alone.
     */
    public String getOriginalResult() {
        return mOriginalResult;
    }

    /**
     * Precise text for the code. Any code without a case, including server values that match no
     * constant, gets the unknown-error default.
     */
    public String getRealMessage() {
        String msg;
        // Case labels must be distinct compile-time constants, so giving a new constant a value
        // already in use stops this from compiling once it is added as a case.
        switch (mCode) {
            case CODE_ILLEGAL_RETURN:
                msg = "返回结果不是合法的json格式";
                break;
            case CODE_VPN_ERROR:
                msg = "VPN平台错误";
                break;
            case CODE_UNREACH_SERVER:
                msg = "无法连接服务器";
                break;
            case CODE_BUSINESS_NO_EXIST:
                msg = "业务产品不存在或者下架";
                break;
            case CODE_ALREADY_SUBSCRIBE:
                msg = "已存在订购关系(已订购)";
                break;
            case CODE_UNSUBSCRIBE:
                msg = "不存在订购关系(已退订)";
                break;
            case CODE_ARTCLE_NO_EXIST:
                msg = "文章不存在(或已删除)";
                break;
            case CODE_USERNAME_OR_PASSWORD_ERROR:
                msg = "用户名或密码错误";
                break;
            case CODE_SUBSCRIBE_PROCESSING:
                msg = "订购请求处理中,无需重复订购";
                break;
            case CODE_UNSUBSCRIBE_PROCESSING:
                msg = "退订请求处理中,无需重复退订";
                break;
            case CODE_VALIDCODE_ERROR:
                msg = "验证码超期或验证码错误";
                break;
            case CODE_CHILD_PROFILE_NOT_EXIST:
                msg = "查询的宝贝电子档案不存在";
                break;
            case CODE_IS_IN_BREAKLIST:
                msg = "用户手机号处于黑名单期间";
                break;
            case CODE_RESERVATION_NO_SOURCE:
                msg = "号源已被预约完";
                break;
            case CODE_RESERVATION_ORDER_CANCELED:
                msg = "预约单已取消";
                break;
            case CODE_RESERVATION_ORDER_CANCEL_FAILED:
                msg = "预约取消失败";
                break;
            // This case and CODE_HIS_REG_QUERY_FAIL are the only ones that pass the server's own
            // text through; an exception built without a message returns null here.
            case CODE_PLATFORM_MESSAGE:
                msg = mMessage;
                break;
            case SON_CARD_ALREADY_BIND:
                msg = "子卡号码已经被绑定";
                break;
            case CODE_ACCOUNT_NOT_EXIST:
                msg = "账户不存在";
                break;
            case CODE_DEVICE_UNBIND:
                msg = "您未绑定该终端设备";
                break;
            case SPECIAL_TOPIC_ALREDY_ORDERED:
                msg = "专题已订购";
                break;
            case CODE_OLD_DEVICE_NUM_NOT_EXIST:
                msg = "原终端卡号不存在";
                break;
            case CODE_OLD_DEVICE_NUM_NOT_MATCH_BUSINESS:
                msg = "原终端卡号与业务不匹配";
                break;
            case CODE_OLD_DEVICE_NUM_NOT_MATCH_ID:
                msg = "原终端卡号与终端ID不匹配";
                break;
            case CODE_NEW_DEVICE_NUM_NOT_EXIST:
                msg = "新终端卡号不存在";
                break;
            case CODE_NEW_DEVICE_NUM_NOT_MATCH_BUSINESS:
                msg = "新终端卡号与业务不匹配";
                break;
            case CODE_NEW_DEVICE_NUM_NOT_MATCH_ID:
                msg = "新终端卡号与终端ID号不匹配";
                break;
            case CODE_NEW_DEVICE_NUM_ALREADY_BIND:
                msg = "新终端卡号已被绑定";
                break;
            case CODE_NEW_DEVICE_ID_NOT_EXIST:
                msg = "新终端ID不存在";
                break;
            case CODE_NEW_DEVICE_ID_ALREADY_USED:
                msg = "新终端ID已被使用";
                break;
            case CODE_NEW_DEVICE_ID_NOT_MATCH_BUSINESS:
                msg = " 新终端ID号与业务不匹配";
                break;
            case CODE_REQUEST_SUBMITED_WAITING_VERIFICATION:
                msg = "你的加入请求以提交，请耐心等待群主审核";
                break;
            case CODE_CIRCLE_NAME_ALREADY_USED:
                msg = "圈子名称已被占用";
                break;
            case CODE_UNSUPPORT_NOT_CHINA_MOBILE:
                msg = "不支持异网用户";
                break;
            // Server text is passed through here, whereas getMessage returns fixed wording for
            // this same code.
            case CODE_HIS_REG_QUERY_FAIL:
                msg = mMessage;
                break;
            case CODE_BUSINESS_ALREDY_EXP:
                msg = "业务已体验";
                break;
            case CODE_EXPERIENCE_TIMES_IS_OVER:
                msg = "体验次数已满";
                break;
            case CODE_DATE_STYLE_NOT_VALID:
                msg = "日期格式不合规定";
                break;
            case CODE_PHONE_STYLE_NOT_VALID:
                msg = "手机格式不合规定";
                break;
            case CODE_CONSUTLING_NOT_EXIST:
                msg = "健康咨询会话不存在";
                break;
            case CODE_PARAMS_IS_NULL:
                msg = " 输入参数为空";
                break;
            case CODE_CUSTOME_EXPERT_IS_CONSULTING:
                msg = "健康咨询会话已存在";
                break;
            case CODE_PARAMS_IS_WRONG:
                msg = "输入参数不正确";
                break;
            case CODE_CUSTOME_SESSION_HAS_APPRISED:
                msg = "健康咨询会话已评价";
                break;
            case CODE_ASK_QUESTION_IS_OUT:
                msg = "提问次数超过";
                break;
            case CODE_ROUND_NUM_IS_OUT:
                msg = "回合数超过";
                break;
            case CODE_SYSTEM_ERROR:
                msg = "系统错误";
                break;
            case CODE_UNREACH_CP_SERVER:
                msg = "无法连接CP服务";
                break;
            case CODE_CP_FAIL:
                msg = "CP服务器处理失败";
                break;
            case CODE_DATABASE_FAIL:
                msg = "数据库失败";
                break;
            case CODE_PARAM_ILLEGAL:
                msg = "上传参数有误:参数不能为空,参数格式合法";
                break;
            case CODE_AUTH_FAIL:
                msg = "请求鉴权失败";
                break;
            // Example: a response whose result is "46" produces code 46, which has no case and
            // lands here.
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Overrides Throwable's message, so anything that shows getMessage shows this softer wording
     * rather than the precise text from getRealMessage.
     */
    @Override
    public String getMessage() {
        String msg;
        // Worked cases: code 14 with server text X returns the retry-later wording here but X from
        // getRealMessage; code 5 returns the same username-or-password text from both methods.
        switch (mCode) {
            // These ten codes (-1, -2, 95, 14, -96, 96, 97, 98, 99 and 100) all share the
            // retry-later wording, so the user never sees which infrastructure step failed.
            case CODE_ILLEGAL_RETURN:
            case CODE_VPN_ERROR:
            case CODE_SYSTEM_ERROR:
            case CODE_PLATFORM_MESSAGE:
            case CODE_UNREACH_SERVER:
            case CODE_UNREACH_CP_SERVER:
            case CODE_CP_FAIL:
            case CODE_DATABASE_FAIL:
            case CODE_PARAM_ILLEGAL:
            case CODE_AUTH_FAIL:
                msg = "服务超时，请稍后重试";
                break;
            case CODE_BUSINESS_NO_EXIST:
                msg = "该产品不存在，暂不提供服务";
                break;
            case CODE_ALREADY_SUBSCRIBE:
                msg = "您已订购该产品，无需重复订购";
                break;
            case CODE_UNSUBSCRIBE:
                msg = "您已退订该产品,无需重复退订";
                break;
            case CODE_ARTCLE_NO_EXIST:
                msg = "此文章不存在";
                break;
            case CODE_USERNAME_OR_PASSWORD_ERROR:
                msg = "用户名或密码错误";
                break;
            case CODE_SUBSCRIBE_PROCESSING:
                msg = "订购请求处理中，请稍等";
                break;
            case CODE_UNSUBSCRIBE_PROCESSING:
                msg = "退订请求处理中，请稍等";
                break;
            case CODE_VALIDCODE_ERROR:
                msg = "验证码超期或验证码错误";
                break;
            case CODE_IS_IN_BREAKLIST:
                msg = "因该号码3个月内连续爽约超过3次已被列入黑名单，无法预约";
                break;
            case CODE_CHILD_PROFILE_NOT_EXIST:
                msg = "该宝贝电子档案不存在，请完善宝贝资料";
                break;
            case CODE_RESERVATION_NO_SOURCE:
                msg = "号源已被预约完，请选择其它医生";
                break;
            case CODE_RESERVATION_ORDER_CANCELED:
                msg = "您的预约单已被取消";
                break;
            case CODE_RESERVATION_ORDER_CANCEL_FAILED:
                msg = "预约取消失败，请稍后重试";
                break;
            case SON_CARD_ALREADY_BIND:
                msg = "子卡号码已经被绑定";
                break;
            case CODE_ACCOUNT_NOT_EXIST:
                msg = "账户不存在";
                break;
            case CODE_DEVICE_UNBIND:
                msg = "您未绑定该终端设备";
                break;
            case CODE_OLD_DEVICE_NUM_NOT_EXIST:
                msg = "原终端卡号不存在";
                break;
            case CODE_OLD_DEVICE_NUM_NOT_MATCH_BUSINESS:
                msg = "原终端卡号与业务不匹配";
                break;
            case CODE_OLD_DEVICE_NUM_NOT_MATCH_ID:
                msg = "原终端卡号与终端ID不匹配";
                break;
            case CODE_NEW_DEVICE_NUM_NOT_EXIST:
                msg = "新终端卡号不存在";
                break;
            case CODE_NEW_DEVICE_NUM_NOT_MATCH_BUSINESS:
                msg = "新终端卡号与业务不匹配";
                break;
            case CODE_NEW_DEVICE_NUM_NOT_MATCH_ID:
                msg = "新终端卡号与终端ID号不匹配";
                break;
            case CODE_NEW_DEVICE_NUM_ALREADY_BIND:
                msg = "新终端卡号已被绑定";
                break;
            case CODE_NEW_DEVICE_ID_NOT_EXIST:
                msg = "新终端ID不存在";
                break;
            case CODE_NEW_DEVICE_ID_ALREADY_USED:
                msg = "新终端ID已被使用";
                break;
            case CODE_NEW_DEVICE_ID_NOT_MATCH_BUSINESS:
                msg = " 新终端ID号与业务不匹配";
                break;
            case CODE_REQUEST_SUBMITED_WAITING_VERIFICATION:
                msg = "你的加入请求以提交，请耐心等待群主审核";
                break;
            case CODE_CIRCLE_NAME_ALREADY_USED:
                msg = "圈子名称已被占用";
                break;
            case CODE_UNSUPPORT_NOT_CHINA_MOBILE:
                msg = "不支持异网用户";
                break;
            case CODE_HIS_REG_QUERY_FAIL:
                msg = "查询预约记录失败";
                break;
            case CODE_EXPERIENCE_TIMES_IS_OVER:
                msg = "体验次数已满";
                break;
            case CODE_CUSTOME_EXPERT_IS_CONSULTING:
                msg = "此用户与专家已存在进行中的咨询";
                break;
            // Codes without a case, such as 25, 45, 48 to 51 and 53 to 56, get the same
            // retry-later wording as the infrastructure group. Giving one of them its own
            // user-facing text needs a case here as well as in getRealMessage.
            default:
                msg = "服务超时，请稍后重试";

        }
        return msg;
    }

    /**
     * VPN平台错误
     */
    public static final int CODE_VPN_ERROR = -2;
    /**
     * 返回结果不是合法的json格式
     */
    public static final int CODE_ILLEGAL_RETURN = -1;

    /**
     * 无法连接服务器
     */
    public static final int CODE_UNREACH_SERVER = -96;
    /**
     * 业务产品不存在或者下架
     */
    public static final int CODE_BUSINESS_NO_EXIST = 1;

    /**
     * 已存在订购关系(已订购)
     */
    public static final int CODE_ALREADY_SUBSCRIBE = 2;

    /**
     * 不存在订购关系(已退订)
     */
    public static final int CODE_UNSUBSCRIBE = 3;

    /**
     * 文章不存在(或已删除)
     */
    public static final int CODE_ARTCLE_NO_EXIST = 4;

    /**
     * 用户名或密码错误
     */
    public static final int CODE_USERNAME_OR_PASSWORD_ERROR = 5;

    /**
     * 订购请求处理中,无需重复订购
     */
    public static final int CODE_SUBSCRIBE_PROCESSING = 6;

    /**
     * 退订请求处理中,无需重复退订
     */
    public static final int CODE_UNSUBSCRIBE_PROCESSING = 7;

    /**
     * 验证码超期或验证码错误
     */
    public static final int CODE_VALIDCODE_ERROR = 8;

    /**
     * 查询的宝贝电子档案不存在
     */
    public static final int CODE_CHILD_PROFILE_NOT_EXIST = 9;

    /**
     * 用户手机号处于黑名单期间
     */
    public static final int CODE_IS_IN_BREAKLIST = 10;

    /**
     * 号源已经被预约完
     **/
    public static final int CODE_RESERVATION_NO_SOURCE = 11;

    /**
     * 预约单已被取消
     **/
    public static final int CODE_RESERVATION_ORDER_CANCELED = 12;

    /**
     * 预约取消失败
     **/
    public static final int CODE_RESERVATION_ORDER_CANCEL_FAILED = 13;
    /**
     * 平台如果返回时有自定义描述msg的,则不理会平台要求的错误号
     */
    public static final int CODE_PLATFORM_MESSAGE = 14;

    /**
     * 子卡号码已经被绑定
     */
    public static final int SON_CARD_ALREADY_BIND = 15;

    /**
     * 终端不存在
     */
    public static final int TERMINAL_ISNOT_EXIST = 16;

    /**
     * 新终端已经被绑定
     */
    public static final int NEW_TERMINAL_ALREADY_BIND = 17;

    /**
     * 新旧终端不存在
     */
    public static final int NEW_OLD_ISNOT_EXIST = 18;

    /**
     * 子卡号码已经被其他人绑定
     */
    public static final int SON_CARD_ALREADY_BIND_OTHER = 19;

    /**
     * 您未绑定该终端设备
     */
    public static final int CODE_DEVICE_UNBIND = 20;

    /**
     * 账户不存在
     */
    public static final int CODE_ACCOUNT_NOT_EXIST = 21;

    /**
     * 专题已订购
     */
    public static final int SPECIAL_TOPIC_ALREDY_ORDERED = 25;
    /**
     * 原终端卡号不存在
     */
    public static final int CODE_OLD_DEVICE_NUM_NOT_EXIST = 31;
    /**
     * 原终端卡号与业务不匹配
     */
    public static final int CODE_OLD_DEVICE_NUM_NOT_MATCH_BUSINESS = 32;
    /**
     * 原终端卡号与终端ID不匹配
     */
    public static final int CODE_OLD_DEVICE_NUM_NOT_MATCH_ID = 33;
    /**
     * 新终端卡号不存在
     */
    public static final int CODE_NEW_DEVICE_NUM_NOT_EXIST = 34;
    /**
     * 新终端卡号与业务不匹配
     */
    public static final int CODE_NEW_DEVICE_NUM_NOT_MATCH_BUSINESS = 35;
    /**
     * 新终端卡号与终端ID号不匹配
     */
    public static final int CODE_NEW_DEVICE_NUM_NOT_MATCH_ID = 36;
    /**
     * 新终端卡号已被绑定
     */
    public static final int CODE_NEW_DEVICE_NUM_ALREADY_BIND = 37;
    /**
     * 新终端ID不存在
     */
    public static final int CODE_NEW_DEVICE_ID_NOT_EXIST = 38;
    /**
     * 新终端ID已被使用
     */
    public static final int CODE_NEW_DEVICE_ID_ALREADY_USED = 39;
    /**
     * 新终端ID号与业务不匹配
     */
    public static final int CODE_NEW_DEVICE_ID_NOT_MATCH_BUSINESS = 40;
    /**
     * 你的加入请求以提交，请耐心等待群主审核
     */
    public static final int CODE_REQUEST_SUBMITED_WAITING_VERIFICATION = 41;
    /**
     * 圈子名称已被占用
     */
    public static final int CODE_CIRCLE_NAME_ALREADY_USED = 42;
    /**
     * 不支持异网用户
     */
    public static final int CODE_UNSUPPORT_NOT_CHINA_MOBILE = 43;
    /**
     * 查询预约记录失败
     */
    public static final int CODE_HIS_REG_QUERY_FAIL = 44;

    /**
     * 业务已体验
     */
    public static final int CODE_BUSINESS_ALREDY_EXP = 45;

    /**
     * 体验次数已满
     */
    public static final int CODE_EXPERIENCE_TIMES_IS_OVER = 47;

    /**
     * 日期格式不合规定
     */
    public static final int CODE_DATE_STYLE_NOT_VALID = 48;

    /**
     * 手机格式不合规定
     */
    public static final int CODE_PHONE_STYLE_NOT_VALID = 49;

    /**
     * 健康咨询会话不存在
     */
    public static final int CODE_CONSUTLING_NOT_EXIST = 50;

    /**
     * 输入参数为空
     */
    public static final int CODE_PARAMS_IS_NULL = 51;
    /**
     * 健康咨询会话已存在
     */
    public static final int CODE_CUSTOME_EXPERT_IS_CONSULTING = 52;
    /**
     * 输入参数不正确
     */
    public static final int CODE_PARAMS_IS_WRONG = 53;

    /**
     * 健康咨询会话已评价
     */
    public static final int CODE_CUSTOME_SESSION_HAS_APPRISED = 54;

    /**
     * 提问次数超过
     */
    public static final int CODE_ASK_QUESTION_IS_OUT = 55;

    /**
     * 回合数超过
     */
    public static final int CODE_ROUND_NUM_IS_OUT = 56;
    /**
     *系统错误
     */
    public static final int CODE_SYSTEM_ERROR = 95;
    /**
     *无法连接CP服务
     */
    public static final int CODE_UNREACH_CP_SERVER = 96;
    /**
     *CP服务器处理失败
     */
    public static final int CODE_CP_FAIL = 97;
    /**
     *数据库失败
     */
    public static final int CODE_DATABASE_FAIL = 98;
    /**
     *上传参数有误:参数不能为空,参数格式合法
     */
    public static final int CODE_PARAM_ILLEGAL = 99;
    /**
     *        100	请求鉴权失败*/
    public static final int CODE_AUTH_FAIL = 100;

    /**
     * Formats the code and the getRealMessage text. For code 42, for instance, the output is the
     * prefix, 42, and the circle-name-taken description.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BusinessException result:").append(mCode).append("  desc:").append(getRealMessage());
        return sb.toString();
    }

    /**
     * Writes only the toString line to standard error, with no stack frames. The overloads taking
     * a PrintStream or PrintWriter are not overridden and keep Throwable's behaviour.
     */
    @Override
    public void printStackTrace() {
        System.err.println(this.toString());
    }
}
