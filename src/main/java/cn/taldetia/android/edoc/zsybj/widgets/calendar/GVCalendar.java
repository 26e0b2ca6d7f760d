/*
 * Shows one month at a time in a seven-column grid: weekday headers, then blanks up to the first
 * weekday, then the numbered days. initCalendar resets to the current month with offset 0, and
 * PreMonth and NextMonth move month and offset together. Signed days are colored only while offset
 * is 0 and only if a list was set before that month was shown.
 */
package cn.taldetia.android.edoc.zsybj.widgets.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * 签到日历：一个月一页，首行是星期，签到的日子标绿。signedList 的第 i 项是开始那个月第 i+1 天。
 */
public class GVCalendar extends GridView {
	private static final String WEEK = "日一二三四五六";
	private List<Boolean> signedList;
	/** 显示的月份的第一天 */
	private Calendar month = Calendar.getInstance();
	/** 显示的月份离签到月的月数 */
	private int offset;

	public GVCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
	}

	public void setSignedList(List<Boolean> signedList) {
		this.signedList = signedList;
	}

	public void initCalendar() {
		month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		offset = 0;
		showMonth();
	}

	public String getTitle() {
		return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
	}

	public void PreMonth() {
		month.add(Calendar.MONTH, -1);
		offset--;
		showMonth();
	}

	public void NextMonth() {
		month.add(Calendar.MONTH, 1);
		offset++;
		showMonth();
	}

	private void showMonth() {
		// Sunday counts as 0. For example, a month starting on Wednesday gets 3 blanks and 7 + 3 +
		// 31 = 41 cells.
		final int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		final int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		final boolean signing = offset == 0 && signedList != null;
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return WEEK.length() + blanks + days;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = (TextView) convertView;
				if (cell == null) {
					cell = new TextView(getContext());
					cell.setGravity(Gravity.CENTER);
					cell.setPadding(0, 12, 0, 12);
				}
				// With 3 blanks, position 10 is day 1; headers and blanks give 0 or less.
				int day = position - WEEK.length() - blanks + 1;
				// These bounds keep headers, blanks and days past the list's end from reading
				// signedList; a null entry counts as unsigned.
				boolean signed = signing && day >= 1 && day <= signedList.size()
						&& Boolean.TRUE.equals(signedList.get(day - 1));
				if (position < WEEK.length()) {
					cell.setText(WEEK.substring(position, position + 1));
				} else {
					cell.setText(day >= 1 ? String.valueOf(day) : "");
				}
				// Colors are set on every call because recycled cells keep their earlier colors.
				cell.setTextColor(signed ? Color.WHITE : Color.DKGRAY);
				cell.setBackgroundColor(signed ? Color.parseColor("#69BE83") : Color.TRANSPARENT);
				return cell;
			}
		});
	}
}
