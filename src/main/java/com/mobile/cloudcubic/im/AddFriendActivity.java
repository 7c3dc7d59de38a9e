/*
 * Shows a user handed over by the launching screen (avatar, real name and secusername) and, when
 * the button is pressed, sends a friend apply GET request for that user's username. The SortModel
 * extra read in onCreate fills the views and sets the username field, which onClick later puts in
 * the query. The reply's msg is shown in a dialog by onSuccess, while onFailure hides the loading
 * dialog and shows a short failure toast.
 */
package com.mobile.cloudcubic.im;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.sort.SortModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

public class AddFriendActivity extends BaseActivity implements OnClickListener{
	private ImageActi image_tou;
	private TextView txt_realname,txt_username;
	private Button add;
    
	public String username="";
	/**
	 * Request tag passed with the apply call; onSuccess here does not look at the tag, since this
	 * is the only request the screen sends.
	 */
	private final int ADD_FRIEND_CODE = 0x123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		// The extra is read with FriendSearchActivity.key and must be present, because getusername
		// is called on it without a null check.
		SortModel friend = (SortModel) getIntent().getSerializableExtra(FriendSearchActivity.key);  
		username=friend.getusername();
		add=(Button)findViewById(R.id.add_btn);
		txt_realname=(TextView)findViewById(R.id.txt_realname);
		txt_username=(TextView)findViewById(R.id.txt_username_add);
		image_tou=(ImageActi)findViewById(R.id.image_tou);
		
        String avatars=friend.getavatars();
 		ImagerLoaderUtil.getInstance(AddFriendActivity.this).displayMyImage(avatars,image_tou, R.drawable.defaultportrait);
		
		txt_realname.setText(friend.getrealname());
		// The username view shows secusername, while the plain username is kept only in the field
		// used for the request.
		txt_username.setText(friend.getsecusername());
		 
		add.setOnClickListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_addfrend_main);
	}
	@Override
	protected String setTitleString() {
		return "添加好友";
	}
	
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View view) {
		
	}
	
	@Override
	public void onSuccess(String result, int tag) {
		// Utils.jsonIsTrue turns the response text into a JSONObject; whatever status it carries,
		// only its msg value is shown.
		JSONObject object = Utils.jsonIsTrue(result);
		DialogBox.alertFins(AddFriendActivity.this, object.getString("msg"));
    }
	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(AddFriendActivity.this, Config.RequestFailure);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:// 添加好友
			// An empty username means the extra held none, so no request is sent and an error
			// dialog appears instead.
			if (!"".equals(username)) {
				SharedPreferences settings = getSharedPreferences(
						"cloudiomain", MODE_PRIVATE);
				// The isdio flag in the cloudiomain preferences picks the host: true uses the
				// fixed host written in the URL, while false, also the default when unset, uses
				// Utils.getHost(). Uri.encode escapes the username so characters such as & or
				// spaces cannot break the query.
				boolean isdio = settings.getBoolean("isdio", false);
				if (isdio) {
					_Volley().volleyStringRequest_GET(
							"http://m.sample-host.example/mobileHandle/friends/friendaddconpeop.ashx?action=apply&&username="
									+ Uri.encode(username), ADD_FRIEND_CODE,
							AddFriendActivity.this);
				} else {
					_Volley().volleyStringRequest_GET(
							Utils.getHost()
									+ "/mobileHandle/friends/friendaddconpeop.ashx?action=apply&&username="
									+ Uri.encode(username), ADD_FRIEND_CODE,
							AddFriendActivity.this);
				}
			} else {
				DialogBox.alertFins(AddFriendActivity.this, "申请异常，请重新再试！");
			}
			break;
		}
	}
}
