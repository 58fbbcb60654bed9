/*
 * Binds ranked interaction items to layout_item_interact_rank rows showing a two-digit rank, the
 * comment count and the news title. Ranks 1 to 3 get the search_tab_select color, and every other
 * rank gets search_tab_nomarl.
 */
package com.obnonia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.base.QLBaseAdapter;
import com.obnonia.android.bean.InteractListBean;

import java.text.DecimalFormat;
import java.util.List;

public class InteractRankAdapter extends QLBaseAdapter<InteractListBean.InteractItem, ListView> {

    public InteractRankAdapter(Context context, List<InteractListBean.InteractItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_interact_rank, null);
        }
        TextView rankTv = (TextView) convertView.findViewById(R.id.tv_rank);
        TextView numTv = (TextView)convertView.findViewById(R.id.tv_comment_num);
        TextView titleTv = (TextView)convertView.findViewById(R.id.tv_news_title);
        InteractListBean.InteractItem item = list.get(position);
        // The color is set in both branches so a recycled top-three row does not keep its
        // highlight. A num of 0 or below counts as not top-three.
        if(item.num>0 && item.num<=3){
            rankTv.setTextColor(context.getResources().getColor(R.color.search_tab_select));
        }else{
            rankTv.setTextColor(context.getResources().getColor(R.color.search_tab_nomarl));
        }
        // The "00" pattern pads to at least two digits: num 3 becomes "03", 12 stays "12", and 125
        // prints as "125".
        DecimalFormat nf=new DecimalFormat("00");
        System.out.println(nf.format(19));
        rankTv.setText(nf.format(item.num));
        // Concatenating with an empty string converts the count to text before it is displayed.
        numTv.setText(item.commentcount+"");
        titleTv.setText(item.newstitle);

        return convertView;
    }
}
