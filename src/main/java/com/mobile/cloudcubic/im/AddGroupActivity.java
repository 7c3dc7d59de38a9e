/*
 * Shows a group handed over by the launching screen and, on button press, sends an applybymyself
 * GET request asking to join it by group id. onCreate fills the name and portrait from the
 * SortModel extra and copies its group id into groupid. onClick sends the request only when that
 * id is non-empty. onSuccess shows the reply's msg in a dialog, and onFailure hides the loading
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

public class AddGroupActivity extends BaseActivity implements OnClickListener {

	private TextView text_name;
	private ImageActi image_tou;
	private Button gr;
	public String groupid = "";
	/**
	 * Tag for the join request; onSuccess here does not look at the tag, so its value only has to
	 * be passed along.
	 */
	private final int ADD_GROUP_CODE = 0x123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		gr = (Button) findViewById(R.id.attgroup_btn);
		// A missing extra is allowed here: the null branch shows the default group portrait and
		// leaves the name view untouched.
		SortModel group = (SortModel) getIntent().getSerializableExtra(
				GroupSearchActivity.key);

		if (group != null) {

			// text_name is looked up only when the extra exists.
			image_tou = (ImageActi) findViewById(R.id.image_tou);
			text_name = (TextView) findViewById(R.id.text_name);

			text_name.setText(group.getgroupname());
			String avatars = group.getportrait();
			ImagerLoaderUtil.getInstance(AddGroupActivity.this).displayMyImage(avatars, image_tou,R.drawable.defaultgroupportrait);
		} else {
			// In this branch image_tou is looked up here, and the group id stays empty.
			image_tou = (ImageActi) findViewById(R.id.image_tou);
			image_tou.setImageResource(R.drawable.defaultgroupportrait);
		}
		// groupid keeps its empty default when there is no extra, which makes onClick show the
		// error dialog rather than send a request.
		if (group != null) {
			groupid = group.getgroupid();
		}

		gr.setOnClickListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_addgroup_main);
	}

	@Override
	protected String setTitleString() {
		return "添加群组";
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
		JSONObject object = Utils.jsonIsTrue(result);
		DialogBox.alertFins(AddGroupActivity.this, object.getString("msg"));
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(AddGroupActivity.this,
				Config.RequestFailure);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attgroup_btn:// 申请加入群组
			if (!"".equals(groupid)) {
				SharedPreferences settings = getSharedPreferences(
						"cloudiomain", MODE_PRIVATE);
				boolean isdio = settings.getBoolean("isdio", false);
				// isdio from the cloudiomain preferences, false when unset, chooses the fixed host
				// in the URL when true and Utils.getHost() otherwise; the group id goes through
				// Uri.encode so it stays one query value.
				if (isdio) {
					_Volley().volleyStringRequest_GET(
							"http://m.sample-host.example/mobileHandle/friends/friendaddconpeop.ashx?action=applybymyself&&groupid="
									+ Uri.encode(groupid), ADD_GROUP_CODE,
							AddGroupActivity.this);
				} else {
					_Volley().volleyStringRequest_GET(
							Utils.getHost()
									+ "/mobileHandle/friends/friendaddconpeop.ashx?action=applybymyself&&groupid="
									+ Uri.encode(groupid), ADD_GROUP_CODE,
							AddGroupActivity.this);
				}
			} else {
				DialogBox.alert(AddGroupActivity.this, "申请异常，请重新再试！");
			}

			break;
		}
	}

}
