/*
 * Top of the address tree: a province name and its cities, which stay null if the entry has none.
 */
package cn.taldetia.android.edoc.zsybj.widgets.address;

import java.util.List;

/**
 * 省：assets/address.txt 里的一项，Gson 按字段名读取 {"areaName": …, "cities": [City…]}。
 */
public class Province {
	private String areaName;
	private List<City> cities;

	public String getAreaName() {
		return areaName;
	}

	public List<City> getCities() {
		return cities;
	}
}
