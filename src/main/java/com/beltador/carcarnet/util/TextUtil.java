/*
 * Static text helpers: one cuts a URL down to its last path segment, the other turns a
 * seven-character 0/1 day mask, starting on Sunday, into Chinese weekday labels.
 */
package com.beltador.carcarnet.util;

/**
 * 对文本格式化处理的工具类
 *
 */
public class TextUtil {

	/**
	 * 从url中得到文件名
	 */
	public static String getLastPathSegment(String url) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned.
		return url.substring(url.lastIndexOf("/")+ 1);
	}
	
	/**
	 * 生成星期文本（参数是统一格式的，第一位是周日）
	 * 例如：0101100:周一  周三  周四
	 */
	public static String formatWeekdays(String data){
		String weekdaysText = "";
		if(data.length()==0){
			weekdaysText="";
		}else{
			if("1111111".equals(data)){
				weekdaysText = "每天";
			}else{
				// Non-empty input shorter than seven characters throws
				// StringIndexOutOfBoundsException in these checks.
				if('1'==data.charAt(0)){
					weekdaysText += "周日  ";
				}
				if('1'==data.charAt(1)){
					weekdaysText += "周一  ";
				}
				if('1'==data.charAt(2)){
					weekdaysText += "周二  ";
				}
				if('1'==data.charAt(3)){
					weekdaysText += "周三  ";
				}
				if('1'==data.charAt(4)){
					weekdaysText += "周四  ";
				}
				if('1'==data.charAt(5)){
					weekdaysText += "周五  ";
				}
				if('1'==data.charAt(6)){
					weekdaysText += "周六  ";
				}
			}
		}
		return weekdaysText;
	}
}
