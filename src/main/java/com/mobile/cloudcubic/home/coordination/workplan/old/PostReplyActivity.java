/*
 * Collects reply text and posts it to one of two server endpoints, chosen by num. onCreate builds
 * url from the bundle. num 1 and 2 use calenderprogramme addReply, num 3 and 4 use houseresuorce
 * comment_add, and 2 and 4 also append replyId. Submitting non-empty text posts it as
 * replyContent. The tFal flag blocks repeat sends until a failure, a 404 or a 500 reopens it. A
 * 200 sets Utils.ISDISCIP to 1 and shows the server message through alertFins.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布回复
 */
public class PostReplyActivity extends BaseActivity implements View.OnClickListener {

	private EditText identbeizhu_ed;
	/**
	 * num selects the endpoint; replyId is read from the bundle only when num is 2 or 4.
	 */
	private int num, replyId, id;
	private Button submitBtn;
	/**
	 * true means a submit may go out. It is set false on sending and back to true on failure, 404
	 * or 500.
	 */
	private boolean tFal = true;// 回复是否一次提交
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getBundleExtra("data");
		id = bundle.getInt("id");
		num = bundle.getInt("num");
		identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		SpannableString ss = new SpannableString("请输入内容");// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);// 设置字体大小
																// true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		identbeizhu_ed.setHint(new SpannedString(ss));
		// Any num outside 1 to 4 leaves url null.
		if (num == 2) {
			replyId = bundle.getInt("replyId");
			url = "/mobileHandle/myproject/calenderprogramme.ashx?action=addReply&id="
					+ id + "&replyId=" + replyId;
		} else if (num == 1) {
			url = "/mobileHandle/myproject/calenderprogramme.ashx?action=addReply&id="
					+ id;
		} else if (num == 3) {
			url = "/mobileHandle/houseresource/houseresuorce.ashx?action=comment_add&id="
					+ id;
		} else if (num == 4) {
			replyId = bundle.getInt("replyId");
			url = "/mobileHandle/houseresource/houseresuorce.ashx?action=comment_add&id="
					+ id + "&replyId=" + replyId;
		}
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		JSONObject mublin = Utils.jsonIsTrue(result);
		// Statuses other than 404, 200 and 500 change nothing, so tFal stays false and further
		// submits stay blocked.
		if (mublin.getIntValue("status") == 404) {
			DialogBox.alert(this, mublin.getString("msg"));
			tFal = true;
		} else if (mublin.getIntValue("status") == 200) {
			// tFal is not reset after a 200, so the same reply cannot be sent twice.
			Utils.ISDISCIP = 1;
			DialogBox.alertFins(this, mublin.getString("msg"));
		} else if (mublin.getIntValue("status") == 500) {
			DialogBox.alert(this, mublin.getString("msg"));
			tFal = true;
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		tFal = true;
		// Resets the gate before reporting, so the user can retry after a network error.
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_feedback_main);
	}

	@Override
	protected void onIntentClick(View target) {
	}

	@Override
	protected void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected String setTitleString() {
		return "发表回复";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_btn) {
			// Only the exact empty string is rejected; text made only of spaces passes and is
			// sent.
			if (identbeizhu_ed.getText().toString().equals("")) {
				DialogBox.alert(this, "回复不能为空！");
			} else {
				if (tFal) {
					tFal = false;
					feedTiJiao();
				}
			}
		}
	}
	//回复提交
	private void feedTiJiao() {
		String content = identbeizhu_ed.getText().toString();
		Map<String, String> params = new HashMap<>();
		params.put("replyContent", content);
		// The tag 20872 is not checked in onSuccess, so every reply is handled as this post's
		// result.
		_Volley().volleyStringRequest_POST(url, 20872, params, this);
	}
}
