/*
 * Binds doctor entries to rows of name, hospital, department and a head image loaded by the shared
 * ImageLoader; one set of display options, built in the two-argument constructor, serves every
 * row.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.DocMessageListEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得所有医生的信息
 *
 */
public class AllDocMessageAdapter extends BaseAdapter {
	private List<DocMessageListEntity> docMessageEntities = new ArrayList<DocMessageListEntity>();
	private LayoutInflater inflater;
	
	/**
	 * Universal Image Loader's singleton, which must be initialised with a configuration before
	 * displayImage is called.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
	public AllDocMessageAdapter() {
		super();
	}

	public AllDocMessageAdapter(List<DocMessageListEntity> docMessageEntities,
			Context context) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		// Keeps the caller's list itself. The options below cache heads on disc and round corners
		// with a 180 px radius, so a 360 px square head shows as a circle.
		this.docMessageEntities = docMessageEntities;
		//初始化图片显示选项
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(180)).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return docMessageEntities != null ? docMessageEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return docMessageEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take them from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.doc_msg_item, null);
			holder = new ViewHolder();
			holder.doc_msg_by_hospital_name = (TextView) convertView
					.findViewById(R.id.doc_msg_by_hospital_name);
			holder.doc_msg_by_hospital_hospital = (TextView) convertView
					.findViewById(R.id.doc_msg_by_hospital_hospital);
			holder.doc_msg_by_hospital_dpt = (TextView) convertView
					.findViewById(R.id.doc_msg_by_hospital_dpt);
			holder.doc_msg_by_hospital_head = (ImageView) convertView
					.findViewById(R.id.doc_msg_by_hospital_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All fields are rewritten on each bind. The head URL is Conf.DOC_HEAD_URL joined directly
		// to getDocPic, so the picture value must be the part after that base.
		holder.doc_msg_by_hospital_name
				.setText(docMessageEntities.get(position).getUserName());
		holder.doc_msg_by_hospital_hospital.setText(docMessageEntities.get(
				position).getHosName());
		holder.doc_msg_by_hospital_dpt.setText(docMessageEntities.get(position)
				.getDicName());
		// 设置头像
		imageLoader.displayImage(Conf.DOC_HEAD_URL+docMessageEntities.get(position).getDocPic(), holder.doc_msg_by_hospital_head, options);
		return convertView;
	}

	private class ViewHolder {
		public TextView doc_msg_by_hospital_name,doc_msg_by_hospital_hospital,doc_msg_by_hospital_dpt;
		public ImageView doc_msg_by_hospital_head;
	}
}
