/*
 * Renders one chat thread and picks a doctor-side or user-side bubble layout for each message. It
 * picks by matching the sender id against the doctor and user ids given at construction. Every row
 * is inflated fresh instead of recycled, so a view built for one side is never reused for the
 * other, whose child views differ.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkMessageEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TalkMessageListAdapter extends MyBaseAdapter<TalkMessageEntity> {
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = null;
	String docId ;
	String userId ;
	String URL ;

    public TalkMessageListAdapter(Context context, String docId, String userId, String URL) {
        super(context);
        this.docId = docId;
        this.userId = userId;
        this.URL = URL;
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        TalkMessageEntity entity = data.get(position);
		// getUserId() must not return null, because equals is called on it. With docId "d1" and
		// userId "u1", a message from "d1" takes the doctor layout and one from "u1" takes the
		// user layout.
		String entityUserId = entity.getUserId();
		if(entityUserId.equals(docId)){
            convertView = inflater.inflate(R.layout.talk_message_doc_list_layout,null);
			ImageView doc_pic = (ImageView) convertView.findViewById(R.id.doc_head_pic);
			TextView doc_message = (TextView) convertView.findViewById(R.id.talk_doc_message);
            // Every doctor bubble gets the same photo, built from DOC_HEAD_URL and the URL passed
            // to the constructor, not from the entity.
            imageLoader.displayImage(Conf.DOC_HEAD_URL + URL, doc_pic, options);
			doc_message.setText(entity.getContent());
        } else if(entityUserId.equals(userId)){
            convertView = inflater.inflate(R.layout.talk_message_user_list_layout,null);
			ImageView user_pic = (ImageView) convertView.findViewById(R.id.user_head_pic);
			TextView user_message = (TextView) convertView.findViewById(R.id.talk_user_message);
			// The user side always shows the bundled icon and loads nothing over the network.
			user_pic.setImageResource(R.mipmap.icon);
			user_message.setText(entity.getContent());
		}
        return convertView;
    }
}
