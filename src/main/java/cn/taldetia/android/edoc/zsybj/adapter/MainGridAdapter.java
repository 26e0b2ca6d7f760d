/*
 * Builds the home-screen function grid from three parallel arrays of names, icon ids and
 * background ids. Each index becomes one MainFunctionEntity. getView sets the name on the text
 * view, and the background and icon on the same image view.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.MainFunctionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页功能列表
 */
public class MainGridAdapter extends BaseAdapter {
    /**
     * Filled once in the constructor and not changed afterwards.
     */
    private List<MainFunctionEntity> functionEntities = new ArrayList<MainFunctionEntity>();

    private LayoutInflater inflater ;

    /**
     * The arrays are read by index up to functionName.length, so imgId and backgroundId need at
     * least as many elements. For example, three names with two icons throw
     * ArrayIndexOutOfBoundsException at index 2.
     */
    public MainGridAdapter(String[] functionName,int[] imgId,int[] backgroundId,Context context){
        if(inflater == null){
            inflater = LayoutInflater.from(context);
        }

        for(int i=0;i<functionName.length;i++){
            MainFunctionEntity functionEntitie = new MainFunctionEntity(functionName[i],imgId[i],backgroundId[i]);
            functionEntities.add(functionEntitie);
        }
    }

    @Override
    public int getCount() {
        return functionEntities != null ? functionEntities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return functionEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_item);
            viewHolder.grid_item_img = (ImageView) convertView.findViewById(R.id.grid_item_img);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(functionEntities.get(position).getFunctionName());

        // 设置背景色
        viewHolder.grid_item_img.setBackgroundResource(functionEntities.get(position).getBackgroundId());

        // 设置图片
        int i = functionEntities.get(position).getImgId();
        // The id is resolved through the row view's resources. It must name a drawable resource,
        // or Resources throws NotFoundException.
        Drawable draw = convertView.getResources().getDrawable(i);
        viewHolder.grid_item_img.setImageDrawable(draw);

        return convertView;
    }

    /**
     * Holds the title and image views of a grid cell for reuse.
     */
    private class ViewHolder {
        public TextView title;
        public ImageView grid_item_img;
    }
}
