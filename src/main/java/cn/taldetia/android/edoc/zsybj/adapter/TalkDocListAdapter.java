/*
 * Binds each conversation entry to a list row showing the doctor's photo, the doctor's name and
 * the latest message. A row reuses its inflated view through a ViewHolder kept in the view's tag.
 * The photo is loaded by the shared ImageLoader from the server upload path. The message text is
 * looked up in the local database on every bind.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.common.Conf;
import cn.taldetia.android.edoc.zsybj.db.DBManager;
import cn.taldetia.android.edoc.zsybj.event.entity.TalkListEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TalkDocListAdapter extends MyBaseAdapter<TalkListEntity> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = null;
    /**
     * Created once in the constructor from the adapter's context, then queried on every bind.
     */
    DBManager manager ;
    public TalkDocListAdapter(Context context) {
        super(context);
        manager = new DBManager(context);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available. The layout is then inflated once
        // and its holder stored as the tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.talk_list_doc_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // data and inflater come from MyBaseAdapter.
        TalkListEntity entity = data.get(position);
        // The image address is DOC_HEAD_URL followed by the entity's URL, so it follows whatever
        // host Conf holds when the row is bound.
        imageLoader.displayImage(Conf.DOC_HEAD_URL + entity.getURL(), holder.doc_pic, options);
        holder.talk_list_docname.setText(entity.getDocname());
        holder.talk_list_currentmessage.setText(manager.selectTalkCurrentMessageById(entity.getId()));
        return convertView;
    }

    class ViewHolder {
        ImageView doc_pic;
        TextView talk_list_docname;
        TextView talk_list_currentmessage;

        public ViewHolder(View convertView) {
            doc_pic = (ImageView) convertView.findViewById(R.id.talk_doc_list_pic);
            talk_list_docname = (TextView) convertView.findViewById(R.id.talk_list_docname);
            talk_list_currentmessage = (TextView) convertView.findViewById(R.id.talk_list_currentmessage);
        }
    }
}
