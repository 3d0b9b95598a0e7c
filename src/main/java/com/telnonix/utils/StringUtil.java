/*
 * Stateless static helpers for text: normalizing and slicing strings, parsing numbers with
 * fallbacks, regex checks for phone numbers, e-mail, user names and SMS codes, price range checks,
 * and formatting of dates, money amounts, counts and version names. The methods share no fields,
 * and most that parse catch their own exceptions and return a default or the input unchanged.
 */
package com.telnonix.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static String getCountryName(String countryName){
        // Turns hyphens into underscores, drops apostrophes, spaces and dots, then lowercases, so
        // "U.S. Virgin-Islands" becomes "usvirgin_islands".
        final String name = countryName.replace("-", "_").replace("'", "").replace(" ", "").replace(".", "").toLowerCase();
        return name;
    }

    public static String inputStream2String(InputStream in) throws IOException {
        // Uses the platform default charset; readLine drops line terminators, so the lines "a" and
        // "b" come back joined as "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    public static String substring(String str, int begin, int end) {
        // Only end is clamped to the length: ("abc", 1, 10) gives "bc", but a negative begin or
        // one past the end still throws.
        return str.substring(begin, end > str.length() ? str.length() : end);
    }

    public static int toInt(Object obj) {
        // null maps to 0, and anything else goes through toString, so an Integer 7 gives 7 while
        // "7.5" gives 0.
        if(obj==null)return 0;
        return toInt(obj.toString(),0);
    }

    public static int toInt(String obj,int defValue) {
        try{
            // parseInt throws on null, blanks, decimals and values outside int range, and all of
            // these return defValue.
            return Integer.parseInt(obj);
        }catch(Exception e){}
        return defValue;
    }

    /**
     * 针对edittext编辑框输入的中不允许有空格
     * @param text
     * @return
     */
    public static boolean isEmpty(String text) {
        if (null == text || "".equals(text)) {
            return true;
        }
        // Returns true for null, empty text, or text made only of spaces, tabs, newlines and
        // carriage returns; " a " returns false.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c != ' ') && (c != '\t') && (c != '\n') && (c != '\r')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 去掉html中的\t\n\r
     * @param msg
     * @return
     */
    public static String formatMessage(String msg) {
        String temp = msg;
        // Each tab, newline or carriage return becomes one space and the length is kept, so "a",
        // tab, "b" becomes "a b".
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            if (c == '\t' || c == '\n' || c == '\r') {
                temp = temp.replace(c, ' ');
            }
        }
        return temp;
    }

    public static String changeName(String name){
        // Keeps only the text before the first slash: "en/US" gives "en", and text with no slash
        // is returned unchanged.
        int pos = name.indexOf("/");
        if(pos!=-1){
            return name.substring(0, pos);
        }else{
            return name;
        }
    }

    /**
     * 验证手机号码是否合法
     * @param mobileNO
     * @return
     */
    public static boolean isMobileNO(String mobileNO) {
         // The whole string must match: an optional leading 0, then 1, one character from the
         // bracket class, and nine digits; "13812345678" matches and "12812345678" does not.
         Pattern p = Pattern.compile("^0{0,1}1[3|4|5|6|7|8|9][0-9]{9}$");
        Matcher m = p.matcher(mobileNO);
        return m.matches();
    }

    // 邮箱验证
    public static boolean isEmail(String email) {
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 验证用户名是否符合规范
     * @param username
     * @return
     */
    public static boolean checkUsername(String username) {
        // Needs 6 to 20 letters, digits or underscores: "abc_12" passes, and "abc12" is one
        // character short.
        Pattern p = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
        Matcher m = p.matcher(username);
        return m.matches();
    }

    /**
     * 验证短信验证码是否合法
     *
     * @param str
     * @return
     */
    public static boolean checkYZM(String str) {
        // Exactly six digits, so "12345" and "1234567" both fail.
        Pattern p = Pattern.compile("^[0-9]{6}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static String getData(Context context,long date){
        // setToNow followed by zeroing hour, minute and second gives today's local midnight, which
        // becomes todayMillis.
        Time time = new Time();
        time.setToNow();	//取得系统时间。
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        long todayMillis = time.toMillis(false);
        long currentMillis = date;
        // Both bounds are strict: a date at 09:15 today is 33,300,000 ms past midnight, which is
        // under 86,400,000, so only its time is returned in the user's 12/24-hour format; a date
        // exactly at midnight falls outside.
        if(currentMillis - todayMillis>0 && currentMillis - todayMillis < 24*60*60*1000){
            String temp = DateFormat.getTimeFormat(context).format(date);
            return temp;
        }else{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
            String temp = simpleDateFormat.format(new Date(date));
            return temp;
        }
    }

    /**
     * 正则验证邮箱
     * @param emailAddr
     * @return
     */
    public static boolean checkEmail(String emailAddr){
        // Same pattern as isEmail, applied through String.matches, which also requires the whole
        // string to match.
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        boolean isEmail = false;
        if(emailAddr.matches(str)){
            isEmail=true;
        } else{
            isEmail=false;
        }
        return isEmail;

    }

    /**
     * 验证真实姓名
     */
    public static boolean checkRealName( String text ){
        // Rejects null or blank text first, then requires 2 to 6 UTF-16 chars with whitespace
        // counted.
        if(StringUtil.isEmpty(text) || text.length()<2 || text.length()>6){
            return false;
        }
        return true;
    }

    /**
     * 验证口译价格
     */
    public static boolean checkInterpretPrice( String text ){
        try {
            double data = Double.parseDouble(text);
            // The cast truncates toward zero before the inclusive 0 to 10000 check, so "10000.9"
            // passes as 10000, "-0.5" passes as 0 and "10001" fails; null or unparsable text
            // returns false.
            int price = (int)data;
            if(price<0 || price>10000){return false;}
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 验证笔译价格
     */
    public static boolean checkWritePrice( String text ){
        try {
            // Integers only: "12.5" and " 12" fail parseInt and return false, and the range 0 to
            // 10000 is inclusive.
            int price = Integer.parseInt(text);
            if(price<0 || price>10000){
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 密码验证
     */
    public static boolean checkPassword(String psw){
        return true;
    }

    /**
     * 格式化时间
     */
    public static String formatTime(Long time) {
        String myFmt = "yyyy-MM-dd HH:mm:ss";
        // MessageFormat applies the pattern in the default time zone and locale; a null time fails
        // when it is unboxed for the Date constructor.
        String result = MessageFormat.format("{0,date," + myFmt + "}", new Date(time));
        return result;
    }

    /**
     * 格式化时间
     */
    public static String formatDayTime(Long time) {
        String myFmt = "yyyy-MM-dd";
        String result = MessageFormat.format("{0,date," + myFmt + "}", new Date(time));
        return result;
    }

    /**
     *	功能:   格式化交通费用展示方式。
     *	参数:
     *	result:		需要格式化的交通费
     *	isMoreFormat:是否要保留小数点后两位
     *	   return：  格式化后的结果。
     */
    public static String formatTraffToNeed(String result, boolean isMoreFormat){
        try {
            // Cuts the text from the first dot onward and removes it to get the integer digits;
            // with no dot, substring(-1) throws and the input comes back unchanged.
            String interMediate = result.substring(result.indexOf("."));
            interMediate = result.replace(interMediate, "");
            // Together with the last-digit check, this detects an integer part that is just "0",
            // as in "0.5".
            boolean sholdFillZero = (interMediate.length()==1);
            interMediate = interMediate.substring(interMediate.length()-1);
            boolean lastTraffIsZero =  interMediate.equals("0");
            // The pattern has no minimum integer digits, so 0.5 formats as ".50" and 1234.5 as
            // "1,234.50"; the checks above put the "0" back below.
            result = new DecimalFormat(",###.00").format(Double.parseDouble(result));

            if(!isMoreFormat){
                // Drops the fraction: "1,234.50" becomes "1,234", and ".50" becomes empty before
                // the zero is added in front, giving "0".
                interMediate = result.substring(result.indexOf("."));
                result = result.replace(interMediate, "");
            }

            if(lastTraffIsZero && sholdFillZero){
                result = "0" + result;
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     *	功能:   格式化交通费用展示方式。
     *	参数:  	result:	   需要格式化的交通费
     *	       return  格式化后的结果。
     */
    public static String formatTraffToNeed(String result){
        try {
            // Same steps as the two-argument version with isMoreFormat true: "0.5" yields "0.50",
            // "1234.5" yields "1,234.50", and input with no dot comes back unchanged.
            boolean sholdFillZero = (result.replace (result.substring(result.indexOf(".")), "").length()==1);
            boolean lastTraffIsZero = result.replace(result.substring(result.indexOf(".")), "").substring(result.replace(result.substring(result.indexOf(".")), "").length()-1).equals("0");
            result = new DecimalFormat(",###.00").format(Double.parseDouble(result));
            if(lastTraffIsZero && sholdFillZero){
                result = "0" + result;
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     *	功能:   格式化手机号，隐藏中间四位
     *	参数:  	mobileNO:	11位手机号
     *	       return:隐藏中间四位后的手机号。
     */
    public static String changeMoibleNoHideMidlleAsterisk(String mobileNO){
        try {
            // Keeps the first three and the last four of the first eleven characters, so
            // "13812345678" gives "138****5678"; shorter or null input makes the call throw and
            // comes back unchanged.
            mobileNO = mobileNO.substring(0,3) + "****" + mobileNO.substring(7,11);
        } catch (Exception e) {
        }
        return mobileNO;

    }

    /**
     * 格式化评论，点赞，分享数等数字格式为 999,999格式
     * @param originalResult
     * @return
     */
    public static String formatSocialCommentDataToNeed(double originalResult, boolean isHundredThousandCheck){
        String result = "";
        try {
            // Groups thousands and rounds to a whole number half-even: 1234567 gives "1,234,567",
            // and 2.5 gives "2".
            result = new DecimalFormat("#,##0").format(originalResult);

            if(isHundredThousandCheck){
                // The comparison is strict, so exactly 100000 still shows "100,000", while 100001
                // shows "100,000+".
                if(originalResult>100000){
                    result = "100,000+";
                }
            }
        }  catch (Exception e) {}
        return result;
    }

    /**
     * 将版本名称转为int，便于统计版本
     * @return
     */
    public static int fromatVersionNameToInt(String verionName){
        int result = 0;
        try {
            // Removes every dot before parsing, so "1.2.3" gives 123 and "2.10.0" gives 2100; null
            // or non-digit names give 0.
            String temp = verionName.replace(".", "");
            result = Integer.parseInt(temp);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 不允许科学计数法
     * @param data
     * @return
     */
    public static String doNotScientificNotation(double data){
        String result = "";
        // At least two integer digits, no fraction, half-even rounding and no exponent: 5 gives
        // "05", 3.7 gives "04", and 1.0E10 gives "10000000000".
        DecimalFormat df  =new DecimalFormat( "00");
        result = df.format(data);
        return result;
    }
}
