/*
 * Binds saved addresses to rows of name, phone and address, each with a delete icon. Tapping
 * delete removes the entry from the caller's list and refreshes at once, then asks the server's
 * delAddress call to delete it by id. The reply only toasts success or failure, so the row stays
 * gone locally either way.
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
import cn.taldetia.android.edoc.zsybj.event.entity.AddressEntity;
import cn.taldetia.android.edoc.zsybj.utils.T;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 地址管理
 * 
 */
public class AddressMangeAdapter extends BaseAdapter {
	/**
	 * Replaced by the caller's own list in the two-argument constructor, so deletions here change
	 * the caller's data too.
	 */
	private List<AddressEntity> addressEntities = new ArrayList<AddressEntity>();
	private LayoutInflater inflater;
	private Context context;

	public AddressMangeAdapter() {
		super();
	}

	public AddressMangeAdapter(Context context,
			List<AddressEntity> addressEntities) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		this.addressEntities = addressEntities;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return addressEntities != null ? addressEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, null);
			holder = new ViewHolder();
			holder.address_name = (TextView) convertView
					.findViewById(R.id.address_name);
			holder.address_phone = (TextView) convertView
					.findViewById(R.id.address_phone);
			holder.address_message = (TextView) convertView
					.findViewById(R.id.address_message);
			holder.addr_list_item_delet = (ImageView) convertView
					.findViewById(R.id.addr_list_item_delet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.address_name.setText(addressEntities.get(position).getUserName());
		holder.address_phone.setText(addressEntities.get(position).getUserPhone());
		holder.address_message.setText(addressEntities.get(position).getAddress());
		// A fresh listener is set on each bind because recycled rows change position; the captured
		// final position picks the entry.
		holder.addr_list_item_delet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read before removal, which shifts later entries up one place.
				String id=addressEntities.get(position).getId();
				addressEntities.remove(position);
				notifyDataSetChanged();
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("arg1", id);
				// arg1 carries the address id; the reply arrives in back below.
				FastHttp.ajaxWebServer(Conf.getMainURL(),"delAddress",params,back);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView address_name, address_phone,address_message;
		public ImageView addr_list_item_delet;
	}
	
		/**
		 * Only status 0 is judged: the exact body success counts as deleted and anything else as
		 * failed; other statuses show nothing.
		 */
		AjaxCallBack back = new AjaxCallBack() {

			@Override
			public void callBack(ResponseEntity r) {
				switch (r.getStatus()) {
				case 0:
					String result = r.getContentAsString();
					if("success".equals(result)){
						T.show(context,"删除成功！", 1000);
					}else {
						T.show(context,"删除失败！", 1000);
					}
					break;
				}
			}

			@Override
			public boolean stop() {
				return false;
			}
		};
}
