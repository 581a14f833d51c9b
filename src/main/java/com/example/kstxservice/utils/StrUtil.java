/*
 * String and number helpers: emptiness checks that also treat blank text and the word "null" as
 * empty, fallback strings, a gender-code mapping, comma split and join, several two-decimal
 * formatters and MB-to-GB/TB size labels.
 */
package com.example.kstxservice.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {

	public static String getFinalString (String data){
		String endData = data ;
		if(isEmpty(data)){
			endData = " " ;
		}
		return endData ;
	}

    /**
     * A null argument makes toString throw, and the catch keeps result true, so null counts as
     * empty, and so do "  " and " null ".
     */
    public static boolean isEmpty(Object data) { 
    	boolean result = true;
    	try {
			result = TextUtils.isEmpty(data.toString().trim())
    				|| (data.toString().trim().length()<=0)
    				|| ("null".equals((data.toString().trim())))
    				|| ("".equals((data.toString().trim())));
		} catch (Exception e) {
		}
    	return result;
    }
    
    public static boolean isEmpty(String data) { 
    	boolean result = true;
    	try {
    		result = TextUtils.isEmpty(data.trim())
        			|| (data.toString().trim().length()<=0)
        			|| ("null".equals((data.toString().trim())))
        			|| ("".equals((data.toString().trim())));
		} catch (Exception e) {
		}
    	return result;
    }

    public static String getEmptyStr(String data) {
    	String resultData = "未设置";
    	if(!isEmpty(data)){
    		resultData = data;
    	}
    	return resultData;
    }

	public static String getNullStr(String data) {
		String resultData = "";
    	if(!isEmpty(data)){
    		resultData = data;
    	}
    	return resultData;
    }

    /**
     * "1" gives "男", "2" gives "女", and every other value, empty included, gives "未设置".
     */
    public static String getSexEmptyStr(String data) {
    	String resultData = "未设置";
    	if(isEmpty(data)){
    	} else if("1".equals(data)){
    		resultData = "男";
    	} else if("2".equals(data)){
    		resultData = "女";
    	} else  if("3".equals(data)){
    		resultData = "未设置";
    	}else{
    		resultData = "未设置";
    	}
    	return resultData;
    }
    public static String deleteZero(String str) {
        // Only the exact text "0.0" is changed, so "0.00" or "10.0" pass through unchanged.
        return "0.0".equals(str) ? "0" : str;
    }
    /**
     * Divides by 1000 and rounds half up to one decimal, so "1250" gives "1.3". Non-numeric input
     * is caught and yields "".
     */
    public static String getDistance(String data) {
		String sb = "";
    	try {
    		BigDecimal bg;
    		bg = new BigDecimal(data);
    		sb = getFinalString(bg.divide(new BigDecimal(1000)).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
		} catch (Exception e) {
		}
        return sb;
    }
    /*****
     * 判断是否符合正则表达式
     * @param regEx
     * @param str
     * @return
     */
    public static boolean strMatches(String regEx, String str) {
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	/****
	 * 使用逗号 隔开字符串，生成字符串集合
	 * @param str
	 * @return
	 */
	public static List<String> strToList(String str) {
		List<String> listResult = new ArrayList<String>();
		if(!StrUtil.isEmpty(str)) {
			// String.split drops trailing empty pieces, so "a,b," gives [a, b], while "a,,b" keeps
			// an empty middle item.
			String srtArr[] = str.split(",");
			if(srtArr != null && srtArr.length > 0) {
				for(int i = 0 ; i < srtArr.length;i ++) {
					listResult.add(srtArr[i]);
				}
			}
		}
		return listResult;
	}
	/******
	 * 将数组转成带,的字符串 例如：1,2,3....
	 * @param list
	 * @return
	 */
	public static String listToStringWithFlag(List<String> list){
		// Returns null, not "", for a null or empty list.
		String result = null;
		if(list!= null && list.size()>0) {
			StringBuffer sb = new StringBuffer();
			for(String value : list) {
				sb.append(value).append(",");
			}
			// Removes the comma appended after the last value, so [1, 2] becomes "1,2".
			result = sb.deleteCharAt(sb.length()-1).toString().trim();
		}
		return result;
	}
	
	/********
	 * 格式化数字：1
	 * @param value
	 * @return
	 */
	public static String format1(double value){
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
		// that, rounds to "2.67".
		BigDecimal bd = new BigDecimal(value);
		bd=bd.setScale(2, RoundingMode.HALF_UP);
		return bd.toString();
	}
	
	/********
	 * 格式化数字：2
	 * @param value
	 * @return
	 */
	public static String format2(double value){
		DecimalFormat df=   new  DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}
	
	/********
	 * 格式化数字：0
	 * @param value
	 * @return
	 */
	public static String format0(double value){
		DecimalFormat df=   new  DecimalFormat("0");
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}
	public static String getFianlSizeFromMB2(String sizeMB) {
		// Empty input counts as 0, while other non-numeric text makes parseDouble throw. For
		// example, 2048 gives "2.00GB" and 1048576 gives "1.00TB".
		Double sizeDou = isEmpty(sizeMB) ? 0d: Double.parseDouble(sizeMB);
		if (sizeDou < 1024d) {
			return format2(sizeDou) + "MB";
		}
		if (sizeDou < (1024 * 1024)) {
			return format2(sizeDou / 1024) + "GB";
		}
		return format2(sizeDou / 1024 / 1024) + "TB";
	}
	public static String getFianlSizeFromMB0(String sizeMB) {
		Double sizeDou = isEmpty(sizeMB) ? 0d: Double.parseDouble(sizeMB);
		if (sizeDou < 1024d) {
			// Below 1024 the original text is returned unformatted, so "512.5" gives "512.5MB".
			return sizeMB + "MB";
		}
		if (sizeDou < (1024 * 1024)) {
			return format0(sizeDou / 1024) + "GB";
		}
		return format0(sizeDou / 1024 / 1024) + "TB";
	}
	/********
	 * 格式化数字：3
	 * @param value
	 * @return
	 */
	public static String format3(double value){
		// Uses the default locale's number format, so the decimal separator follows the device
		// locale.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		nf.setRoundingMode(RoundingMode.HALF_UP); 
		nf.setGroupingUsed(false);
		return nf.format(value);
	}

	/********
	 * 格式化数字：4
	 * @param value
	 * @return
	 */
	public static String format4(double value){
		Formatter f = new Formatter();
		return f.format("%.2f", value).toString();
	}

	/********
	 * 格式化数字：5
	 * @param value
	 * @return
	 */
	public static String format5(double value){
		return String.format("%.2f", value).toString();
	}
	
	/*******
	 * 直接去绝对值
	 * @param abs
	 * @return
	 */
	public static String getAbs(String abs){
		// Uses Long.parseLong, so "-5" gives "5" while text with a decimal point throws.
		return String.valueOf(Math.abs(Long.parseLong(isEmpty(abs) ? "0" : abs)));
	}

}
