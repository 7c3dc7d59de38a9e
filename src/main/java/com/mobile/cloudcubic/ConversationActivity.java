/*
 * Hosts a chat screen for one private or group conversation opened from a URI whose query carries
 * targetId and title and whose last path segment names the conversation type. onCreate reads that
 * URI, sets the title and header icon, and for group chats requests the member list, whose reply
 * (type 355) is installed as the group-members provider. While resumed, a behaviour listener sends
 * taps on portraits, texts, images and locations to other screens, and a typing listener posts
 * codes 1001 to 1003 to mHandler to swap the title. A portrait tap in a group stores the user id
 * in mobile and requests friend details, whose reply (type 357) picks the next screen.
 */
package com.mobile.cloudcubic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.GeocoderActivity;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.DailyDetailsActivity;
import com.mobile.cloudcubic.im.newchat.activity.UserInfoActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ConversationActivity extends BaseFragmentActivity {
	
    /**
     * Conversation target from the "targetId" query parameter; used for the settings URI, the
     * member request and the typing filter.
     */
    private String mTargetId;
    private String mTargetIds;
    /**
     * Title from the URI, put back by handler code 1003 once the other side stops typing.
     */
    private String mTargettitle;
    private Conversation.ConversationType mConversationType;
	/**
	 * User id of the last tapped portrait, read when the 357 reply arrives, so a second tap before
	 * that reply changes which user is opened.
	 */
	private String mobile;
    
	@Override
	@SuppressWarnings("static-access")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SysApplication.getInstance().addActivity(this);
		
		// When MyApp.mAppState is -1, the IM client is connected with the token saved under
		// "token" in the "cloudcubic" preferences.
		if (MyApp.mAppState == -1) {
			SharedPreferences share = getSharedPreferences("cloudcubic",MODE_PRIVATE);
			String tokenacc = share.getString("token", "");
			RongIM.connect(tokenacc, null);
		}
		
		Intent intent = getIntent();
		// Needs the intent to carry data; this call may also finish the activity for private
		// chats.
		getIntentDate(intent);

		 // The callback is kept in Utils so the map screen, started with "num" 3 in the "data"
		 // bundle, can return the picked location.
		 RongIM.setLocationProvider(new RongIM.LocationProvider() {

			@Override
			public void onStartLocation(Context context,
					RongIM.LocationProvider.LocationCallback locationCallback) {
				Utils.setLastLocationCallback(locationCallback);
				Intent intt=new Intent(ConversationActivity.this, SignAMapProjecCustActivity.class);
				Bundle b=new Bundle();
				b.putInt("num", 3);
				intt.putExtra("data", b);
				startActivity(intt);
			}
        });
		 
		 /**设置会话界面操作的监听器。**/
		RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());// 会话界面监听事件
		/**
         * 设置正在输入状态的监听器。
         */
        RongIMClient.setTypingStatusListener(new TDListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both listeners are set again here because onPause clears them, so their callbacks reach
		// this activity only while it is in the foreground.
		RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
		RongIMClient.setTypingStatusListener(new TDListener());
	}

	@Override
	protected void onPause() {
		RongIM.setConversationBehaviorListener(null);
		RongIMClient.setTypingStatusListener(null);
		super.onPause();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_rongyun_conversation);
	}

	@Override
	protected String setTitleString() {
		// No fixed title; getIntentDate and mHandler set it through setTitleContent.
		return null;
	}

	@Override
	protected void onBackClick(View v) {
		// Same exit path as the hardware back key in onKeyDown.
		if (MyApp.mAppState == -1) {
			Intent it=new Intent(ConversationActivity.this, WaitForActivity.class);
			startActivity(it);
		}
		finish();
	}
	
	/**打开会话设置**/
	@Override
	protected void onIntentClick(View v) {
		// Settings URI is conversationSetting/<type name> under ProjectDisUtils.getRongUrl(), with
		// boolea=1 and the current target, opened by whichever activity matches ACTION_VIEW.
		Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon()
		        .appendPath("conversationSetting").appendPath(mConversationType.getName())
		        .appendQueryParameter("boolea", "1")
		        .appendQueryParameter("targetId", mTargetId).build();
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(uri);
		    startActivity(intent);
	}

	@Override
	public void onSuccess(String result, int type) {
		// Reply to the friend-detail request sent from onUserPortraitClick.
		if(type == 357){			
			JSONObject json = Utils.jsonIsTrue(result);
			// Any status other than 200 shows the server's msg and stops.
			if(json.getIntValue("status")!=200){
				DialogBox.alert(ConversationActivity.this, json.getString("msg"));
				return;
			}
			JSONObject data = JSON.parseObject(json.getString("data"));
			int is = data.getIntValue("isfriend");//1-是朋友
					
			// A friend (isfriend 1) opens the PRIVATE settings URI with boolea=2 for the tapped
			// user; anyone else opens UserInfoActivity with the returned name, avatar and
			// secusername.
			if(is==1){
				Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon()
				        .appendPath("conversationSetting").appendPath("PRIVATE")
				        .appendQueryParameter("boolea", "2")
				        .appendQueryParameter("targetId", mobile).build();
				    Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setData(uri);
				    startActivity(intent);
			}else{
				Intent intent=new Intent(this,UserInfoActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("headUrl", data.getString("avatars"));
				intent.putExtra("name", data.getString("realname"));
				intent.putExtra("isfriend", is);
				intent.putExtra("secusername", data.getString("secusername"));
				startActivity(intent);
			}
		}else if(type == 355){
			// Reply to the group member request sent from getIntentDate.
			JSONObject js = Utils.jsonIsTrue(result);
			if(js.getIntValue("status") == 200){
				JSONObject data = js.getJSONObject("data");
				final List<UserInfo> userInfo = new ArrayList<UserInfo>();  
				JSONArray array = data.getJSONArray("rows");
				// Without a "rows" array the list stays empty, so the provider hands out an empty
				// list.
				if(array!=null){
					for (int i = 0; i < array.size(); i++) {
		        		JSONObject one = array.getJSONObject(i);
		        		// Each row becomes a UserInfo of account, realName and the avatar URL
		        		// built by Utils.getImageFileUrl.
		        		userInfo.add(new UserInfo(one.getString("account"), one.getString("realName"), Uri.parse(Utils.getImageFileUrl(one.getString("avatars")))));
		        	}
				}
				
				// The provider hands this list out only for this chat's group, and an empty list for any other.
				final String targetId = mTargetId;
				RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
					
					@Override
					public void getGroupMembers(String groupId,RongIM.IGroupMemberCallback callback) {
						callback.onGetGroupMembersResult(groupId.equals(targetId) ? userInfo : new ArrayList<UserInfo>());
					}
				});
			}
		}
	}

	/**
	 * Failed requests are ignored here; nothing is shown to the user.
	 */
	@Override
	public void onFailure(Object result, int type) {
	}
	
	 /** 从 intent 中读取会话类型、目标 id 和标题。 */
	@SuppressWarnings("static-access")
	private void getIntentDate(Intent intent) {
		
		// All four values come from the intent's URI, so a missing URI throws here.
		mTargetId = intent.getData().getQueryParameter("targetId");
		mTargetIds = intent.getData().getQueryParameter("targetIds");
		mTargettitle= intent.getData().getQueryParameter("title");
		setTitleContent(mTargettitle);
		// Example: a URI ending in "/group" becomes GROUP; Locale.US keeps the uppercasing
		// independent of the device language, and a segment with no matching type throws
		// IllegalArgumentException.
		mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
		Log.d("id",mTargetId+"|"+mTargetIds+"|"+mConversationType+"|"+mTargettitle+"|");
		// Only GROUP and PRIVATE get an icon and extra setup; other types just keep the title.
		if(mConversationType == Conversation.ConversationType.GROUP){
			setOperationImage(R.mipmap.icon_all_group);
			
			// Asks for up to 9999 members in one page; the reply comes back to onSuccess as type
			// 355.
			if(mConversationType == Conversation.ConversationType.GROUP){
				/**群成员列表**/
				HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getmemberuser&pageSize=9999&groupid=" + mTargetId, 355,this);		
			}
			
		}else if(mConversationType == Conversation.ConversationType.PRIVATE){
			setOperationImage(R.mipmap.icon_all_people);
			
			// Private chats close at once when UtilsManager.getIsMessageNotification returns false
			// for this target.
			if(!UtilsManager.getIsMessageNotification(this, mTargetId)){
				finish();
			}
		}
	}

	/** 加载会话页面 ConversationFragment */
	@SuppressWarnings("static-access")
	private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
		        .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
		        .appendQueryParameter("targetId", mTargetId).build();
		fragment.setUri(uri);
	}
	
	/*==========================消息点击操作回调===========================*/
	 private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {
		 /*======== 当点击用户头像后执行==========*/
		    @Override
		    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final UserInfo user) {
		    	// Stored before the request so the 357 reply knows which user it concerns.
		    	mobile = user.getUserId();
		    	Intent intent = new Intent();
		    	intent.putExtra("userId", user.getUserId());
		        // Every portrait tap broadcasts the user id with action RongCloud.RefreshIm,
		        // whatever the conversation type.
		        intent.setAction("RongCloud.RefreshIm");
		        sendBroadcast(intent);
		        
		    	// Only group chats fetch friend details; a tap in a private chat stops after the
		    	// broadcast.
		    	if(conversationType == Conversation.ConversationType.GROUP){//群聊时
		    		HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username="+user.getUserId(), 357,ConversationActivity.this);
		    	}
				// Returning true reports the tap as handled to the library.
				return true;
			}

		    /*====== 当长按用户头像后执行==========*/
		    @Override
		    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
		    	return false;
			}

		    /*================ 当点击消息时执行=============*/
		    @Override
		    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
		    	// Returns false for voice and file messages, which leaves them to the library, and
		    	// true for every other content type.
		    	MessageContent messageContent = message.getContent();
		    	
		        if (messageContent instanceof TextMessage) {//文本消息 
		        	TextMessage textMessage = (TextMessage) messageContent;
		        	if(!TextUtils.isEmpty(textMessage.getExtra())){
		        		// An extra such as "Daily:42" opens daily record 42; a non-numeric rest
		        		// makes Integer.valueOf throw, which is caught and shown as a toast.
		        		if(textMessage.getExtra().contains("Daily:")){
		        			try {
		        				Intent intent = new Intent(ConversationActivity.this, DailyDetailsActivity.class);
		        				intent.putExtra("id", Integer.valueOf(textMessage.getExtra().replace("Daily:", "")));
		        				startActivity(intent);
		        			}catch (Exception e) {
		        				ToastUtils.showShortCenterToast(ConversationActivity.this, "查看失败");
		        			}
		        		}
		        		Log.d("MainActivity.this", "onReceived-TextMessage:" + textMessage.getContent());
		        	}
		        	
		        } else if(messageContent instanceof ImageMessage) {//图片消息
		        	ImageMessage imageMessage = (ImageMessage) messageContent;
		        	
		        	// The viewer gets a one-item list opened at position 0; the remote URI is
		        	// turned into a string by concatenation.
		        	ArrayList<PicsItems> datas=new ArrayList<>();
		        	 PicsItems items=new PicsItems();
		        	 items.setImg_url(""+imageMessage.getRemoteUri());
		             datas.add(items);
		        	Intent intent = new Intent();
		        	Bundle b=new Bundle();
		        	b.putInt("position", 0);
		        	b.putString("title", "图片详情");
		        	intent.putExtra("data", b);
					intent.putExtra("img_data",datas);
					intent.setClass(ConversationActivity.this, PhotoViewActivity.class);
					startActivity(intent);  
		        	
		        } else if (messageContent instanceof VoiceMessage) {//语音消息
		        	VoiceMessage voiceMessage = (VoiceMessage) messageContent;
		        	Log.d("MainActivity.this", "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
		        	return false;
		        } else if (messageContent instanceof RichContentMessage) {//图文消息
		        	RichContentMessage richContentMessage = (RichContentMessage) messageContent;
		        	Log.d("MainActivity.this", "onReceived-RichContentMessage:" + richContentMessage.getContent());
		        	
		        }else if(messageContent instanceof LocationMessage){//位置信息
		        	LocationMessage location = (LocationMessage) messageContent;
		        	
		        	// The location opens GeocoderActivity with POI, longitude and latitude as
		        	// strings and "num" 2 in the "data" bundle.
		        	Intent intent=new Intent(ConversationActivity.this,GeocoderActivity.class);
		        	Bundle b=new Bundle();
		        	b.putString("addressId", location.getPoi());
					b.putString("longitude", location.getLng()+"");
					b.putString("latitude", location.getLat()+"");
					b.putInt("num", 2);
					intent.putExtra("data", b);
					startActivity(intent);
		        	return true;
		        } else if(messageContent instanceof FileMessage){//文件消息
		        	return false;
		        }
		        
		        // Text, image, rich-content and unlisted message types end here as handled.
		        return true;
		}

		    /*===================== 当长按消息时执行=========================*/
		    @Override
		    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
		    	return false;
			}

		    /*================== 当点击链接消息时 执行 ======================*/
		    @Override
		    public boolean onMessageLinkClick(Context context, String link) {
		    	
		    	return false;
			}
		}
	 
	 /*===================正在输入状态的监听器===========*/
	 
	 private class TDListener implements RongIMClient.TypingStatusListener {
	        @Override
	        public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
	            //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
	            if (type.equals(mConversationType) && targetId.equals(mTargetId)) {
	                int count = typingStatusSet.size();
	                if (count > 0) {
	                    Iterator iterator = typingStatusSet.iterator();
	                    // Only the first typing status is looked at.
	                    TypingStatus status = (TypingStatus) iterator.next();
	                    String objectName = status.getTypingContentType();
	                    // The typing content type is compared with each class's MessageTag value;
	                    // a type that is neither text nor voice posts nothing and leaves the title
	                    // as it is.
	                    MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
	                    MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
	                    //匹配对方正在输入的是文本消息还是语音消息
	                    if (objectName.equals(textTag.value())) {
	                    	// Title changes go through mHandler instead of being made in this
	                    	// listener.
	                    	mHandler.sendEmptyMessage(1001);
	                    } else if (objectName.equals(voiceTag.value())) {
	                    	mHandler.sendEmptyMessage(1002);
	                    }
	                } else {
	                	// An empty set means nobody is typing, so the title goes back to
	                	// mTargettitle.
	                	mHandler.sendEmptyMessage(1003);
	                }
	            }
	        }
	    }
	 
	/**
	 * Created when the activity is built, so messages are handled on the thread that constructed
	 * it.
	 */
	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1001:
					setTitleContent("对方正在输入");
					break;
				case 1002:
					setTitleContent("对方正在讲话");
					break;
				case 1003:
					setTitleContent(mTargettitle);//当未有对方正在输入时，需要显示当前标题名称
					break;
				}
			};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first starts WaitForActivity when mAppState is -1, then finishes; returning false
		// here keeps the key from reaching the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (MyApp.mAppState == -1) {
				Intent it=new Intent(ConversationActivity.this, WaitForActivity.class);
				startActivity(it);
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	};
	
}
