/*
 * Binds RemarkBean comments to rows in the same layout as CommentMessageAdapter, but does not
 * toggle visibility itself. When isShow is 1, the row shows a "more" view whose tap goes to
 * FollowListens.onClickVisible. Taps on the message, name or date go to onClickFollow. Each row
 * can show two status labels, one for visibility and one for confirmation. Their text, fill colour
 * and text colour come from the bean as hex strings, written with or without a leading '#'.
 * Picture taps open a preview through FileLoaderUtil, and flinging a picture grid pauses the image
 * loader.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageHaierAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<RemarkBean> lists;
    private int projectId;
    public CommentMessageHaierAdapter(Context context, List<RemarkBean> lists) {
        this.context=context;
        this.mInflater=LayoutInflater.from(context);
        this.lists=lists;
    }

    public void setProjectId(int pid){
        projectId = pid;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return lists == null ? 0 : lists.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made only when a view is inflated; a recycled view brings its holder
        // back through the tag.
        ViewHolder holder=null;

        final RemarkBean remarkBean=lists.get(position);
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.home_project_dynamic_comment_message_item, null);
            holder=new ViewHolder();
            holder.mMsgTv=(MessageTextView)convertView.findViewById(R.id.msg_tv_coment_message);
            holder.mGridView=(MyGridView)convertView.findViewById(R.id.gridview_comment_message);
            holder.nameTv=(TextView)convertView.findViewById(R.id.name_dynamic);
            holder.headIv=(CircleImageView)convertView.findViewById(R.id.head_dynamic);
            holder.dateTv=(TextView)convertView.findViewById(R.id.date_dynamic);
            holder.openShowSw=(Switch)convertView.findViewById(R.id.open_show_sw);
            holder.more_view_lienar = (LinearLayout)convertView.findViewById(R.id.more_view_lienar);
            holder.visible_state_tx = (TextView)convertView.findViewById(R.id.visible_state_tx);
            holder.confirm_state_tx = (TextView)convertView.findViewById(R.id.confirm_state_tx);
            holder.more_view = convertView.findViewById(R.id.more_view);
            holder.follow_result_tx = (TextView)convertView.findViewById(R.id.follow_result_tx);
            holder.follow_result_view = convertView.findViewById(R.id.follow_result_view);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        String photo = remarkBean.avatars;
        ImagerLoaderUtil.getInstance(context).displayMyImage(photo, holder.headIv, R.drawable.userhead_portrait);//显示头像
        holder.nameTv.setText(""+remarkBean.realName);
        holder.dateTv.setText(""+remarkBean.createTime);
        holder.mMsgTv.setMessage("", "", ""+remarkBean.memo);
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        // more_view shares this adapter's onClick with the text views; onClick tells them apart by
        // view id.
        holder.more_view.setTag(position);
        holder.more_view.setOnClickListener(this);

        //隐藏更多
        holder.more_view_lienar.setVisibility(View.GONE);
        //标记是否最新
        int isMarkNew = lists.get(position).isMarkNew;

        /*可确认或可见状态*/
        //恢复背景
        holder.visible_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        // Both labels get their base shape again on every bind. mutate() below then recolours a
        // drawable that is not shared with other views, so a recycled row doesn't keep the
        // previous row's colours.
        holder.confirm_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        // A null or empty visualStr hides the visibility label.
        if(!TextUtils.isEmpty(lists.get(position).visualStr)){
            holder.visible_state_tx.setVisibility(View.VISIBLE);
            // The spaces pad the text inside the coloured background.
            holder.visible_state_tx.setText(" "+lists.get(position).visualStr+" ");
            //设置颜色
            try{
                // If the background is not a GradientDrawable, or a colour string is null, the
                // exception is caught below and the rest of the styling for this label is skipped.
                GradientDrawable myGrad = (GradientDrawable) holder.visible_state_tx.getBackground().mutate();
                // The string is made into a form Color.parseColor accepts. Example: "FF6600"
                // becomes "#FF6600", while "#FF6600" is used as it is; a string that cannot be
                // parsed throws IllegalArgumentException, which is caught.
                if(lists.get(position).visualStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(lists.get(position).visualStrbgcolor));
                }else {
                    myGrad.setColor(Color.parseColor("#"+lists.get(position).visualStrbgcolor));
                }
                // A zero stroke width draws the shape with no border, only the fill.
                myGrad.setStroke(0,0);

                if(lists.get(position).visualStrcolor.contains("#")){
                    holder.visible_state_tx.setTextColor(Color.parseColor(lists.get(position).visualStrcolor));
                }else {
                    holder.visible_state_tx.setTextColor(Color.parseColor("#"+lists.get(position).visualStrcolor));
                }
            }catch (Exception e){
                // The label stays visible with its text; only the colours set before the failure
                // take effect.
                e.printStackTrace();
            }
        }else {
            holder.visible_state_tx.setVisibility(View.GONE);
        }
        /*可确认状态*/
        if(!TextUtils.isEmpty(lists.get(position).confirmStr)){
            // Confirmation label, styled the same way as the visibility label from confirmStr and
            // its colour fields.
            holder.confirm_state_tx.setVisibility(View.VISIBLE);
            holder.confirm_state_tx.setText(" "+lists.get(position).confirmStr+" ");
            //设置颜色
            try{
                // mutate() keeps this colour change to this label's own background.
                GradientDrawable myGrad = (GradientDrawable) holder.confirm_state_tx.getBackground().mutate();
                if(lists.get(position).confirmStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(lists.get(position).confirmStrbgcolor));
                }else {
                    myGrad.setColor(Color.parseColor("#"+lists.get(position).confirmStrbgcolor));
                }
                // Removes the outline so only the bean's fill colour shows.
                myGrad.setStroke(0,0);

                if(lists.get(position).confirmStrcolor.contains("#")){
                    holder.confirm_state_tx.setTextColor(Color.parseColor(lists.get(position).confirmStrcolor));
                }else {
                    holder.confirm_state_tx.setTextColor(Color.parseColor("#"+lists.get(position).confirmStrcolor));
                }
            }catch (Exception e){
                // On failure the label keeps its text and any colours already applied.
                e.printStackTrace();
            }
        }else {
            holder.confirm_state_tx.setVisibility(View.GONE);
        }
        // The "more" view, the only way to reach onClickVisible, appears only when isShow is 1.
        if(remarkBean.isShow == 1){
            holder.more_view.setVisibility(View.VISIBLE);//更多
        }else{
            holder.more_view.setVisibility(View.GONE);//更多
        }

        // A null or empty pics list hides the grid, so onItemClick only runs for rows that have
        // pictures.
        if(remarkBean.pics != null&&remarkBean.pics.size() > 0){
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, remarkBean.pics, 1));
            // The grid's tag holds the comment position that onItemClick reads back.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.mGridView.setOnScrollListener(this);
        }else{
            holder.mGridView.setVisibility(View.GONE);
        }

        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The tag gives the comment row, and arg2 the index of the tapped picture within its pics.
        int position = (Integer) arg0.getTag();
        //预览
        List<FileProjectDynamic> list = new ArrayList<FileProjectDynamic>();
        // Preview entries keep the order of pics, so arg2 also picks the starting item in the
        // preview list.
        for(int i = 0; i < lists.get(position).pics.size(); i++){
            FileProjectDynamic bean = new FileProjectDynamic();
            bean.url = lists.get(position).pics.get(i).getImg_url();
            bean.fileName = lists.get(position).pics.get(i).getTitle();
            list.add(bean);
        }

        FileLoaderUtil.getInstance(context).mFindFile(list,arg2,"详情预览");

    }

    class ViewHolder{
        private MessageTextView mMsgTv;
        private MyGridView mGridView;
        private CircleImageView headIv;
        private TextView nameTv,dateTv;
        private Switch openShowSw;
        private LinearLayout more_view_lienar;
        private TextView visible_state_tx;/*可见状态*/
        private TextView confirm_state_tx;/*可确认状态*/
        private View more_view;
        private TextView follow_result_tx;
        private View follow_result_view;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses the image queue; any other scroll state resumes it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();
            //java内存回收 (无用对象的回收)
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    @Override
    public void onClick(View arg0) {
       // A tap on more_view goes to onClickVisible, and every other tagged view goes to
       // onClickFollow; both read the row position from the tag.
       if(arg0.getId() == R.id.more_view){
           if(listens!=null){
               listens.onClickVisible((Integer)arg0.getTag());
           }
       }else {
           if(listens!=null){
               listens.onClickFollow((Integer)arg0.getTag());
           }
       }
    }

    private FollowListens listens;
    public void setFollowListens(FollowListens listens){
        this.listens=listens;
    }
    /**
     * Callbacks for row taps, each given the tapped comment's position.
     */
    public interface FollowListens {
        void onClickFollow(int position);
        /*可见*/
        void onClickVisible(int position);
    }
}
