/*
 * Opens a project's group chat. executeLoad asks the server to create the project's group (flag
 * 338), and the groupid in the reply is used to embed a TUIGroupChatFragment and to request the
 * group's base information. The project id and name come from the arguments read in onCreate.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatFragment;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;

/**
 * 类介绍： IM-群聊天
 */
public class GroupConversationFragment extends SingleBaseFragment {

    private TUIGroupChatFragment chatFragment = null;
    private GroupChatPresenter presenter;

    private String targetId = "";        // 会话ID
    private String targerName = "";       // 群名称

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.im_rongyun_groupconversation, null);
        try {
            Bundle bundle = getArguments();
            targetId = bundle.getInt("projectId", 0) + "";
            targerName = bundle.getString("projectName") + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void newenterFragment(String targetId) {
        // The chat fragment gets a GroupInfo, carrying the saved project name and the server's
        // group id, as the serializable "chatInfo" argument. It also gets a presenter whose
        // listeners are set up before it is handed over.
        GroupInfo chatInfo = new GroupInfo();
        chatInfo.setGroupName(targerName);
        chatInfo.setId(targetId);
        chatFragment = new TUIGroupChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        chatFragment.setArguments(bundle);
        presenter = new GroupChatPresenter();
        presenter.initListener();
        chatFragment.setPresenter(presenter);
        // Replaces the content of conversation1 through the activity's fragment manager;
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.conversation1, chatFragment).commitAllowingStateLoss();
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        // 1.创建群接口
        _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=creategroup&&projectid=" + targetId, 338, this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 338) { // 创建群成功之后获取群属性
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                String mData = jsonObject.getString("groupid");
                // The chat and the follow-up query below both use the groupid from the
                // server.
                newenterFragment(mData);
                // 获取群基本信息
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid=" + mData + "&pageSize=999", 357, this);
            } else {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (flag == 339) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success this requests user details, passing the project id string as the
            // username.
            if (jsonObject.getIntValue("status") == 200) {
                // 获取用户详情
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + targetId, 355, this);
            } else {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Failures only hide the loading dialog, with no message.
        setLoadingDiaLog(false);
    }

    /**
     * Returns px unchanged when it already contains "http"; otherwise it prefixes the app host, so
     * "/a.png" becomes host + "/a.png".
     */
    private String isAvatars(String px, String PortraitUri) {
        if (px.contains("http")) {
            return px;
        } else {
            return Utils.getHost() + px;
        }
    }
}
