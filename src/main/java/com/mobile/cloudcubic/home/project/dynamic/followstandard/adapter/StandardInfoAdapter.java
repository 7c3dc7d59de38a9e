/*
 * Renders each StandardInfo as a row showing its question, whether it conforms to the standard,
 * its actual value and up to three pictures. The pictures are laid out in a three-column grid by
 * ThreePictureAdapter. Tapping a row opens FollowResultActivity for that item's cspid and num.
 * Rows are recycled through a StandardInfoHolder stored in the view tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.StandardInfo;

import java.util.List;

public class StandardInfoAdapter extends BaseAdapter {

    private List<StandardInfo> standardInfoList;
    private LayoutInflater layoutInflater;
    private Context context;

    public StandardInfoAdapter(Context context,List<StandardInfo> standardInfoList) {
        this.context = context;
        this.standardInfoList = standardInfoList;
        this.layoutInflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return standardInfoList==null? 0:standardInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        StandardInfoHolder holder;
        // On first use the row is inflated without a parent and its views are cached in the
        // holder. Later calls reuse the tagged holder.
        if(view==null) {
            view = layoutInflater.inflate(R.layout.home_project_dynamic_standard_info_item, null);
            holder = new StandardInfoHolder();

            holder.questionTv = view.findViewById(R.id.tv_standard_question);
            holder.accordTv = view.findViewById(R.id.tv_standard_accord);
            holder.recyvPicture = view.findViewById(R.id.recyv_picture);
            holder.realityTv = view.findViewById(R.id.tv_reality_value);
            view.setTag(holder);
        }else {
            holder = (StandardInfoHolder) view.getTag();
        }
        holder.questionTv.setText(standardInfoList.get(position).question);
        String accord = "";
        // standardResult 0, 1 and 2 produce the "no", "yes" and "none" conformance texts. Any
        // other value leaves accord empty, so the line shows blank rather than the previous row's
        // text.
        switch (standardInfoList.get(position).standardResult){
            case 0:
                accord = "是否符合标准：否";
                break;
            case 1:
                accord = "是否符合标准：是";
                break;
            case 2:
                accord = "是否符合标准：无";
                break;
        }
        holder.accordTv.setText(accord);
        // actureValue is appended to the label by string concatenation.
        holder.realityTv.setText("实际值："+standardInfoList.get(position).actureValue);
        // standardPics must be non-null because size() is called on it. An empty list hides the
        // grid.
        if(standardInfoList.get(position).standardPics.size() == 0) {
            holder.recyvPicture.setVisibility(View.GONE);
        }else {
            holder.recyvPicture.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on each bind, so a recycled row shows this
            // item's pictures. Passing true sets ThreePictureAdapter's checkAllPic flag.
            holder.recyvPicture.setLayoutManager(new GridLayoutManager(context, 3));
            holder.recyvPicture.setAdapter(new ThreePictureAdapter(context,standardInfoList.get(position).standardPics,true));
        }
        // The listener is replaced on every bind so that its captured position matches the item
        // now in this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowResultActivity.class);
                int num;
                num = standardInfoList.get(position).num;
                intent.putExtra("cspid", standardInfoList.get(position).cspid);
                intent.putExtra("num", num);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class StandardInfoHolder {
        TextView questionTv;
        TextView accordTv;
        TextView realityTv;
        RecyclerView recyvPicture;
    }
}
