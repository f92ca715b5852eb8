/*
 * Static string helpers for cleaning up phone numbers, keeping only digits, checking for empty
 * strings, filling "{n}" templates, masking with "*", extracting text by regex and picking a
 * gender label from an ID number. No method keeps state. getNumerToPhone is the only method that
 * calls another one: it passes its result through deleteNotDigitChar.
 */
package com.renvenia.book.pta.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Trims the input, drops one leading "+86", then keeps only digits, so "+86 12-34" becomes
     * "1234". A null input returns null.
     */
    public static String getNumerToPhone(String number){
        String result = null;
        if(number != null){
            result = number.trim();
            if(result.startsWith("+86")){
                result = result.replaceFirst("\\+86", "");
            }
            result = deleteNotDigitChar(result);
        }
        return result;
    }
    /**
     * 删除字符串所有非数字字符
     * @param string  约定：方法入参string 必须为String类型
     * */
    public static String deleteNotDigitChar(String string){
        // 返回值的初始化
        String wantValue = null;
        // Null, empty and whitespace-only input is returned unchanged rather than as an empty
        // string.
        if(string == null || string.trim().equals("")){
            return string;
        }

        // 初始化一个字符数组 (即数字位数的最大值) 用来存储转换的char数组对象
        char[] wantValut = null;
        // 开始字符串的转 char 类型的数组，并进行过滤！
        char[] chars = string.toCharArray();
        // Digits are copied right to left into a same-length array, so unused leading slots stay
        // as null chars. trim() later removes them because it strips every char at or below
        // U+0020. For example, "a1b2" fills the array as {0,0,'1','2'}, which ends up as "12".
        wantValut = new char[chars.length];
        if(chars != null && chars.length > 0){
            // filterResultIndex 是数组中数字字符的所处索引；
            // 初始值为 chars.length -1 是为了倒序来判断是否为数字字符！
            int filterResultIndex = chars.length - 1;
            // i--代表倒序遍历，当 filterResultIndex < 0时 终止循环；
            for (int i = chars.length - 1; i >= 0; i--) {
                if(Character.isDigit(chars[i])){
                    wantValut[filterResultIndex] = chars[i];
                    filterResultIndex --;
                }
                //优化判断 如果filterResultIndex = -1 则代表所有字符都是数字字符；
                if(filterResultIndex < 0){
                    break;
                }
            }
            String tempStr = new String(wantValut);
            wantValue = tempStr.trim();
        }
        return wantValue;
    }

    /**
     * 过滤空格
     * @param string
     */
    public static String getReplaceSpace(String string) {
        if (string != null && -1 != string.indexOf(" ")) return string.replace(" ", "");
        return string;
    }

    public static boolean isNotEmpty(String string) {
        return (string != null) && !"".equals(string.trim());
    }

    public static boolean isEmpty(String string) {
        return (string == null) || "".equals(string.trim());
    }

    /**
     * 字符串格式化，将 {0}、{1}… 依次替换为参数
     */
    public static String format(String src, Object... objects) {
        // Placeholders are replaced in argument order, and every occurrence of each one is
        // replaced, so "{0}-{1}-{0}" with ("a","b") gives "a-b-a".
        int index = 0;
        for (Object o : objects) {
            src = src.replace("{" + index + "}", o.toString());
            index++;
        }
        return src;
    }

    public static String  execute(String s) {
        String gender="";
        // Only lengths 18 and 15 are accepted. The digit at index 16 or 14 decides the label: odd
        // gives "先生", even gives "女士". A non-digit there makes parseInt throw, and any other
        // length returns the error text.
        if (s.length() == 18) {
            //用户验证，包括性别
            //如果是18位身份证
            String code = s.substring(16, 17);
            int sex = Integer.parseInt(code);
            if (sex % 2 != 0) {
                //男
                gender="先生";
            } else {
                //女
                gender="女士";
            }

        } else if (s.length() == 15) {
            //用户验证，包括性别
            //如果是15位身份证
            String code = s.substring(14, 15);
            int sex = Integer.parseInt(code);
            if (sex % 2 != 0) {
                //男
                gender="先生";
            } else {
                //女
                gender="女士";
            }


        } else {//身份证长度错误
            gender= "对不起,您输入的身份证号有误,请重新输入";
        }
        return gender;
    }
    /**
     * 功能:截取字符串,将末尾len位替换为*
     */
    public static String replaceSubString(String str,int len){
        // "abcdef" with len 2 gives "abcd**". A null str or a len larger than the string throws,
        // which is printed, and "" is returned.
        String browStr="";
        try {
            browStr = str.substring(0, str.length()-len);
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<len;i++) {
                sb = sb.append("*");
            }
            browStr +=sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return browStr;
    }
    /**
     * 功能:截取字符串,将第一个字符替换为*
     */
    public static String replaceSubStringFirst(String str){
        // "abc" becomes "*bc". Null or empty input throws, which is printed, and "" is returned.
        String browStr="";
        try {
            browStr = str.substring(1, str.length());
            StringBuffer sb = new StringBuffer();
            sb = sb.append("*");
            browStr =sb.toString()+browStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return browStr;
    }
    /**
     * 功能:根据int输入 转换成 01 或 23 类型的数字
     */
    public static String zeroize(int i) {
        // One-digit values get a leading zero: 7 gives "07", while 23 stays "23".
        return (i < 10 ? "0" + i : String.valueOf(i));
    }

    public static boolean isChineseChar(String str) {
        boolean temp = false;
        // Returns true when at least one char of str falls in U+4E00..U+9FA5, so "ab中" is true.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            temp = true;
        }
        return temp;
    }

    /**
     *  截取数字
     * @param content
     */
    public static String beforeSix(String content) {

        // Returns the first run of six digits, so "ab1234567" gives "123456". When there is no
        // such run, the whole input is returned.
        Pattern p = Pattern.compile("[0-9]{6}");
        Matcher m = p.matcher(content);
        if (m.find()) {

            return m.group();
        } else {
            return content;
        }
    }
    /**
     *  截取字符串前Param位

     * @param content
     */
    public static String ChinesebeforeSix(String content,int Param ) {

        return content.substring(0, Param);
    }
    /**
     *  URL截取参数
     */
    public static String urlParm(String url,String strParam ) {
        // Each captured value is \w+, so it stops at the next '&'. The token only matches when
        // "&expires_in=" follows it directly.
        Pattern param1 = Pattern.compile("access_token=(\\w+)&expires_in=");
        Pattern param2 = Pattern.compile("&user_id=(\\w+)");
        Pattern param3 = Pattern.compile("&expires_in=(\\w+)");
        Matcher par1 = param1.matcher(url);
        Matcher par2 = param2.matcher(url);
        Matcher par3 = param3.matcher(url);
        //判断传进来的参数是它么参数
        if ("1".equals(strParam)){

            // "1" selects access_token, "2" selects user_id, and any other value, null included,
            // selects expires_in. For example, "access_token=ab&expires_in=60&user_id=u1" with "3"
            // gives "60"; no match gives "".
            if (par1.find()) {
                return par1.group(1);
            }
        }else if ("2".equals(strParam)){

            if (par2.find()) {
                return par2.group(1);
            }

        }else {

            if (par3.find()) {
                return par3.group(1);
            }
        }
        return "";
    }
}
