/*
 * Shows one housing listing, fetched by the id passed in the "data" bundle, and lets the user
 * comment on it, call the owner, favourite it and share it to WeChat or QQ. onCreate runs
 * initView, which reads the id and finds the views, then initData, which wires the reply adapter,
 * then GETs the detail URL as request 355. onSuccess routes 355 to Bind, which fills every view
 * and rebuilds the reply list, and routes 357 (favourite toggle) to a fresh 355 reload. The field
 * housings is shared by Bind, the adapter and every reload path, so each reload clears it before
 * requesting again. The share methods read the title, summary and cover left behind by the last
 * Bind.
 */
package com.mobile.cloudcubic.home.push.house;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.PostReplyActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.push.house.adapter.ReplyRowAdapter;
import com.mobile.cloudcubic.home.push.house.entity.ReplyRows;
import com.mobile.cloudcubic.information.adapter.NoScrollGridAdapter;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

// 房源详情
public class HousingReDetilsActivity extends BaseObjectActivity implements View.OnClickListener{

	/**
	 * Share panel; its visibility is kept in step with the field i.
	 */
	private RelativeLayout inflan;
	private TextView houseprice, houdetitle, houdecreatetime, houdeprice,houdelayout,houdemearea,houdeunitprice,houdeorientation;
	private TextView houdefloor,houderenovation,houdeyears,houdequarters,houdeaddress,hooudemetro,houdesurvey,houdecomment;
	/**
	 * Tapping this container has no case in onClick, so it does nothing.
	 */
	private LinearLayout conversation_linear;//回话
	private TextView housenickname;
	private TextView phonenum;

	private ImageActi shareWeichat;
	private ImageActi shareWeiFri;
	private ImageActi shareQQchat;
	private ImageActi shareQZone;
	private TextView share_view;

	private LinearLayout lable_inear;//标签容器
	/**
	 * Label texts from the last response; rebuilt on every Bind.
	 */
	private String[] lablelite = null;
	 /**
	  * Image paths from the last response, in server order.
	  */
	 private String[] img = null;
	/**
	 * Read once in initView and used in every request URL, share link and the reply adapter.
	 */
	private int id;//房源id
	private RelativeLayout reply_rela;// 评论容器
	private LinearLayout housephone_linear;//联系电话
	/**
	 * Child replies of the reply row being parsed in Bind; replaced by a new list after each
	 * parent is built.
	 */
	private List<ReplyRows> childrow;//回复列表子层
	/**
	 * The same list object the adapter holds, so it is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<ReplyRows> housings;//回复列表
	
	//分享框状态：1 隐藏，0 显示
	private int i = 1;
	
	private IWXAPI wxApi;
	
	ReplyRowAdapter repAdapter;//列表适配器
	private ListViewScroll gencenter_list;//回复列表
	
	private  ArrayList<PicsItems> thedatas;
	
	private GridViewScroll house_gridview;

	private PullToRefreshScrollView mScrollView;

	private ImageView nocontent_img;//无内容时显示
	
	private String requestUrl;//请求接口地址
	/**
	 * Set only in Bind, to the add or cancel URL depending on isCollect, so the favourite button
	 * sends whichever action the latest response implies.
	 */
	private String collect;//收藏接口
	
	/**
	 * Cover path relative to Utils.getHost(); empty or null makes both share methods use the fixed
	 * logo URL.
	 */
	private String topImage;//房源封面
	
	//QQ分享对象
		public QQAuth mQQAuth;
		public String mAppid = ProjectDisUtils.getSDKAppId("QQAppId");//QQ AppId
		 private QQShare mQQShare = null;  
		    private int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;  
		
	/**
	 * Phone number from the last response; checked for null or empty before dialing.
	 */
	private String tel;//联系电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app-wide activity list held by SysApplication.
		SysApplication.getInstance().addActivity(this);
		// initView must run first: it sets id and finds gencenter_list, and initData uses both.
		initView();
		initData();
		// Built after initView so it carries the real id; every later reload reuses this same URL.
		requestUrl = "/mobileHandle/houseresource/houseresuorce.ashx?action=detail&id=" + id;
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(requestUrl, 355,HousingReDetilsActivity.this);
		
	}
	
	private void initData(){
		 childrow = new ArrayList<>();// 回复列表子集
		 housings = new ArrayList<>();// 回复列表父集
		 // Passes id to the adapter, so it must run after initView has read it.
		 repAdapter = new ReplyRowAdapter(HousingReDetilsActivity. this,housings,R.layout.home_push_house_jobdetailsitemlist,id);
		
		gencenter_list.setAdapter(repAdapter);
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_push_house_housedetils_activity);
	}

	@Override
	protected String setTitleString() {
		return null;
	}

	/**
	 * 控件初始化
	 */
	void initView() {
		// Expects the launching intent to carry a "data" bundle with "id" and "title".
		Bundle data = getIntent().getBundleExtra("data");
		id = data.getInt("id");
		//租房
		 houseprice = (TextView) findViewById(R.id.houseprice);
		 houdetitle = (TextView) findViewById(R.id.houdetitle);
		 houdecreatetime = (TextView) findViewById(R.id.houdecreatetime);
		 houdeprice = (TextView) findViewById(R.id.houdeprice);
		 houdelayout = (TextView)findViewById(R.id.houdelayout);
		 houdemearea = (TextView)findViewById(R.id.houdemearea);
		 houdeunitprice = (TextView)findViewById(R.id.houdeunitprice);
		 houdeorientation = (TextView)findViewById(R.id.houdeorientation);
		 houdefloor = (TextView)findViewById(R.id.houdefloor);
		 houderenovation = (TextView)findViewById(R.id.houderenovation);
		 houdeyears = (TextView)findViewById(R.id.houdeyears);
		 houdequarters = (TextView)findViewById(R.id.houdequarters);
		 houdeaddress = (TextView)findViewById(R.id.houdeaddress);
		 hooudemetro = (TextView)findViewById(R.id.hooudemetro);
		 houdesurvey = (TextView)findViewById(R.id.houdesurvey);
		 houdecomment = (TextView)findViewById(R.id.houdecomment);
		 housenickname = (TextView)findViewById(R.id.housenickname);
		 phonenum = (TextView)findViewById(R.id.phonenum);
		
		shareWeichat = (ImageActi) findViewById(R.id.img_sudo_item1);
		shareWeiFri = (ImageActi) findViewById(R.id.img_sudo_item2);
		shareQQchat = (ImageActi) findViewById(R.id.img_sudo_item3);
		shareQZone = (ImageActi) findViewById(R.id.img_sudo_item4);
		inflan = (RelativeLayout) findViewById(R.id.share_rela);
		share_view = (TextView) findViewById(R.id.share_view);
		reply_rela = (RelativeLayout) findViewById(R.id.reply_rela);
		lable_inear = (LinearLayout) findViewById(R.id.lable_inear);
		housephone_linear = (LinearLayout)findViewById(R.id.housephone_linear);
		conversation_linear = (LinearLayout)findViewById(R.id.conversation_linear);
		house_gridview = (GridViewScroll)findViewById(R.id.house_gridview);
		gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
		nocontent_img = (ImageView)findViewById(R.id.nocontent_img);
		// Gives the empty-state image a fixed aspect ratio. Height is width times 0.64, plus 0.5
		// before the int cast to round it: a width of 1080 gives 691.2 + 0.5 = 691.7, cast to 691.
		DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(HousingReDetilsActivity. this), (int)(DynamicView.dynamicWidth(HousingReDetilsActivity. this)*0.64f +0.5f), nocontent_img);
		
		setTitleContent(data.getString("title"));
		// For these two titles the price label text is replaced, so the layout also serves rental
		// listings.
		if(getTitleContent().equals("租房")||getTitleContent().equals("商铺写字楼")){
			houseprice.setText("月租");
		}
		setOperationImage(R.mipmap.icon_all_share);
		share_view.setOnClickListener(this);
		shareWeichat.setOnClickListener(this);
		shareWeiFri.setOnClickListener(this);
		shareQQchat.setOnClickListener(this);
		shareQZone.setOnClickListener(this);
		// The QQ token from this auth object is needed to build mQQShare; both are created once
		// per activity.
		mQQAuth = QQAuth.createInstance(mAppid, this);
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
		reply_rela.setOnClickListener(this);
		housephone_linear.setOnClickListener(this);
		conversation_linear.setOnClickListener(this);
		mScrollView =(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Pull is enabled at both ends, but only pull-down reloads; pull-up simply ends the
		// refresh animation.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Clears the replies before reloading, because Bind only appends to housings.
				housings.clear();
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(requestUrl, 355,HousingReDetilsActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ISDISCIP is a static flag set to 1 elsewhere after a reply is posted; resetting it to 0
		// here makes the reload happen once per posted reply, not on every resume.
		if (Utils.ISDISCIP==1) {//状态为回复成功刷新
			Utils.ISDISCIP = 0;
			housings.clear();
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(requestUrl, 355,HousingReDetilsActivity.this);
		}
		
	}

	@Override
	public void onSuccess(String result, int id) {
		// Both request ids end the loading dialog and the pull animation here, whatever the
		// status.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (id == 355) {// 详情
			// The status is read from the parsed body; any value other than 200 shows the server's
			// msg instead of binding.
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				Bind(result);
			}else{
				DialogBox.alertFins(HousingReDetilsActivity. this, object.getString("msg"));
			}
		}else if(id==357){
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				DialogBox.alert(HousingReDetilsActivity. this, object.getString("msg"));
				// The reload here shows no loading dialog, unlike the other reload paths.
				housings.clear();
				_Volley().volleyRequest_GET(requestUrl, 355,HousingReDetilsActivity.this);
			}else{
				DialogBox.alert(HousingReDetilsActivity. this, object.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Any failure, for either request id, shows the empty-state image and hides the reply
		// list.
		nocontent_img.setVisibility(View.VISIBLE);
		gencenter_list.setVisibility(View.GONE);
		Config.setRequestFailure(HousingReDetilsActivity. this,error);
	}
	
	@Override
	protected void onBackClick(View view) {
		finish();
	}
	
	@Override
	protected void onIntentClick(View view) {
		// Toggles the share panel: i == 1 means hidden, so it is shown and i flips to 0, and the
		// other way round.
		if (i == 1) {
			i = 0;
			inflan.setVisibility(View.VISIBLE);
		} else {
			i = 1;
			inflan.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onIntentClick1(View view) {
		//收藏
		_Volley().volleyRequest_GET(collect, 357,HousingReDetilsActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_view:
			// Tapping outside the share options closes the panel and resets i so the next toolbar
			// tap opens it again.
			i = 1;
			inflan.setVisibility(View.GONE);
			break;
		case R.id.img_sudo_item1:
			wechatShare(0);//微信好友
			break;
		case R.id.img_sudo_item2:
			wechatShare(1);//微信朋友圈
			break;
		case R.id.img_sudo_item3:
			qQchatShare(0);//QQ好友
			break;
		case R.id.img_sudo_item4:
			qQchatShare(1);//QQ空间
			break;
		case R.id.reply_rela:
			// Opens the reply screen with this listing's id and num 3; onResume reloads after it
			// sets ISDISCIP.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(HousingReDetilsActivity. this, PostReplyActivity.class);
			bundle.putInt("id", id);//信息id
			bundle.putInt("num", 3);//房源评论
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		case R.id.housephone_linear:
			// An empty or missing number shows a notice and returns before the dialer is opened.
			if (tel == null || tel.equals("")) {
				DialogBox.alert(HousingReDetilsActivity. this, "暂无号码！");
				return;
			}
			DialPhoneConstants.getInstance().setDial(HousingReDetilsActivity.this,tel);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 微信分享
	 * @param flag  0 微信好友    1  微信朋友圈
	 */
	private void wechatShare(final int flag){
		final String imageUrl;
		// Without a cover the fixed logo URL is used; otherwise the cover path is prefixed with
		// the host.
		if (topImage == null || topImage.equals("")) {
			imageUrl = "http://m.househost.example/html/images/share_logo.png";
		} else {
			imageUrl = Utils.getHost() + topImage;
		}
		// Creates and registers a fresh API object on each share with the WeChat app id from
		// ProjectDisUtils.
		wxApi = WXAPIFactory.createWXAPI(HousingReDetilsActivity. this, ProjectDisUtils.getSDKAppId("WxAppId"));
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));  
		WXWebpageObject webpage = new WXWebpageObject();  
		// The shared page URL is built from the host and id, so it works before Bind only in that
		// the text fields would be empty.
		webpage.webpageUrl =Utils.getHost()+"/mobileHandle/houseresource/share.html?id="+id;
		final WXMediaMessage msg = new WXMediaMessage(webpage);  
		// Title and description come from the text views, so they hold whatever the last Bind
		// displayed.
		msg.title = houdetitle.getText().toString();  
		msg.description = ""+houdesurvey.getText().toString();  
		//分享缩略图
		// The thumbnail is loaded and the request sent on a background thread, because the cover
		// image comes from the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
		// If the thumbnail cannot be loaded, the bundled drawable is used, so the message always
		// carries a thumbnail. A loaded cover is scaled to the size of that drawable.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.house_circle_share);
		Bitmap cover = ImageLoader.getInstance().loadImageSync(imageUrl);
		if(cover!=null){
			msg.setThumbImage(Bitmap.createScaledBitmap(cover, bmp.getWidth(), bmp.getHeight(), true));
		}else{
			msg.setThumbImage(bmp);
		}
		  SendMessageToWX.Req req = new SendMessageToWX.Req();  
	        // The current time in milliseconds serves as the transaction tag that identifies this
	        // request.
	        req.transaction = String.valueOf(System.currentTimeMillis());  
	        req.message = msg;  
	        // flag 0 sends to a chat session; any other value sends to the timeline.
	        req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;  
	        wxApi.sendReq(req);  
			}
		}).start();
	}
	
	/**
	 * QQ分享
	 * @param flag 1是QQ空间
	 */
	private void qQchatShare(int flag){
		// Same cover choice as wechatShare: fixed logo when topImage is null or empty, host plus
		// path otherwise.
		String imageUrl;
		if (topImage == null || topImage.equals("")) {
			imageUrl = "http://m.househost.example/html/images/share_logo.png";
		} else {
			imageUrl = Utils.getHost() + topImage;
		}
		Bundle params = new Bundle();//开启一个bundle对象，用于包装你要分享的东西哟
		params.putString(QQShare.SHARE_TO_QQ_TITLE, houdetitle.getText().toString());//设置分享出去之后显示的标题
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,Utils.getHost()+ "/mobileHandle/houseresource/share.html?id="+id);//设置程序出去的链接地址！
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, ""+houdesurvey.getText().toString());//设置摘要
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);//设置一张图片
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getResources().getString(R.string.activity_name));//设置app的名称，在qq上会显示出来
		// shareType stays at the SDK default type set in its field.
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
		// Only flag 1 adds "cflag" = 1; any other flag sends the same bundle without it.
		if (flag==1) {//分享到QQ空间
			params.putInt("cflag", 1);
		}
		doShareToQQ(params);
	}
	
	/**
	 * QQ好友分享
	 */
	private void doShareToQQ(final Bundle params) {
		// The share call is started on a new thread; the listener's three callbacks each show a
		// short toast with the result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQQShare.shareToQQ(HousingReDetilsActivity.this, params, new IUiListener() {
					@Override
					public void onError(UiError e) {
						Toast.makeText(HousingReDetilsActivity. this, "分享错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Object arg0) {
						Toast.makeText(HousingReDetilsActivity. this, "分享成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						Toast.makeText(HousingReDetilsActivity. this, "取消分享", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();

	}
	
	/**
	 * 绑定数据
	 * 
	 * @param result
	 */
	public void Bind(String result) {
		// The response's "data" field is parsed a second time as its own JSON object.
		JSONObject res = JSON.parseObject(result);
		JSONObject resObject = JSON.parseObject(res.getString("data"));
		houdetitle.setText(Utils.isContentHtml(resObject.getString("title")));
		// The fields below are shown as returned; the detail lines go through returnText to grey
		// their label.
		houdecreatetime.setText("发布于  "+resObject.getString("createTime"));
		houdeprice.setText(resObject.getString("price"));
		houdelayout.setText(resObject.getString("houseType"));
		houdemearea.setText(resObject.getString("area")+"平米");
		houdeunitprice.setText(returnText("单价："+resObject.getString("unitprice")));
		houdeorientation.setText(returnText("朝向："+resObject.getString("orientation")));
		houdefloor.setText(returnText("楼层："+resObject.getString("floor")));
		houderenovation.setText(returnText("装修："+resObject.getString("renovation")));
		houdeyears.setText(returnText("年代："+resObject.getString("year")));
		houdequarters.setText(returnText("小区："+resObject.getString("community")));
		houdeaddress.setText(returnText("地址："+resObject.getString("address")));
		hooudemetro.setText(returnText("地铁："+resObject.getString("subway")));
		// "&092;" in the content is turned into a backslash before the text is rendered as HTML;
		// the summary used by both shares is read from this view.
		houdesurvey.setText(Utils.isContentHtml(resObject.getString("content").replace("&092;","\\")));
		houdecomment.setText("评论  （"+resObject.getString("replyCount")+"）");
		housenickname.setText(resObject.getString("name"));
		tel = resObject.getString("mobile");
		topImage = resObject.getString("topImage");
		phonenum.setText(tel);
		// isCollect 0 shows the empty star and sets the add URL; any other value shows the filled
		// star and the cancel URL.
		if (resObject.getIntValue("isCollect")==0) {
			setOperationImage1(R.drawable.top_collection02);//未收藏
			collect = "/mobileHandle/houseresource/houseresuorce.ashx?action=collect_add&id="+id;
		}else{
			setOperationImage1(R.drawable.top_collection);//已收藏
			collect = "/mobileHandle/houseresource/houseresuorce.ashx?action=collect_cancle&id="+id;
		}
		// Each label row supplies one "lable" string; an empty array leaves lablelite at length 0.
		JSONArray lableRow = JSON.parseArray(resObject.getString("lableRow"));
		lablelite = new String[lableRow.size()];
		for (int i = 0; i < lableRow.size(); i++) {
			JSONObject json = JSON.parseObject(lableRow.get(i).toString());
			lablelite[i] = json.getString("lable");
		}
		// Old label views are removed first so a reload does not duplicate them.
		lable_inear.removeAllViews();
		if (lablelite.length>0) {
			lable_inear.setVisibility(View.VISIBLE);
			for (int i = 0; i < lablelite.length; i++) {
				TextView text = new TextView(HousingReDetilsActivity. this);
				// A right margin of 12 separates the labels in the horizontal row.
				DynamicView.dynamicMarginLinear(0, 0, 12, 0, text);
				text.setTextColor(getResources().getColor(R.color.wuse46));
				text.setTextSize(11);
				text.setBackgroundResource(R.drawable.lablecontentbk);
				text.setText(lablelite[i]);
				lable_inear.addView(text);
			}
		}else{
			lable_inear.setVisibility(View.GONE);
		}
		// Each reply row becomes a ReplyRows with its own child list. Null rows are skipped, and
		// so are null children.
		JSONArray replyRows = JSON.parseArray(resObject.getString("replyRows"));
		for (int i = 0; i < replyRows.size(); i++) {
			JSONObject childjson = JSON.parseObject(replyRows.get(i).toString());
			if(childjson!=null){
				JSONArray childArray = JSON.parseArray(childjson.getString("childRow"));
					for (int t = 0; t < childArray.size(); t++) {
						JSONObject json = JSON.parseObject(childArray.get(t).toString());
						if(json!=null){
							ReplyRows row = new ReplyRows(json.getIntValue("id"), json.getString("replycontent"),json.getString("nickName"), json.getString("avatar"),json.getString("createtime"));
							childrow.add(row);
						}
					}
					ReplyRows reply = new ReplyRows(childjson.getIntValue("id"), childjson.getString("replycontent"),childjson.getString("nickName"), childjson.getString("avatar"),childjson.getString("createtime"),childrow);
					housings.add(reply);
				// A new list for the next parent; reusing the old one would mix one parent's
				// children into the next.
				childrow = new ArrayList<>();
			}
		}
		//九宫格
		JSONArray imageRow = JSON.parseArray(resObject.getString("imageRow"));
		// Image paths are kept in img, then turned into full URLs by Utils.getImageFileUrl for the
		// grid.
		img = new String[imageRow.size()];
		for (int i = 0; i < imageRow.size(); i++) {
			JSONObject json = JSON.parseObject(imageRow.get(i).toString());
			img[i] = json.getString("path");
		}
		
		thedatas = new ArrayList<>();
		for (int i = 0; i < img.length; i++) {
			PicsItems pics = new PicsItems();
			pics.setImg_url(Utils.getImageFileUrl(img[i]));
			thedatas.add(pics);
		}
		// No images hides the grid; otherwise a two-column adapter is set and each tap opens the
		// photo viewer.
		if (img.length==0) {
			house_gridview.setVisibility(View.GONE);
		}else{
			NoScrollGridAdapter noScrollGridAdapter = new NoScrollGridAdapter(HousingReDetilsActivity. this,thedatas,2);
			house_gridview.setAdapter(noScrollGridAdapter);
			house_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				/**
				 * position 从0开始
				 */
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The viewer gets the tapped position plus the whole thedatas list, so it can
					// page through every image.
					bundle.putInt("position", position);
					bundle.putString("title","房源详情");
					intent.putExtra("data", bundle);
					//图片数据
					intent.putExtra("img_data",thedatas);
					intent.setClass(HousingReDetilsActivity. this,PhotoViewActivity.class);
					startActivity(intent);
				}
			});
		}
		// The empty-state image replaces the reply list when the response had no replies.
		if (housings.size()==0) {
			nocontent_img.setVisibility(View.VISIBLE);
			gencenter_list.setVisibility(View.GONE);
		}else{
			nocontent_img.setVisibility(View.GONE);
			gencenter_list.setVisibility(View.VISIBLE);
		}
		// The adapter shares housings, so a notify is enough to show the rebuilt list.
		repAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Greys the first three characters of the text, the two-character label plus its full-width
	 * colon: for "单价：120" only "单价：" is coloured. The input must be at least three characters
	 * long, which holds here because every caller adds a three-character prefix.
	 */
	SpannableStringBuilder returnText(String houdelayout){
			SpannableStringBuilder  builder= new SpannableStringBuilder(houdelayout);
			ForegroundColorSpan  lose = new ForegroundColorSpan(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			builder.setSpan(lose,0,3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置颜色
		
	 return builder;
	}

}
