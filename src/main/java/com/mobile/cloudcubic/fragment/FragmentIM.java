/*
 * Shows the messaging tab: for a signed-in user it pages through the Tencent IM conversation list
 * and sets a friend remark for each 5-character user ID, one request at a time. A broadcast
 * receiver is registered in onResume and removed in onDestroyView. It toggles the loading dialog,
 * and on a conversation click it stores targetId and sends an existence check. onSuccess routes
 * each reply by request code, either to a follow-up detail request or to deleting the local
 * conversation. Touches on the add button record coordinates that place the four-entry popup menu,
 * and status-bar styling chooses between the standard flags, MIUI or Flyme reflection, and a black
 * placeholder.
 */
package com.mobile.cloudcubic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseObjectFragment;
import com.mobile.cloudcubic.fragment.haier.FragmentHaierHome;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.im.newchat.activity.EditGroupActivity;
import com.mobile.cloudcubic.im.newchat.activity.SearchFriendActivity;
import com.mobile.cloudcubic.mine.workorder.news.AllMyWorkOrderActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.zxing.CaptuActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FragmentIM extends BaseObjectFragment implements View.OnClickListener {
    /**
     * True while mReceiver is registered; set in regFilter and cleared in onDestroyView, so
     * repeated onResume calls register it only once.
     */
    private boolean isRegistReceiver;

    private TextView title;

    /**
     * isShowMenu reads this to choose between dismissing the window and building the menu;
     * onIntentClick sets it to true before each call.
     */
    private boolean isShowWindow = false;
    /**
     * A new PopupWindow is built on every add-button click; onPause and any menu-row click dismiss
     * it.
     */
    private PopupWindow window;

    /**
     * Raw screen coordinates of the last touch on the add button, with y shifted down; isShowMenu
     * uses them to position the popup.
     */
    private int x, y;

    private View mViewStatusBarPlace;

    /**
     * Set from the last "Intent.set.click" broadcast and read by onSuccess when a reply arrives,
     * to build follow-up URLs and conversation IDs.
     */
    private String targetId = "";
    private String targerName = "";
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_rongyun_conversation_list, null);
        mViewStatusBarPlace = view.findViewById(R.id.title_status_top);
        // Pack type 13 gets a white placeholder, though setImmersiveStatusBar can still paint it
        // black on pre-M devices that are neither MIUI nor Flyme.
        if (ProjectDisUtils.getAppPackType() == 13) {
            mViewStatusBarPlace.setBackgroundColor(Color.WHITE);
        }
        Utils.initAfterSetContentView(getActivity(),view.findViewById(R.id.title_status_top));
        setImmersiveStatusBar(true);
        // Conversation loading and the loading dialog happen only when Utils.isUser returns true.
        if (Utils.isUser(getActivity())) {
            // Fetches conversations 100 at a time starting at seq 0. Remarks are set for each page
            // as it arrives, and the next page is requested until the SDK reports the list finished.
            V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
                @Override
                public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                    setFriendInfo(v2TIMConversationResult,0);
                    if(!v2TIMConversationResult.isFinished()){
                        // Passing this same callback handles every later page exactly like the
                        // first.
                        V2TIMManager.getConversationManager().getConversationList(v2TIMConversationResult.getNextSeq(), 100, this);
                    }
                }

                @Override
                public void onError(int i, String s) {

                }
            });
            getActivity().getIntent();
            // The dialog is not closed by the conversation callbacks; mReceiver hides it when a
            // "Loding.set" broadcast arrives.
            setLoadingContent("获取好友中");
            setLoadingDiaLog(true);
        }
        return view;
    }

    /**
     * 设置昵称
     * @param v2TIMConversationResult
     * @param index
     */
    private  void setFriendInfo(V2TIMConversationResult v2TIMConversationResult,int index){
        // Walks the page by index and stops when index equals the list size, so an empty page ends
        // at once. Example with IDs "12345", "abc", "67890": index 0 sets a remark and its
        // callback moves to 1, "abc" is skipped to 2, 2 sets a remark, and 3 equals the size and
        // returns.
        if(v2TIMConversationResult.getConversationList().size() == index){
            return;
        }
        // Catches only exceptions thrown before the async call is issued; such an exception ends
        // the walk for this page, since no further recursion follows.
        try {
            // Only user IDs of exactly 5 characters (notice accounts) get a remark set; any other
            // entry is passed over to the next one.
            if(!TextUtils.isEmpty(v2TIMConversationResult.getConversationList().get(index).getUserID()) &&
                    v2TIMConversationResult.getConversationList().get(index).getUserID().length() == 5){
                // A one-element array lets the anonymous callback advance the index, because
                // captured locals must be effectively final.
                int[] d = {index};
                V2TIMFriendInfo info = new V2TIMFriendInfo();
                info.setUserID(v2TIMConversationResult.getConversationList().get(index).getUserID());
                info.setFriendRemark(getName(v2TIMConversationResult.getConversationList().get(index).getUserID()));
                V2TIMManager.getFriendshipManager().setFriendInfo(info, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // Recurses only after the server accepts the remark, so remarks are set
                        // one at a time in list order. An error skips to the next entry.
                        setFriendInfo(v2TIMConversationResult,++d[0]);
                    }

                    @Override
                    public void onError(int i, String s) {
                        setFriendInfo(v2TIMConversationResult,++d[0]);
                    }
                });
            } else {
                // Skipped entries recurse synchronously, so a run of non-matching IDs adds one
                // stack frame each.
                setFriendInfo(v2TIMConversationResult, index + 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取名字
     * @param userId
     * @return
     */
    private String getName(String userId){
       // IDs of exactly 5 characters get the notification name. Other IDs longer than 2 characters
       // get the activity_name string plus their last three characters, so "1234567" gives
       // activity_name + "567". IDs of 2 characters or fewer get activity_name alone.
       // setFriendInfo only passes 5-character IDs.
       if(userId.length() > 2){
           if(userId.length() == 5){
               return UtilsManager.getNotificationName(getContext(),userId);
           }else {
               return getResources().getString(R.string.activity_name) + userId.substring(userId.length() - 3);
           }
       } else {
           return  getResources().getString(R.string.activity_name);
       }
    }

    /**
     * 获取头像
     * @param userId
     * @return
     */
    private String getAvatars(String userId){
        // 5-character IDs resolve to the notification avatar through Utils.getImageFileUrl; all
        // others get a fixed default avatar address.
        if(userId.length() == 5){
            return Utils.getImageFileUrl(UtilsManager.getNotificationAvatars(userId));
        } else {
            return   "http://app.example/images/defaultavatar.jpg";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers once per view; unregistering happens only in onDestroyView.
        if (!isRegistReceiver) {
            regFilter();
        }
        // Pack type 16 returns before setting the button image and touch listener.
        if (ProjectDisUtils.getAppPackType() == 16) {
            return;//没有这个按钮
        }
        setOperationImage(R.mipmap.icon_all_add);
        // Returning false lets the touch go on to the button's normal click handling, so the
        // coordinates are stored before onIntentClick runs.
        getAllOperationButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = (int) event.getRawX();
                // The 30-pixel offset places the menu below the finger rather than under it.
                y = (int) event.getRawY() + 30;
                return false;
            }
        });
    }

    @Override
    protected void onBackClick(View view) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the popup from staying on screen after the fragment leaves the
        // foreground.
        if (window != null) {
            window.dismiss();
        }
    }

    @Override
    protected void onIntentClick1(View view) {
        ProjectDisUtils.getAppPackType();
    }

    @Override
    protected void onIntentClick(View view) {
        ProjectDisUtils.getAppPackType();
        // Width is 142dp converted to pixels, and height wraps the inflated menu.
        window = new PopupWindow(getActivity(), null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(getActivity(), 142));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        isShowWindow = true;
        isShowMenu();
    }

    /**
     * 是否显示菜单
     */
    private void isShowMenu() {
        // With the flag false the current window is dismissed. Otherwise the menu layout is
        // inflated, filled and shown at the computed position.
        if (!isShowWindow) {
            window.dismiss();
        } else {
            View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.all_bubble_popup_list_view, null);
            LinearLayout linearLayout = (LinearLayout) menuView.findViewById(R.id.layout_linear);
            // All four rows share view id 10266, and their tags 0 to 3 tell onClick which action
            // to start; 8dp blank views separate them.
            linearLayout.addView(getDetailsGroup(getActivity(), R.mipmap.icon_im_add_friend, "  添加好友", 10266, 0));
            linearLayout.addView(getLinesView(getActivity(), 8));
            linearLayout.addView(getDetailsGroup(getActivity(), R.mipmap.icon_project_details_group, "  创建群组", 10266, 1));
            linearLayout.addView(getLinesView(getActivity(), 8));
            linearLayout.addView(getDetailsGroup(getActivity(), R.mipmap.icon_im_sao_code, "  扫一扫", 10266, 2));
            linearLayout.addView(getLinesView(getActivity(), 8));
            linearLayout.addView(getDetailsGroup(getActivity(), R.mipmap.icon_im_feed_back, "  投诉反馈", 10266, 3));

            menuView.setFocusable(true);
            menuView.setFocusableInTouchMode(true);
            window.setContentView(menuView);
            // PopupUtils.calculatePopWindowPos receives the anchor, the menu and the touch point;
            // its two values become the x and y offsets from the top-start corner.
            int pos[] = PopupUtils.calculatePopWindowPos(getAllOperationView(),menuView,x, y);
            int[] location = new int[2];
            menuView.getLocationOnScreen(location);
            window.showAtLocation(getAllOperationView(), Gravity.TOP | Gravity.START , pos[0], pos[1]);
        }
    }

    /**
     * Builds one menu row: a 25x25 icon with id 100055005 and white size-14 text placed to its
     * right through RIGHT_OF. RelativeLayout resolves rules among its own children, so reusing
     * these ids in every row does not clash. The row carries viewId and the position tag, and this
     * fragment handles its clicks.
     */
    private RelativeLayout getDetailsGroup(Activity activity, int id, String title, int viewId, int position) {
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.transparent));
        relaLayout.addView(ViewUtils.getDrawView(activity, 100055005, 25, 25, id));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 100055005);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView tx = ViewUtils.getTextHint(activity, 10000005, activity.getResources().getColor(R.color.white),
                14, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, title);
        tx.setText(title);
        tx.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.setId(viewId);
        relaLayout.addView(tx, layoutParams);
        relaLayout.setTag(position);
        relaLayout.setOnClickListener(this);
        return relaLayout;
    }

    /**
     * Returns an empty full-width view, dp tall after conversion to pixels, used as spacing
     * between menu rows.
     */
    private View getLinesView(Activity activity, int dp) {
        View view = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, dp));
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if(requestCode == 338){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // pageSize=999 in the group info request.
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid="+targetId+"&pageSize=999", 357, this);
            }else {
                // Deletion success is silent; an error shows the SDK code joined to its message.
                V2TIMManager.getConversationManager().deleteConversation(String.format("group_%s",targetId), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.showShortToast(getContext(), i + s.toString());
                    }
                });
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        }else if(requestCode == 339){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username="+targetId, 355, this);
            }else {
                // One-to-one conversations use the "c2c_" prefix, while groups use "group_".
                V2TIMManager.getConversationManager().deleteConversation(String.format("c2c_%s",targetId), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtils.showShortToast(getContext(), i + s.toString());
                    }
                });
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        }else if(requestCode == 357){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") != 200){

            }else {
                // Group details are read as a nested JSON object.
                JSONObject json = jsonObject.getJSONObject("data");
                try {
                    ConversationInfo conversationInfo = new ConversationInfo();
                    conversationInfo.setGroup(true);
                    conversationInfo.setId(targetId);
                    conversationInfo.setTitle(json.getString("groupname"));
                    conversationInfo.setIconPath(isAvatars(json.getString("groupAvatars"),"group"));
                    conversationInfo.setConversationId("GROUP_"+json.getString("groupname"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(requestCode == 355){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") != 200){

            }else {
                // Here "data" is read as a string and parsed again, which handles a payload
                // delivered either as an object or as a JSON string.
                JSONObject json = JSON.parseObject(jsonObject.getString("data"));
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setGroup(false);
                conversationInfo.setId(targetId);
                conversationInfo.setTitle(json.getString("realname"));
                conversationInfo.setIconPath(isAvatars(json.getString("avatars"),"private"));
                conversationInfo.setConversationId("GROUP_"+json.getString("realname"));
            }
        }
    }

    /**
     * 返回值是不是以http打头的
     * @param groupAvatars
     * @return
     */
    private String isAvatars(String groupAvatars,String type){
        // Any value containing "http" anywhere is returned unchanged; otherwise it is prefixed
        // with Utils.getHost(), so "/img/a.jpg" becomes host + "/img/a.jpg".
        if(groupAvatars.contains("http")){
            return groupAvatars;
        }else {
           return Utils.getHost()+groupAvatars;
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {

    }

    @Override
    protected String setTitleString() {
        return "消息";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering only while registered avoids the IllegalArgumentException that Android
        // throws for a receiver that is not registered.
        if (isRegistReceiver) {
            getActivity().unregisterReceiver(mReceiver);
            isRegistReceiver = false;
        }
    }

    /**
     * Listens for three app-local actions: show loading, hide loading, and a conversation click.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Loding.get");
        intentFilter.addAction("Loding.set");
        intentFilter.addAction("Intent.set.click");
        // NOT_EXPORTED limits the receiver to broadcasts from this app on every Android version.
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);// 注册
        isRegistReceiver = true;
    }
    /**
     * Handles the three registered actions. Only the click action changes targetId and targerName,
     * and it starts a network check whose reply arrives in onSuccess.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
            }else if (intent.getAction().equals("Intent.set.click")) {
                // A missing "isGroup" extra is treated as a one-to-one conversation.
                boolean isGroup = intent.getBooleanExtra("isGroup", false);
                if(isGroup){
                    targetId = intent.getStringExtra("userId");
                    targerName = intent.getStringExtra("userTitle");
                    // Group clicks always run the existence check, and its reply is handled under
                    // code 338.
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=checkgroupexists&groupid="+targetId, 338, FragmentIM.this);
                }else{
                    targetId = intent.getStringExtra("userId");
                    targerName = intent.getStringExtra("userTitle");
                    UtilsManager.getIsMessageNotification(getActivity(),targetId);
                    // Only IDs longer than 5 characters get the friend check, so notification IDs
                    // and short IDs never reach the 339 and 355 handling.
                    if(targetId.length() > 5){
                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=checkfriendexists&v=1.1&username="+targetId, 339, FragmentIM.this);
                    }
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        // Only menu rows carry id 10266, and their Integer tag picks the action.
        if (v.getId() == 10266) {// 其它页
            int id = (Integer) v.getTag();
            if (id == 0) {// 添加好友
                startActivity(new Intent(getContext(), SearchFriendActivity.class));
            } else if (id == 1) {// 创建群组
                Intent groupIntent = new Intent(getContext(), EditGroupActivity.class);
                // groupStatus 2 opens EditGroupActivity in create mode.
                int CREATE_GROUP=2;
                groupIntent.putExtra("groupStatus", CREATE_GROUP);
                startActivity(groupIntent);
            } else if (id == 2) {// 扫一扫
                Intent intent = new Intent(getContext(), CaptuActivity.class);
                Bundle bundle = new Bundle();
                // The scanner receives its options as a Bundle under the "data" extra, with num
                // set to 1.
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }else if (id == 3) {// 投诉反馈
                startActivity(new Intent(getActivity(), AllMyWorkOrderActivity.class));
            }
            // The popup closes after any row is chosen, including a tag outside 0 to 3.
            if (window != null) {
                window.dismiss();
            }
        }
    }

    /**
     * Detects the ROM once and caches the result in static fields; later checks only compare the
     * cached name.
     */
    public static class OSUtils {
        public static final String ROM_MIUI = "MIUI";
        public static final String ROM_FLYME = "FLYME";
        private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
        private static String sName;
        private static String sVersion;

        public static boolean isMiui() {
            return check(ROM_MIUI);
        }

        public static boolean isFlyme() {
            return check(ROM_FLYME);
        }

        /**
         * On the first call, a non-empty MIUI version property means MIUI. Otherwise,
         * Build.DISPLAY containing "FLYME" in any case means Flyme. Otherwise the upper-cased
         * manufacturer is stored, so "acme" becomes "ACME" and matches neither constant.
         */
        public static boolean check(String rom) {
            if (sName != null) {
                return sName.equals(rom);
            }

            // The assignment inside the condition also stores the MIUI version string.
            if(!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
                sName = ROM_MIUI;
            } else if((sVersion = Build.DISPLAY).toUpperCase().contains(ROM_FLYME)) {
                sName = ROM_FLYME;
            } else {
                sVersion = Build.UNKNOWN;
                sName = Build.MANUFACTURER.toUpperCase();
            }
            return sName.equals(rom);
        }

        /**
         * Runs the shell command "getprop name" and returns its first output line. It returns null
         * on IOException or when there is no output, since readLine returns null at end of stream.
         * The finally block closes the reader again, which has no effect on one already closed.
         */
        public static String getProp(String name) {
            String line = null;
            BufferedReader input = null;
            try {
                Process p = Runtime.getRuntime().exec("getprop " + name);
                input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                line = input.readLine();
                input.close();
            } catch (IOException ex) {
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return line;
        }
    }

    /**
     * API 23 and later always use the standard flags. Older devices try MIUI and then Flyme, both
     * checked through FragmentHaierHome.OSUtils rather than the nested class here, and otherwise
     * paint the placeholder black.
     */
    protected void setImmersiveStatusBar(boolean isImmersive) {
        if(isImmersive) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                setStatusBarFontIconDark(2);
            } else if (FragmentHaierHome.OSUtils.isMiui()) {
                setStatusBarFontIconDark(0);
            } else if (FragmentHaierHome.OSUtils.isFlyme()) {
                setStatusBarFontIconDark(1);
            } else {
                setStatusBarPlaceColor(Color.BLACK);
            }
        }
    }

    /***
     * Switches the status bar icons to dark.
     * @param mode 0 for MIUI, 1 for Flyme, 2 for the standard Android flags
     */
    public void setStatusBarFontIconDark(int mode) {
        // Modes other than 0, 1 and 2 leave the status bar as it is.
        switch (mode) {
            case 0:
                setMiuiUI(true);
                break;
            case 1:
                setFlymeUI(true);
                break;
            case 2:
                setCommonUI();
                break;
        }
    }

    /**
     * LIGHT_STATUS_BAR switches the icons to dark, and LAYOUT_FULLSCREEN lets content draw under
     * the status bar. setSystemUiVisibility replaces the whole flag set, so any flags set earlier
     * are dropped.
     */
    public void setCommonUI(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Through reflection, reads the static dark-icon bit and the window's flag word, then sets or
     * clears that bit and applies the result with setAttributes. If either field is missing, the
     * exception is logged and the window is left unchanged.
     */
    public void setFlymeUI(boolean isDark){
        try {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the MIUI LayoutParams class and reads the dark-mode flag. It then calls the window's
     * setExtraFlags(value, mask): dark passes the flag as both value and mask, and clearing passes
     * 0 with the flag as mask. Any reflection failure is logged and changes nothing.
     */
    public void setMiuiUI(boolean isDark){
        try {
            Window window = getActivity().getWindow();
            Class<?> clazz = getActivity().getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isDark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatusBarPlaceColor(int color) {
        // The placeholder view is assigned in onCreate, and the null check covers calls made
        // before then.
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundColor(color);
        }
    }
}
