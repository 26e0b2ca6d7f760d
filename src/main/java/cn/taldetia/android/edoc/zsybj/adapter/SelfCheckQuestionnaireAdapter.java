/*
 * Presents a self-check questionnaire as a list in which each row numbers a question and holds a
 * radio group built from that question's answers. Picking an answer stores its score in maptemp
 * under the question's content. The stored scores survive row recycling, and getView uses them to
 * restore the checked button. socore adds the stored scores but returns them only when the count
 * of stored answers equals the number of questions.
 */
package cn.taldetia.android.edoc.zsybj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.taldetia.android.edoc.zsybj.R;
import cn.taldetia.android.edoc.zsybj.event.entity.SelfCheckQuestionnaireEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelfCheckQuestionnaireAdapter extends BaseAdapter {
    private List<SelfCheckQuestionnaireEntity>  selfCheckQuestionnaireEntities=new ArrayList<SelfCheckQuestionnaireEntity>();
     /**
      * Maps a question's content text to the score of its chosen answer. Questions with identical
      * content share one entry.
      */
     private Map<String,Integer> maptemp=new HashMap<String, Integer>();

    private LayoutInflater inflater;
    private Context context;
    /**
     * Keeps the context because getView creates radio buttons with it.
     */
    public SelfCheckQuestionnaireAdapter(Context context,List<SelfCheckQuestionnaireEntity> selfCheckQuestionnaireEntities) {
         if (inflater==null){
             inflater=LayoutInflater.from(context);
         }
        this.context=context;
        this.selfCheckQuestionnaireEntities = selfCheckQuestionnaireEntities;
    }



    @Override
    public int getCount() {
        return selfCheckQuestionnaireEntities!=null?selfCheckQuestionnaireEntities.size():0;
    }

    @Override
    public Object getItem(int position) {
        return selfCheckQuestionnaireEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.self_check_selecter_item,null);
            viewHolder=new ViewHolder();
            viewHolder.self_check_select_title=(TextView)convertView.findViewById(R.id.self_check_select_title);
            viewHolder.self_radio_group=(RadioGroup)convertView.findViewById(R.id.self_radio_group);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // A reused row shows an earlier question, so every row is bound to its own question.
        viewHolder.self_radio_group.removeAllViews();
            // The group's tag is the question content, which the click handler below uses as the
            // map key.
            viewHolder.self_radio_group.setTag(selfCheckQuestionnaireEntities.get(position).getContent());
            viewHolder.list=new ArrayList<RadioButton>();
           // One new radio button is created per answer on every bind, so a row's buttons always
           // match its current question.
           for(int i=0;i<selfCheckQuestionnaireEntities.get(position).getDafs().size();i++)
           {
               LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                       LinearLayout.LayoutParams.WRAP_CONTENT,
                       LinearLayout.LayoutParams.MATCH_PARENT);
               RadioButton  radioButton=new RadioButton(context);
               radioButton.setLayoutParams(lp);
               viewHolder.list.add(radioButton);
               radioButton.setText(selfCheckQuestionnaireEntities.get(position).getDafs().get(i).getContent());
               // The score tag is compared with the stored score turned into text. A stored 3
               // gives "3", and a question with no stored answer gives "null".
               radioButton.setTag(selfCheckQuestionnaireEntities.get(position).getDafs().get(i).getScore());
               // the answer already chosen for this question is shown checked
               radioButton.setChecked(radioButton.getTag().equals("" + maptemp.get(viewHolder.self_radio_group.getTag())));
               radioButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // the group's tag is the question, the button's tag its score
                       try {
                           // The button's parent is the radio group it is added to below, so its
                           // tag is this question's content.
                           View view=(View)v.getParent();
                           String key = "" + view.getTag();
                           // A score that is not an integer throws here and is caught, so nothing
                           // is stored and the question still counts as unanswered.
                           int value = Integer.parseInt("" + v.getTag());

                           maptemp.put(key, value);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                  }
               });
               viewHolder.self_radio_group.addView(radioButton);
           }
        // Questions are numbered from one: position 0 shows "1 、 " before the content.
        viewHolder.self_check_select_title.setText(position+1+" 、 "+selfCheckQuestionnaireEntities.get(position).getContent());


        return convertView;
    }

    private class ViewHolder{
        public  TextView self_check_select_title;
         RadioGroup  self_radio_group;
        List<RadioButton>  list;
    }




    // Sum of the chosen scores, or 0 unless every question has been answered.
    public  int socore(){
        Set<String> set=maptemp.keySet();
        Iterator iterator =set.iterator();
         int allNum=0;
        while (iterator.hasNext()){
             // Adds up every stored score. Because each question keeps only its latest pick,
             // changing an answer replaces its score rather than adding to it.
             allNum+=maptemp.get(""+iterator.next());
        }
        // With five questions and four answered, the total is discarded and 0 is returned. With
        // all five answered at scores 1, 2, 0, 3 and 1, the result is 7.
        if(maptemp.size()!=getCount()){
            allNum=0;
        }
        return allNum;
    }
}
