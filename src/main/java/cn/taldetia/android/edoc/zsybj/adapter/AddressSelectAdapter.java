/*
 * Binds addresses for selection to rows of name, phone and address; the adapter handles no clicks
 * itself and reuses recycled rows through a ViewHolder tag.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 * 
 */
public class AddressSelectAdapter extends BaseAdapter {
	private List<AddressEntity> addressEntities = new ArrayList<AddressEntity>();
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private Context context;

	public AddressSelectAdapter() {
		super();
	}

	public AddressSelectAdapter(Context context,
			List<AddressEntity> addressEntities) {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		// Keeps the caller's list itself, so later changes to it show once notifyDataSetChanged is
		// called.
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
		// Ids are row positions, so an id changes whenever entries before it are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take them from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_select_list_item, null);
			holder = new ViewHolder();
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.address_phone = (TextView) convertView.findViewById(R.id.address_phone);
			holder.address_message = (TextView) convertView.findViewById(R.id.address_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind rewrites all three fields, so no text from a recycled row's earlier entry
		// remains.
		holder.address_name.setText(addressEntities.get(position).getUserName());
		holder.address_phone.setText(addressEntities.get(position).getUserPhone());
		holder.address_message.setText(addressEntities.get(position).getAddress());
		
		return convertView;
	}

	private class ViewHolder {
		public TextView address_name, address_phone,address_message;
	}
}
