/*
 * Shows the recent-contact chat list, read from the local chat database, together with a pop-up
 * menu of IM actions opened from the title bar. onCreate registers a broadcast receiver on the
 * host activity, builds the views, fills the shared list and starts MyAsync. MyAsync's
 * post-execute step on the UI thread hides the loading dialog and redraws the adapter. A
 * ChatListRefresh broadcast repeats that reload, and onDestroy unregisters the receiver. Tapping a
 * row opens a chat screen for that contact, and each menu button hides the menu before it starts
 * its screen.
 */
package com.mobile.cloudcubic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper.ChatDataManager;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.basedata.BaseObjectFragment;
import com.mobile.cloudcubic.fragment.adapter.LatelyContactsAdapter;
import com.mobile.cloudcubic.im.ApplyActivity;
import com.mobile.cloudcubic.im.baidupush_chatui.activity.PushChatActivity;
import com.mobile.cloudcubic.im.newchat.activity.EditGroupActivity;
import com.mobile.cloudcubic.im.newchat.activity.FriendListNewsActivity;
import com.mobile.cloudcubic.im.newchat.activity.SearchFriendActivity;
import com.mobile.cloudcubic.service.baidupush.BaiduUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.ArrayList;

/**
 * @Description 最近联系人列表Fragment
 */
public class FragmentLatelyContactsIM extends BaseObjectFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View mImView;
    private ListViewScroll linkLv;
    private RelativeLayout mImRela;
    private LinearLayout inflan;
    private Button my_group;
    private Button my_friend;
    private Button contact_appry;
    private Button saoysao_appry;
    private ImageView nocontentImg;
    /**
     * 0 means the popup menu is hidden and 1 means shown; onIntentClick sets it from the menu's
     * actual visibility, so hiding the menu elsewhere does not make the next title click miss.
     */
    private int clickState=0;
    private LatelyContactsAdapter adapter;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root view's layout parameters are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.im_rongyun_chat_lately_contacts_fragment, null);
        Utils.initAfterSetContentView(getActivity(),view.findViewById(R.id.title_status_top));
        // Registration comes before initView, but onReceive runs on the main thread, so it cannot
        // reach adapter or nocontentImg before this method returns.
        regFilter();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setOperationImage1(R.mipmap.icon_all_people);
        setOperationImage(R.mipmap.icon_all_add);
    }

    private void initView(View view) {
        mImView=view.findViewById(R.id.im_view);
        //im menu init
        my_friend =(Button)view.findViewById(R.id.txt_myfriend);
        my_group=(Button)view.findViewById(R.id.txt_mygroup);
        contact_appry=(Button)view.findViewById(R.id.txt_contact_appry);
        saoysao_appry=(Button)view.findViewById(R.id.saoysao_appry);
        mImRela =(RelativeLayout)view.findViewById(R.id.im_rela);
        inflan=(LinearLayout)view.findViewById(R.id.hiodon_txt);
        //对菜单进行背景初始化
        inflan.setBackgroundDrawable(new BitmapDrawable( Utils.readBitMap(getActivity(), R.mipmap.icon_im_menus_bg)));
        // The menu starts hidden, which matches the initial clickState of 0.
        mImRela.setVisibility(View.GONE);
        my_friend.setOnClickListener(this);
        my_group.setOnClickListener(this);
        contact_appry.setOnClickListener(this);
        saoysao_appry.setOnClickListener(this);
        // mImView goes to the same onClick, where a tap on it only closes the menu.
        mImView.setOnClickListener(this);
        //lately contacts init
        linkLv = (ListViewScroll) view.findViewById(R.id.lv_link_man);
        nocontentImg=(ImageView)view.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.54)));

        // The adapter is given the list field. initData and the receiver change that list in place
        // and then only notify the adapter; they never hand it a new list.
        adapter = new LatelyContactsAdapter(getContext(),list);
        linkLv.setOnItemClickListener(this);
        linkLv.setAdapter(adapter);

    }

    private void initData() {
        // The rows are appended rather than assigned, so list stays the same object the adapter
        // was given.
        list.addAll(ChatDataManager.findContactByContactsUser(getContext()));//查询数据库中所有联系人消息
        // The empty image is decided here and again on each refresh through the receiver.
        if(list.size()==0){
            nocontentImg.setVisibility(View.VISIBLE);
        }else{
            nocontentImg.setVisibility(View.GONE);
        }
        // The list is already filled at this point; the task adds the loading-dialog dismissal and
        // a second adapter refresh.
        new  MyAsync().execute();
    }

    /**
     * doInBackground returns null at once, so each execute only schedules onPostExecute on the UI
     * thread.
     */
    class  MyAsync  extends  AsyncTask<Integer,Void,Object>{

        @Override
        protected Object doInBackground(Integer... integers) {
            return  null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            setLoadingDiaLog(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        JSONObject resultArray = Utils.jsonIsTrue(result);
        // Any status other than 200 in the parsed reply hides the loading dialog and shows the
        // reply's msg text in an alert.
        if (resultArray.getIntValue("status") != 200) {
            setLoadingDiaLog(false);
            DialogBox.alertFins(getActivity(), resultArray.getString("msg"));
        } else {
            list.clear();
            JSON.parseObject(resultArray.getString("data"));

        }
    }
    @Override
    public void onFailure(Object result, int requestCode) {
        // A failed request hides the loading dialog and passes the failure object to Config for
        // reporting.
        setLoadingDiaLog(false);
        Config.setRequestFailure(getActivity(), result);
    }

    @Override
    protected String setTitleString() {
        return "消息";
    }

    @Override
    protected void onBackClick(View v) {
    }

    @Override
    protected void onIntentClick(View v) {
        // Every title click first starts Baidu push with the api_key value read through
        // BaiduUtils.getMetaValue, and only then toggles the menu.
        PushManager.startWork(getContext(), 0,
        		BaiduUtils.getMetaValue(getContext(), "api_key"));
        // Example: a menu button has set the menu to GONE, so the next click shows it and sets
        // clickState to 1.
        if (mImRela.getVisibility() != View.VISIBLE) {
            mImRela.setVisibility(View.VISIBLE);
            clickState = 1;
        } else {
            mImRela.setVisibility(View.GONE);
            clickState = 0;
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        // This title action opens the friend list directly and leaves the menu as it is.
        startActivity(new Intent(getActivity(), FriendListNewsActivity.class));
    }
    @Override
    public void onPause() {
        super.onPause();
        try{      	
        	// The null check covers a pause before initView has assigned mImRela. Otherwise the
        	// menu is closed so it is not still open when the fragment comes back.
        	if(mImRela==null){
        		return ;
        	}
            mImRela.setVisibility(View.GONE);
        }catch(Exception e){

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, which relies on the adapter's rows being in list order.
        // The contact's name, mobile, portrait URL and its message's device chat id go to
        // PushChatActivity as extras.
        Intent intent = new Intent();
        intent.setClass(getActivity(), PushChatActivity.class);
        intent.putExtra("title", list.get(position).getUserName());
        intent.putExtra("userchatmobile", list.get(position).getUserMobile());
        intent.putExtra("portraitUrl", list.get(position).getPortraitUrl());
        intent.putExtra("deviceChatId", list.get(position).getMsg().getDeviceChatId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each menu button hides the menu before starting its screen, so the menu is closed when
        // the user returns.
        switch (v.getId()) {
            case R.id.txt_myfriend:
                mImRela.setVisibility(View.GONE);
                startActivity(new Intent(v.getContext(), SearchFriendActivity.class));
                break;
            case R.id.txt_mygroup:
                mImRela.setVisibility(View.GONE);
                Intent intent1=new Intent(v.getContext(), EditGroupActivity.class);
                intent1.putExtra("groupStatus", 2);
                startActivity(intent1);
                break;
            case R.id.txt_contact_appry:
                mImRela.setVisibility(View.GONE);
                startActivity(new Intent(v.getContext(), ApplyActivity.class));
                break;
            case R.id.saoysao_appry:
                mImRela.setVisibility(View.GONE);
                Intent intent = new Intent(v.getContext(),CaptuActivity.class);
                Bundle bundleObject = new Bundle();
                bundleObject.putInt("num",1);  //flag 为1，代表是从即时通讯消息处发出的二维码扫描
                intent.putExtra("data", bundleObject);
                startActivity(intent);
                break;
            case R.id.im_view:
                mImRela.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Shared by the adapter, initData, the receiver and onItemClick, all of which use it on the
     * main thread.
     */
    private ArrayList<ContactsMessageList> list = new ArrayList<ContactsMessageList>();
    /**
     * Set by regFilter and checked in onDestroy, so unregisterReceiver, which throws for a
     * receiver that was never registered, runs only after registration.
     */
    private boolean isRegistReceiver;
    /**
     *
     * 接收刷新的广播，用来刷新界面UI等操作
     *
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loding.get shows the loading dialog and Loding.set hides it; an exception from
            // either call is printed and the broadcast is otherwise ignored.
            if (intent.getAction().equals("Loding.get")) {
                try {
                    setLoadingDiaLog(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("Loding.set")) {
                try {
                    setLoadingDiaLog(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("ChatListRefresh")) {
                // The list is cleared and refilled from the database in place, and the empty image
                // follows the new size. MyAsync then hides any loading dialog and notifies the
                // adapter again.
                list.clear();
                list.addAll(ChatDataManager.findContactByContactsUser(getContext()));//查询数据库中所有联系人消息
                adapter.notifyDataSetChanged();
                nocontentImg.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                new  MyAsync().execute();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegistReceiver) {
            // getActivity() is used because the receiver was registered on the activity, not on
            // the fragment.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ChatListRefresh");
        // 注册广播
        getActivity().registerReceiver(mReceiver, myIntentFilter);
        isRegistReceiver = true;
    }
    
   
}
