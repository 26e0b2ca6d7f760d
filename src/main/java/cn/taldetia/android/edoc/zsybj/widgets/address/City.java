/*
 * One city's name and its county list; counties stays null if the data has none.
 */
package cn.taldetia.android.edoc.zsybj.widgets.address;

import java.util.List;

/**
 * 市：{"areaName": …, "counties": [County…]}。
 */
public class City {
	private String areaName;
	private List<County> counties;

	public String getAreaName() {
		return areaName;
	}

	public List<County> getCounties() {
		return counties;
	}
}
