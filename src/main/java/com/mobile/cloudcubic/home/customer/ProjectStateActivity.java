/*
 * Shows the progress of each stage of one customer project. onCreate reads the project id from the
 * "data" bundle extra, finds nine TextViews and sends one GET to the project-status handler with
 * request code 0x163. onSuccess hides the loading dialog. When the response status is 200 it
 * passes the raw string to Bind, which reads a text value and a color string for each stage from
 * the "data" object and applies both to the matching view. Any other status shows the server's
 * "msg" in an alert, and onFailure only hides the dialog and shows a generic failure toast.
 */
package com.mobile.cloudcubic.home.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 项目状态
 */
public class ProjectStateActivity extends BaseActivity {


	private TextView celiang_tx;//测量
	private TextView jungong_tx;//竣工
	private TextView gaisuan_tx;//概算
	private TextView paidan_tx;//派单
	private TextView hetong_tx;//合同
	private TextView jindu_tx;//进度
	private TextView shigong_tx;//施工
	private TextView yixiangshu_tx;//意向书
	private TextView fangan_tx;//方案
	/**
	 * Project id from the launching intent; the request url embeds it, so it must be read before
	 * the url is built.
	 */
	private int id;
	private String  url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SysApplication.getInstance().addActivity(this);
		// Precondition: the starting intent must carry a "data" bundle, because getBundleExtra
		// returns null without one and the getInt call below would then throw a
		// NullPointerException.
		Bundle data = getIntent().getBundleExtra("data");
		id = data.getInt("id");
		celiang_tx = (TextView) findViewById(R.id.celiang_tx);
		yixiangshu_tx = (TextView) findViewById(R.id.yixiangshu_tx);
		fangan_tx = (TextView) findViewById(R.id.fangan_tx);
		gaisuan_tx = (TextView) findViewById(R.id.gaisuan_tx);
		hetong_tx = (TextView) findViewById(R.id.hetong_tx);
		shigong_tx = (TextView) findViewById(R.id.shigong_tx);
		paidan_tx = (TextView) findViewById(R.id.paidan_tx);
		jindu_tx = (TextView) findViewById(R.id.jindu_tx);
		jungong_tx = (TextView) findViewById(R.id.jungong_tx);

		url = "/mobileHandle/client/myclientprojectStatu.ashx?projectid=" + id + "&v=1";//项目状态

		// The dialog stays up until a response arrives; onSuccess and onFailure both hide it as
		// their first step.
		setLoadingDiaLog(true);
		// The tag 0x163 is the only case in onSuccess's switch, so a response with any other
		// request code is ignored there.
		_Volley().volleyRequest_GET(url, 0x163, this);

	}
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		switch (requestCode) {
			case 0x163:
				//判断返回的接口数据是否正确和错误提示信息

				JSONObject json = Utils.jsonIsTrue(result);
				// Bind parses the raw string again and repeats this status check, so it can also
				// be given a raw response directly.
				int status = json.getIntValue("status");
				if (status == 200) {
					//绑定数据
					Bind(result);
				} else {
					DialogBox.alert(this, json.getString("msg"));
				}
				break;
		}

	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_state_pro_main);
	}

	@Override
	protected String setTitleString() {
		return "项目状态";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}


	public void Bind(String info) {
		String aaa;
		// The response is expected to look like {"status":200,"data":{...}}, with "data" holding
		// the stage fields.
		JSONObject json1 = JSON.parseObject(info);
		int status = json1.getIntValue("status");
		if (status == 200) {
			JSONObject data = JSON.parseObject(json1.getString("data"));
			int projectId = data.getIntValue("projectId");
			String name = data.getString("clientname");
			//左侧列表
			 aaa = data.getString("MeasurementFlow");
			String yixiangshu = data.getString("LetterFlow");
			String fangan = data.getString("DesignSchemeFlow");
			String gaisuan = data.getString("ProposedBookFlow");
			String hetong = data.getString("DesignContractFlow");
			String jindu = data.getString("DetailedDesignFlow");
			String prjtotal = data.getString("BudgetBookFlow");
			String shigong = data.getString("ConstructionContractFlow");
			String zhifu = data.getString("OrdersFlow");
			String yiyue = data.getString("ConstructionScheduleFlow");
			String jungong = data.getString("AcceptanceFlow");

			// Concatenating with "" turns a missing key (null) into the literal text "null"
			// instead of passing null to setText.
			celiang_tx.setText(""+aaa);
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws for
			// unrecognised text, and also fails on null, so every color key must be present and
			// well formed.
			celiang_tx.setTextColor(Color.parseColor(data.getString("MeasurementFlowColor")));
			yixiangshu_tx.setText(""+yixiangshu);
			yixiangshu_tx.setTextColor(Color.parseColor(data.getString("LetterFlowColor")));
			fangan_tx.setText(""+fangan);
			fangan_tx.setTextColor(Color.parseColor(data.getString("DesignSchemeFlowColor")));
			gaisuan_tx.setText(""+gaisuan);
			gaisuan_tx.setTextColor(Color.parseColor(data.getString("ProposedBookFlowColor")));
			hetong_tx.setText(""+hetong);
			hetong_tx.setTextColor(Color.parseColor(data.getString("DesignContractFlowColor")));
			shigong_tx.setText(""+shigong);
			shigong_tx.setTextColor(Color.parseColor(data.getString("ConstructionContractFlowColor")));
			// paidan_tx shows the "OrdersFlow" value (held in zhifu) and jindu_tx shows
			// "ConstructionScheduleFlow" (held in yiyue), following the key names rather than the
			// variable names.
			paidan_tx.setText(""+zhifu);
			paidan_tx.setTextColor(Color.parseColor(data.getString("OrdersFlowColor")));
			jindu_tx.setText(""+yiyue);
			jindu_tx.setTextColor(Color.parseColor(data.getString("ConstructionScheduleFlowColor")));
			jungong_tx.setText(""+jungong);
			jungong_tx.setTextColor(Color.parseColor(data.getString("AcceptanceFlowColor")));

		} else {
			DialogBox.alert(this, json1.getString("msg"));
		}
	}

}
