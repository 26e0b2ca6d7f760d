/*
 * Shows one questionnaire title per row, using the knowlege_title_item layout and putting each
 * entity's getHosName into its knowlege_title text.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.SelfCheckTitleEntity;

import java.util.List;

/**
 * 自我检测问卷标题列表，一行一个标题
 */
public class SelfCheckTitleAdapter extends MyBaseAdapter<SelfCheckTitleEntity> {

    public SelfCheckTitleAdapter(Context context, List<SelfCheckTitleEntity> selfCheckTitleEntities) {
        super(context);
        // Replaces the base class's empty list with the caller's list itself; a null list makes
        // getCount return 0.
        data = selfCheckTitleEntities;
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated. The text is set every time, so a recycled row never
        // keeps stale text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.knowlege_title_item, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.knowlege_title);
        title.setText(data.get(position).getHosName());
        return convertView;
    }
}
