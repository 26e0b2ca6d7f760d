/*
 * One county's name, the leaf level of the address data.
 */
package cn.taldetia.android.edoc.zsybj.widgets.address;

/**
 * 区县：{"areaName": …}。
 */
public class County {
	private String areaName;

	public String getAreaName() {
		return areaName;
	}
}
