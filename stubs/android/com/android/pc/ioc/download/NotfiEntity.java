// Stand-in for the outside IOC framework (com.android.pc.ioc), written from this app's calls.
package com.android.pc.ioc.download;

/**
 * The download notification: a RemoteViews layout with an icon, a progress bar and a text,
 * and the Activity the notification opens.
 */
public class NotfiEntity {
	private int layout_id;
	private int icon_id;
	private int progress_id;
	private int progress_txt_id;
	private Class<?> clazz;

	public int getLayout_id() {
		return layout_id;
	}

	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}

	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}

	public int getProgress_id() {
		return progress_id;
	}

	public void setProgress_id(int progress_id) {
		this.progress_id = progress_id;
	}

	public int getProgress_txt_id() {
		return progress_txt_id;
	}

	public void setProgress_txt_id(int progress_txt_id) {
		this.progress_txt_id = progress_txt_id;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}
}
