/*
 * Shows two lists of groups taken from one server response, "createGroupRows" and "joinGroupRows",
 * plus a group-application badge and a search by group name. initData posts the keyword; onSuccess
 * refills both lists and forwards the badge count to the contact screen through EventBus. Tapping
 * a group first sends an import request with id 357 and caches the group's id, name and avatar in
 * fields. When that request succeeds, onSuccess opens the group chat from those cached fields, and
 * a "GroupList" EventBus string triggers a reload.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.newchat.adapter.ImGroupAdapter;
import com.mobile.cloudcubic.im.newchat.bean.GroupInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout createGroupRela, joinGroupRela, notificationRela;
    private ListView myGroupLv, joinGroupLv;
    /**
     * Both lists are created in the constructor and handed to their adapters in initView, then
     * cleared and refilled in place on each list reply.
     */
    private ArrayList<GroupInfo> myGroupList;
    private ArrayList<GroupInfo> joinGroupList;
    private TextView  groupCountTv;
    private ImageView nocontentImg;
    private LinearLayout myGroupLine, joinGroupLine;
    private ImGroupAdapter myGroupAdapter;
    private ImGroupAdapter joinGroupAdapter;
    private String keywords = "";
    private SearchView searchView;

    /**
     * Group picked by the last tap, read by onSuccess when the import reply (id 357) arrives; a
     * second tap before that reply overwrites them.
     */
    private String groupId,  groupname,  groupavatars;

    public GroupListActivity() {
        myGroupList = new ArrayList<>();
        joinGroupList = new ArrayList<>();
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.im_new_chat_group_list);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        SysApplication.getInstance().addActivity(this);

        EventBus.getDefault().register(this);

        initView();
        initData();
    }

    /**
     * Only "GroupList" reloads, and it keeps the current keywords, so an active search stays
     * applied.
     */
    public void onEventMainThread(String s) {
        if (s.equals("GroupList")) {
            initData();
        }
    }

    private void initData() {
        setLoadingDiaLog(true);
        Map<String, String> maps = new HashMap<>();
        maps.put("keywords", keywords);
        // Sent with id 732, but onSuccess treats any id other than 357 as a list reply.
        _Volley().volleyStringRequest_POST("/mobileHandle/friends/newgroup.ashx?action=getusergroups&pageSize=9999", 732, maps, this);
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入群组名称查找");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // Strips the "&keyword=" prefix the search view may add, e.g. "&keyword=dev"
                // becomes "dev".
                keywords = key.replace("&keyword=", "");
                initData();
            }
        });

        createGroupRela = (RelativeLayout) findViewById(R.id.rela_create_group);
        joinGroupRela = (RelativeLayout) findViewById(R.id.rela_join_group);
        notificationRela = (RelativeLayout) findViewById(R.id.rela_group_notification);
        groupCountTv = (TextView) findViewById(R.id.tv_group_count);
        myGroupLine = (LinearLayout) findViewById(R.id.line_my_group);
        joinGroupLine = (LinearLayout) findViewById(R.id.line_join_group);
        myGroupLv = (ListView) findViewById(R.id.lv_my_group);
        joinGroupLv = (ListView) findViewById(R.id.lv_join_group);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this,0.54)));

        myGroupAdapter = new ImGroupAdapter(this, myGroupList);
        joinGroupAdapter = new ImGroupAdapter(this, joinGroupList);
        myGroupLv.setAdapter(myGroupAdapter);
        joinGroupLv.setAdapter(joinGroupAdapter);

        createGroupRela.setOnClickListener(this);
        joinGroupRela.setOnClickListener(this);
        notificationRela.setOnClickListener(this);
        myGroupLv.setOnItemClickListener(this);
        joinGroupLv.setOnItemClickListener(this);
    }

    @Override
    public void onSuccess(String result, int id) {
        // The dialog is closed before the status check, so it closes for both request kinds and on
        // an error status.
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // For the import reply only the status matters; the chat opens from the cached fields,
        // with conversation id "GROUP_" plus the group id, e.g. "GROUP_88".
        if (id == 357){
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setGroup(true);
            conversationInfo.setId(groupId);
            conversationInfo.setTitle(groupname);
            conversationInfo.setIconPath(groupavatars);
            conversationInfo.setConversationId("GROUP_"+groupId);
            TUIConversationUtils.startChatActivity(conversationInfo);
            return;
        }
        // Both lists are cleared before parsing, so a list reply fully replaces what was shown.
        myGroupList.clear();
        joinGroupList.clear();
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        //groupapplycount加入群组申请数量
        int n = data.getIntValue("groupapplycount");
        // Badge thresholds: 1–9 uses raoit_1, 10–99 uses raoit_2, 100 or more uses raoit_3, and
        // zero or below hides it.
        if (n > 0) {
            groupCountTv.setVisibility(View.VISIBLE);
            groupCountTv.setText(n + "");
            if (n > 9 && n < 100)
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
            else if (n > 99)
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
            else
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
        } else {
            groupCountTv.setVisibility(View.GONE);
        }
        //通知通讯录好友界面，显示加群消息提醒
        EventBus.getDefault().post("AddressBookCountNotify" + n);

        // A missing array is skipped, which leaves that list empty.
        JSONArray array = data.getJSONArray("createGroupRows");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                GroupInfo group = new GroupInfo();
                group.groupId=object.getString("groupid");
                group.groupname = object.getString("groupname");
                group.groupavatars = object.getString("groupavatars");
                myGroupList.add(group);
            }
        }
        // The section for created groups is hidden when it has no rows.
        if (myGroupList.size() == 0) {
            myGroupLine.setVisibility(View.GONE);
        } else {
            myGroupLine.setVisibility(View.VISIBLE);
        }
        myGroupAdapter.notifyDataSetChanged();

        JSONArray array1 = data.getJSONArray("joinGroupRows");
        if (array1 != null) {
            for (int i = 0; i < array1.size(); i++) {
                JSONObject object = array1.getJSONObject(i);
                GroupInfo group = new GroupInfo();
                group.groupId= object.getString("groupid");
                group.groupname = object.getString("groupname");
                group.groupavatars = object.getString("groupavatars");
                joinGroupList.add(group);
            }
        }
        // The empty-state image depends only on the joined list, so it shows whenever there are no
        // joined groups, even if created groups are listed.
        if (joinGroupList.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            joinGroupLv.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            joinGroupLv.setVisibility(View.VISIBLE);
        }
        joinGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object result, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "群组";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_create_group:
                Intent group = new Intent(this, EditGroupActivity.class);
                group.putExtra("groupStatus",2);
                startActivity(group);
                break;
            case R.id.rela_join_group:
                startActivity(new Intent(this, JoinGroupActivity.class));
                break;
            case R.id.rela_group_notification:
                startActivity(new Intent(this,GroupNotifyActivity.class));
                break;
        }
    }

    /**
     * The list is told apart by adapterView id, and with no header views i indexes the list
     * directly. The dialog opened here closes in onSuccess or onFailure of the import request.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        setLoadingDiaLog(true);
        if (adapterView.getId() == R.id.lv_my_group) {
            groupId = myGroupList.get(i).groupId;
            groupname = myGroupList.get(i).groupname;
            groupavatars = myGroupList.get(i).groupavatars;
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/ImportGroupToTencentCloudIM?groupId=" + myGroupList.get(i).groupId, 357, this);
        } else {
            groupId = joinGroupList.get(i).groupId;
            groupname = joinGroupList.get(i).groupname;
            groupavatars = joinGroupList.get(i).groupavatars;
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/ImportGroupToTencentCloudIM?groupId=" + joinGroupList.get(i).groupId, 357, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
