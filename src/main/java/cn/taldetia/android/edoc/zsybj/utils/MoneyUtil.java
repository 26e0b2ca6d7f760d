/*
 * Divides a numeric string by 100 as a float, so "1250" gives "12.5".
 */
package cn.taldetia.android.edoc.zsybj.utils;

public class MoneyUtil {
	
	public static String formatMoneyToYuan(String moneyFormatStr){
		float mon = Float.parseFloat(moneyFormatStr)/100;
		String yuan = mon+"";
		return yuan.toString().trim();
	}

}
