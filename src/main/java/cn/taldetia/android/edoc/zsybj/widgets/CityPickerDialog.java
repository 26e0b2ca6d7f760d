/*
 * Shows three wheels for province, city and county. A province change reloads the city wheel and
 * resets it to its first city, which reloads the counties; a city change reloads only the
 * counties. The cities and counties fields are replaced together with the lower wheels' names, so
 * confirm can read each wheel's current index against them before calling the listener and
 * dismissing.
 */
package cn.taldetia.android.edoc.zsybj.widgets;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.widgets.address.City;
import cn.taldetia.android.edoc.zsybj.widgets.address.County;
import cn.taldetia.android.edoc.zsybj.widgets.address.Province;
import cn.taldetia.android.edoc.zsybj.widgets.wheel.OnWheelChangedListener;
import cn.taldetia.android.edoc.zsybj.widgets.wheel.OnWheelClickedListener;
import cn.taldetia.android.edoc.zsybj.widgets.wheel.WheelView;
import cn.taldetia.android.edoc.zsybj.widgets.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级联动选择：三个滚轮，换省时市和区跟着换，确定时把选中的省、市、区交给 listener。
 * 没有市或区的那一级交出 null。
 */
public class CityPickerDialog extends Dialog {
	private List<Province> provinces;
	private List<City> cities = new ArrayList<City>();
	private List<County> counties = new ArrayList<County>();
	private AreaAdapter cityAdapter;
	private AreaAdapter countyAdapter;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView countyWheel;

	/**
	 * 开始时各选第一项；selectProvince、selectCity、selectCounty 不用（调用处传 null）
	 */
	public CityPickerDialog(Context context, List<Province> provinces, Province selectProvince,
			City selectCity, County selectCounty, final onCityPickedListener listener) {
		super(context);
		this.provinces = provinces;
		setTitle("选择省市区");
		setContentView(R.layout.dialog_city_picker);
		provinceWheel = (WheelView) findViewById(R.id.province_wheel);
		cityWheel = (WheelView) findViewById(R.id.city_wheel);
		countyWheel = (WheelView) findViewById(R.id.county_wheel);
		cityAdapter = new AreaAdapter();
		countyAdapter = new AreaAdapter();
		// Province names are read once here; later only the city and county adapters get new
		// names, through setNames.
		provinceWheel.setViewAdapter(new AreaAdapter(names(provinces)));
		cityWheel.setViewAdapter(cityAdapter);
		countyWheel.setViewAdapter(countyAdapter);

		// Loads the cities and counties of province 0 before any change listener is attached.
		updateCities();

		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCounties();
			}
		});
		// 点击上下露出的项，转到那一项
		OnWheelClickedListener clicked = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// setCurrentItem fires the wheel's change listeners, so tapping a province or city
				// reloads the levels below it just as a drag does.
				wheel.setCurrentItem(itemIndex);
			}
		};
		provinceWheel.addClickingListener(clicked);
		cityWheel.addClickingListener(clicked);
		countyWheel.addClickingListener(clicked);

		findViewById(R.id.city_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without calling the listener.
				dismiss();
			}
		});
		findViewById(R.id.city_picker_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Province province = provinces.isEmpty() ? null : provinces.get(provinceWheel.getCurrentItem());
				City city = cities.isEmpty() ? null : cities.get(cityWheel.getCurrentItem());
				County county = counties.isEmpty() ? null : counties.get(countyWheel.getCurrentItem());
				listener.onPicked(province, city, county);
				dismiss();
			}
		});
	}

	/**
	 * 市滚轮换成当前省的市，回到第一个市
	 */
	private void updateCities() {
		// An empty province list and a province whose cities are null both give an empty list, so
		// the city wheel shows only blank rows.
		List<City> list = provinces.isEmpty() ? null : provinces.get(provinceWheel.getCurrentItem()).getCities();
		cities = list != null ? list : new ArrayList<City>();
		List<String> names = new ArrayList<String>();
		for (City city : cities) {
			names.add(city.getAreaName());
		}
		// setNames makes the city wheel clamp its index into the new list without firing
		// listeners. For example, index 5 becomes 2 for three cities, or 0 for none.
		cityAdapter.setNames(names);
		cityWheel.setCurrentItem(0);
		// setCurrentItem(0) fires the city listener only when the clamped index was not already 0,
		// and never for an empty list. In those cases this direct call is what reloads the
		// counties; when the listener did fire, the counties are simply loaded twice.
		updateCounties();
	}

	/**
	 * 区滚轮换成当前市的区，回到第一个区
	 */
	private void updateCounties() {
		// The city index has already been clamped into the current list, so this get stays in
		// range.
		List<County> list = cities.isEmpty() ? null : cities.get(cityWheel.getCurrentItem()).getCounties();
		counties = list != null ? list : new ArrayList<County>();
		List<String> names = new ArrayList<String>();
		for (County county : counties) {
			names.add(county.getAreaName());
		}
		countyAdapter.setNames(names);
		countyWheel.setCurrentItem(0);
	}

	private static List<String> names(List<Province> provinces) {
		List<String> names = new ArrayList<String>();
		for (Province province : provinces) {
			names.add(province.getAreaName());
		}
		return names;
	}

	public interface onCityPickedListener {
		void onPicked(Province selectProvince, City selectCity, County selectCounty);
	}

	/**
	 * 一列地名，每项一个居中的 TextView
	 */
	private class AreaAdapter implements WheelViewAdapter {
		private List<String> names = new ArrayList<String>();
		private final DataSetObservable observable = new DataSetObservable();

		AreaAdapter() {
		}

		AreaAdapter(List<String> names) {
			this.names = names;
		}

		void setNames(List<String> names) {
			this.names = names;
			// Each WheelView registered here clamps its current index and rebuilds its rows from
			// the new names.
			observable.notifyChanged();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView item = (TextView) getEmptyItem(convertView, parent);
			item.setText(names.get(index));
			return item;
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// WheelView passes null for convertView, so each call makes a new TextView.
			TextView item = convertView != null ? (TextView) convertView : new TextView(getContext());
			item.setText("");
			item.setGravity(Gravity.CENTER);
			item.setSingleLine();
			item.setTextSize(16);
			// The padding is in raw pixels; together with the 16 sp text it sets the row height
			// that the wheel measures.
			item.setPadding(4, 16, 4, 16);
			return item;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
