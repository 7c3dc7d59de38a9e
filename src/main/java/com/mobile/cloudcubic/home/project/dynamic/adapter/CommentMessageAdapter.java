/*
 * Binds a list of RemarkBean comments to ListView rows, each showing an avatar, name, time,
 * message text and an optional image grid. When a bean's isShow is 1, the row also shows a switch
 * that sets the comment's customer visibility with a GET request. Taps on the message, name or
 * date pass the row position, read back from the view's tag, to FollowListens. Taps on a grid
 * image open a preview of that comment's pictures through FileLoaderUtil. setProjectId must be
 * given a nonzero id before the switch sends anything, and the context must implement
 * HttpManagerIn because it is cast to that type for the request.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<RemarkBean> lists;
    /**
     * Stays 0 until setProjectId is called; while it is 0 the switch listener returns before
     * changing the bean or sending a request.
     */
    private int projectId;
    public CommentMessageAdapter(Context context, List<RemarkBean> lists) {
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
        // Rows are recycled: a new ViewHolder is built only for a fresh inflate, and a reused view
        // brings its holder back through the tag.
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
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        String photo = remarkBean.avatars;
        ImagerLoaderUtil.getInstance(context).displayMyImage(photo, holder.headIv, R.drawable.userhead_portrait);//显示头像
        holder.nameTv.setText(""+remarkBean.realName);
        holder.dateTv.setText(""+remarkBean.createTime);
        holder.mMsgTv.setMessage("", "", ""+remarkBean.memo);
        // Tags are set again on every bind because a recycled view may still carry another row's
        // position; onClick reads them back as Integer.
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        if(remarkBean.isShow == 1){
            holder.openShowSw.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked below, so the programmatic check fires it
            // for this row's bean; it sends nothing when the state already matches the bean.
            holder.openShowSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // Checked means noCustomerVisual is not 1. Example: the bean holds 1 and the
                    // user turns the switch on, so arg1 is true and (1 != 1) is false; the values
                    // differ and the code goes on to send 0.
                    if(arg1 == (remarkBean.noCustomerVisual != 1)){
                        return;
                    }
                    // With no project id the bean keeps its old value, and the next bind sets the
                    // switch back from it.
                    if(projectId ==0){
                        return;
                    }
                    if(arg1){
                        // The bean is updated before the request is sent, so a later bind of this
                        // row shows the new state without reloading the list.
                        remarkBean.noCustomerVisual = 0;
                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee&projectId="+projectId +"&id="+remarkBean.id+"&noCustomerVisual=0", 5942, (HttpManagerIn)context);
                    }else{
                        remarkBean.noCustomerVisual = 1;
                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=settracksee&projectId="+projectId +"&id="+remarkBean.id+"&noCustomerVisual=1", 5942, (HttpManagerIn)context);
                    }
                }
            });
            // The switch is set from the bean after the listener is attached, so each bind lines
            // it up with the bean's noCustomerVisual.
            if(remarkBean.noCustomerVisual == 1){
                holder.openShowSw.setChecked(false);
            }else{
                holder.openShowSw.setChecked(true);
            }

        }else{
            holder.openShowSw.setVisibility(View.GONE);
        }

        // A null or empty pics list hides the grid, so onItemClick only runs for rows that have at
        // least one picture.
        if(remarkBean.pics != null&&remarkBean.pics.size() > 0){
            holder.mGridView.setVisibility(View.VISIBLE);
            // A new ImgGridAdapter is made on each bind, so a recycled grid never shows the
            // previous row's pictures.
            holder.mGridView.setAdapter(new ImgGridAdapter(context, remarkBean.pics, 1));
            // The grid's tag holds the comment's position so that onItemClick can find the
            // matching bean.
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
        // arg0 is the tapped grid, and its tag gives the comment row; arg2 is the index of the
        // image within that comment's pics.
        int position = (Integer) arg0.getTag();
        //预览
        List<FileProjectDynamic> list = new ArrayList<FileProjectDynamic>();
        // The preview list keeps the order of pics, so arg2 points at the same picture in it.
        // Example: tapping the third image passes index 2.
        for(int i = 0; i < lists.get(position).pics.size(); i++){
            FileProjectDynamic bean = new FileProjectDynamic();
            bean.url = lists.get(position).pics.get(i).getImg_url();
            bean.fileName = lists.get(position).pics.get(i).getTitle();
            list.add(bean);
        }

        FileLoaderUtil.getInstance(context).mFindFile(list,arg2,"详情预览");

    }

    /**
     * Holds each row's child views so that they are looked up only once per inflated view.
     */
    class ViewHolder{
        private MessageTextView mMsgTv;
        private MyGridView mGridView;
        private CircleImageView headIv;
        private TextView nameTv,dateTv;
        private Switch openShowSw;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses image loading; idle and touch scrolling both resume it.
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
        // Clicks are ignored until setFollowListens is called.
        if(listens!=null){
            listens.onClickFollow((Integer)arg0.getTag());
        }
    }

    private FollowListens listens;
    public void setFollowListens(FollowListens listens){
        this.listens=listens;
    }
    /**
     * Gets the position of the comment whose message, name or date was tapped.
     */
    public interface FollowListens {
        void onClickFollow(int position);
    }
}
