/*
 * Runs an Android CountDownTimer built from this object's fields and forwards each tick's
 * remaining milliseconds and the finish to the listener. start() reads the fields at call time, so
 * all three setters must run first.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.os.CountDownTimer;

/**
 * 倒计时：每隔 intervalTime 毫秒回调剩余毫秒数，结束时回调 onFinish，都在主线程
 */
public class DownTimer {

	private long totalTime;
	private long intervalTime;
	private TimeListener listener;

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void setTimerLiener(TimeListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Each call starts a separate timer and keeps no reference to it.
		new CountDownTimer(totalTime, intervalTime) {
			@Override
			public void onTick(long millisUntilFinished) {
				listener.onInterval(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}
		}.start();
	}

	public interface TimeListener {
		void onInterval(long remainTime);

		void onFinish();
	}
}
