/*
 * Shows the user's push notification switch for each module and lets the user toggle each one.
 * onCreate requests the module list with tag 355. onSuccess turns the rows into NotifyEntity
 * objects in the shared list and builds a new NotifyAdapter over that same list. Tapping a row's
 * switch icon posts the opposite state with tag 732, and that reply starts another tag-355 load,
 * so an icon changes only after the list is reloaded from the server. Tapping the row itself
 * passes the module id to UtilsManager.getIsMessageNotification.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.entity.NotifyEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushNotifyActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListViewScroll noTifylist;
    /**
     * Backing rows for the list. The adapter holds this same instance, and onItemClick indexes
     * into it by the clicked position.
     */
    private List<NotifyEntity> list = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        noTifylist=(ListViewScroll) findViewById(R.id.gencenter_list);
        noTifylist.setOnItemClickListener(this);

        // Only pack type 16 overrides the title here.
        if(ProjectDisUtils.getAppPackType()==16) {
            setTitleContent("消息通知");
        }

        // The loading dialog stays up until onSuccess or onFailure hides it. Tag 355 routes the
        // reply to the list-building branch.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getuserforbidden",355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_pushnotify_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Parsed once for both tags. The 732 branch only reads its msg.
        JSONObject object= Utils.jsonIsTrue(result);
        if (tag==355){
            if (object.getIntValue("status")==200){
                // Cleared before refilling, so a reload after a toggle replaces the rows instead
                // of appending duplicates. A null rows array leaves the list empty.
                list.clear();
                JSONObject Data=JSON.parseObject(object.getString("data"));
                JSONArray rows=JSON.parseArray(Data.getString("rows"));
                if (rows!=null){
                    for (int i=0;i<rows.size();i++){
                        JSONObject item=JSON.parseObject(rows.get(i).toString());
                        if (item!=null){
                            NotifyEntity notityEntity=new NotifyEntity();
                            notityEntity.id=item.getString("id");
                            notityEntity.name=item.getString("name");
                            notityEntity.imgpath=item.getString("imgpath");
                            notityEntity.lastNoticeDate=item.getString("lastNoticeDate");
                            // An isforbidden value of 0 is drawn as the open icon, and any other
                            // value as the closed icon.
                            notityEntity.isforbidden=item.getIntValue("isforbidden");
                            list.add(notityEntity);
                        }
                    }
                }
                // A new adapter is set on every successful load. It wraps this same list object,
                // so the rows are not copied.
                NotifyAdapter infoApapter=new NotifyAdapter(this,list,R.layout.mine_pushnofity_item);
                noTifylist.setAdapter(infoApapter);
            }else {
                DialogBox.alert(this,object.getString("msg"));
            }
        }else if (tag==732){
            // The toggle reply's msg is shown whatever its status. The list is then reloaded so
            // the icons show the server's state.
            ToastUtils.showShortCenterToast(this,object.getString("msg"));

            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/commonmodule.ashx?action=getuserforbidden",355, this);
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(PushNotifyActivity.this,result);
    }

    /**
     * Binds NotifyEntity rows to the given item layout and puts a click handler on each row's
     * switch icon that posts the toggle request.
     */
    private class NotifyAdapter extends BaseAdapter {
        private Context context;
        private List<NotifyEntity> list;
        private int resouceId;
        private LayoutInflater inflater;
        public NotifyAdapter(Context context, List<NotifyEntity> list, int resouceId) {
            this.context = context;
            this.list = list;
            this.resouceId = resouceId;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Uses the position as the id. onItemClick ignores the id and reads the list by
            // position.
            return arg0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            // Views are looked up once per inflated row and kept in a ViewHolder tag. That holder
            // is reused when the list recycles convertView.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the ListView does not apply the root layout params
                // from the item layout.
                view = inflater.inflate(resouceId, null);
                holder.rc_left = (ImageActi) view.findViewById(R.id.rc_left);
                holder.rc_conversation_title = (TextView) view.findViewById(R.id.rc_conversation_title);
                holder.rc_conversation_content = (TextView) view.findViewById(R.id.rc_conversation_content);
                holder.rc_conversation_msg_block = (ImageView) view.findViewById(R.id.rc_conversation_msg_block);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            ImagerLoaderUtil.getInstance(context).displayMyImage(list.get(position).imgpath, holder.rc_left, R.drawable.rc_default_portrait);
            holder.rc_conversation_title.setText(list.get(position).name);
            holder.rc_conversation_content.setText(list.get(position).lastNoticeDate);

            if (list.get(position).isforbidden==0){
                holder.rc_conversation_msg_block.setImageResource(R.mipmap.icon_open_pushnotify);
            }else {
                holder.rc_conversation_msg_block.setImageResource(R.mipmap.icon_close_pushnotify);
            }

            // A new listener is attached on every bind. This makes a recycled row's icon act on
            // its current position, not the position it was first built for.
            holder.rc_conversation_msg_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> maps=new HashMap<>();
                    maps.put("moduleId",""+list.get(position).id);
                    // Sends the opposite of the current state. For example, isforbidden 0 (open)
                    // posts isopenorclose=1, and any other value posts 0.
                    if (list.get(position).isforbidden==0){
                        maps.put("isopenorclose","1");
                    }else {
                        maps.put("isopenorclose","0");
                    }
                    // No loading dialog is shown for this post. The tag-355 reload that follows
                    // the reply shows one.
                    _Volley().volleyStringRequest_POST("/mobileHandle/users/mymessage.ashx?action=add_openorclose",732,maps, PushNotifyActivity.this);

                }
            });


            return view;
        }
        class ViewHolder {
            ImageActi rc_left;
            TextView rc_conversation_title;
            TextView rc_conversation_content;
            ImageView rc_conversation_msg_block;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the tapped module's id to a shared helper. The position indexes the outer list,
        // which is also the adapter's list.
        UtilsManager.getIsMessageNotification(PushNotifyActivity.this,list.get(position).id);
    }


    @Override
    protected String setTitleString() {
        // Fixed title text. onCreate sets a different title only for pack type 16.
        return "推送通知";
    }
}
