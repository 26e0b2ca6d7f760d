/*
 * Builds a calendar panel inflated from the view_history layout: a GVCalendar, a title, and
 * previous and next buttons. Only the constructor that takes the signed list inflates this panel;
 * the XML constructors leave calendatView and gvCalendar null. The inflated panel is not added to
 * this FrameLayout here, and callers reach it through getCalendatView. The buttons hide themselves
 * after one step, so the panel moves only between two adjacent months.
 */
package cn.taldetia.android.edoc.zsybj.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.widgets.calendar.GVCalendar;

import java.util.List;

public class ViewHistory extends FrameLayout{
   private GVCalendar gvCalendar;
   private ViewGroup calendatView;
   public ViewGroup getCalendatView() {
	return calendatView;
}

public GVCalendar getGvCalendar() {
	return gvCalendar;
}

public void setGvCalendar(GVCalendar gvCalendar) {
	this.gvCalendar = gvCalendar;
}

public ViewHistory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
   
public ViewHistory(Context context, List<Boolean> signedList) {
	super(context);
	// The list must be set before initView, because initView passes it to the calendar before
	// initCalendar runs.
	setSignedList(signedList);
	initView(context);
}

public ViewHistory(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
}

	private List<Boolean> signedList;
	private TextView tvDate;

	public List<Boolean> getSignedList() {
		return signedList;
	}

	public void setSignedList(List<Boolean> signedList) {
		this.signedList = signedList;
	}

   
   public void initView(Context context){
	   // The layout is inflated with a null parent, so it stays detached from this view.
	   calendatView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_history, null);
	   gvCalendar = (GVCalendar) calendatView.findViewById(R.id.gvCalendar);
	   gvCalendar.setSignedList(signedList);
	   gvCalendar.initCalendar();
	   calendatView.findViewById(R.id.btn_pre);
	   tvDate = (TextView) calendatView.findViewById(R.id.tv_date);
	   tvDate.setText(gvCalendar.getTitle());
	   // The previous button starts hidden, so the first available move is forward.
	   calendatView.findViewById(R.id.btn_pre).setVisibility(View.INVISIBLE);
	   calendatView.findViewById(R.id.btn_pre).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gvCalendar.PreMonth();
				// The title is read again after the move so it shows the calendar's new month.
				tvDate.setText(gvCalendar.getTitle());
				calendatView.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
				// Each button hides itself and reveals the other, so the view can move only one
				// month either way.
				v.setVisibility(View.INVISIBLE);
			}
		});
	   
	   calendatView.findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			gvCalendar.NextMonth();
			tvDate.setText(gvCalendar.getTitle());
			calendatView.findViewById(R.id.btn_pre).setVisibility(View.VISIBLE);
			v.setVisibility(View.INVISIBLE);
		}
	   });
   }

}
