/*
 * Shows the detail page of one event, passed in as the "ActivityModel" extra, with its comments,
 * and lets the user comment, like, share and join. initData sends two GET requests, one for the
 * detail and one for the comment list. onSuccess routes each reply by its request code: the detail
 * goes to Bind, which fills the views and stores title and content for sharing, and the list goes
 * to Bindcomment. The comment and like requests are sent from onClick; their success replies
 * re-request the comments or the detail, so the page updates itself. The event's id from
 * eventModel goes into every request URL.
 */
package com.mobile.cloudcubic.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.EventModel;
import com.mobile.cloudcubic.event.adapter.MunicationAdapter;
import com.mobile.cloudcubic.event.entity.ActivityModel;
import com.mobile.cloudcubic.event.entity.CommentModel;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动页面
 */
public class HiongNeiRonActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Event passed in by the caller; its id is used in each request URL and picks the join target.
	 */
	private EventModel eventModel;
	/**
	 * Set by Bind from the detail reply and passed to the share dialog; both are null until a
	 * detail reply succeeds.
	 */
	private String title,content;
	private EditText rijtitle_ed;
	private Button submit_bt;
	private TextView txt_remarks, txt_activitytime, txt_regulation, txt_activitobj, neide_leftdate,neide_centerdate,lehappy_tx;
	private ImageView hiondonbig_img;
	private RelativeLayout shareneide_rela,lehappy_rela;
	private MunicationAdapter comadapter;
	/**
	 * Still null when the adapter is built in onCreate; Bindcomment replaces it with a new list on
	 * each reply and hands it to the adapter.
	 */
	private ArrayList<CommentModel> commentList;
	private ListViewScroll pinglun_list;
	private PullToRefreshScrollView mScrollView;
	private Button btn_join;
	/**
	 * The four codes tag requests so onSuccess and onFailure can tell which reply arrived.
	 */
	private final int LIST_CODE=291;//列表
	private final int COMMENT_CODE=292;//评论列表
	private final int SUBMIT_CODE = 293;//发表评论
	private final int MAKEGOOD_CODE = 294;//点赞
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		eventModel = (EventModel) getIntent().getSerializableExtra("ActivityModel");

		txt_remarks = (TextView) findViewById(R.id.txt_remarks);
        txt_activitytime = (TextView) findViewById(R.id.txt_activitytime);
		submit_bt = (Button) findViewById(R.id.submit_bt);
		rijtitle_ed = (EditText) findViewById(R.id.rijtitle_ed);
		hiondonbig_img = (ImageView) findViewById(R.id.hiondonbig_img);
		txt_activitobj = (TextView) findViewById(R.id.txt_activitobj);
		txt_regulation = (TextView) findViewById(R.id.txt_regulation);
		neide_leftdate = (TextView) findViewById(R.id.neide_leftdate);
		neide_centerdate= (TextView) findViewById(R.id.neide_centerdate);
		lehappy_tx = (TextView) findViewById(R.id.lehappy_tx);
		lehappy_rela = (RelativeLayout) findViewById(R.id.lehappy_rela);
		shareneide_rela = (RelativeLayout) findViewById(R.id.shareneide_rela);
		pinglun_list= (ListViewScroll) findViewById(R.id.pinglun_list);
		btn_join= (Button) findViewById(R.id.btn_join);


		//获取屏幕宽度
		WindowManager wm = HiongNeiRonActivity.this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams LinearParams= (LinearLayout.LayoutParams) hiondonbig_img.getLayoutParams();
		// Banner height is half the screen width in pixels, for example 1080 wide gives 540.
		LinearParams.height= (int) (width*0.5F);
		hiondonbig_img.setLayoutParams(LinearParams);
        comadapter = new MunicationAdapter(HiongNeiRonActivity.this, commentList, R.layout.event_hiong_munlist_item);
		pinglun_list.setAdapter(comadapter);

		submit_bt.setOnClickListener(this);
		btn_join.setOnClickListener(this);
		lehappy_rela.setOnClickListener(this);
        shareneide_rela.setOnClickListener(this);

		mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// Pull-down and pull-up are both enabled, but only pull-down reloads.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(pinglun_list,this);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// Reloads both the detail and the comments.
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Comments are not paged here, so a pull-up only closes the refresh indicator.
				mScrollView.onRefreshComplete();
			}
		});


		rijtitle_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An UNSPECIFIED spec makes the field report the full height of its text rather
				// than the height of its current layout.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				rijtitle_ed.measure(w, h);
				int height = rijtitle_ed.getMeasuredHeight();
				LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) rijtitle_ed.getLayoutParams();
				// Text measuring over 200 px is capped at a fixed 240 px box, for example 260
				// becomes 240; shorter text wraps to its content.
				if(height>200){
                    linear.height=240;
					rijtitle_ed.setLayoutParams(linear);
				}else{
					linear.height= ViewGroup.LayoutParams.WRAP_CONTENT;
					rijtitle_ed.setLayoutParams(linear);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rijtitle_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// IME_NULL is the action id for the Enter key, which here toggles the soft
				// keyboard.
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// IME actions may deliver no key event
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					handled = true;
				}
				// Returning true marks the Enter key as consumed by this listener.
				return handled;
			}
		});

        // First load when the screen opens.
        initData();
	}

	private void initData(){
		setLoadingDiaLog(true);

		if(eventModel!=null) {
			Log.d("amid",""+eventModel.getid());
			// Two requests are in flight at once; the first reply to arrive closes the refresh
			// indicator and the loading dialog in onSuccess.
			_Volley().volleyRequest_GET("/mobileHandle/active/active.ashx?action=detail&activeId="+eventModel.getid(), LIST_CODE, this);
			_Volley().volleyRequest_GET("/mobileHandle/users/comment.ashx?action=getComment&id=" + eventModel.getid() + "&model=active", COMMENT_CODE,this);
		}

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.event_hiodong_neirong_main);
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected void onBackClick(View view) {
		this.finish();
	}

	@Override
	protected String setTitleString() {
		return "活动内容";
	}


	@Override
	public void onSuccess(String response,int requestCode) {
		mScrollView.onRefreshComplete();
		setLoadingDiaLog(false);
		if(requestCode==LIST_CODE){
			Bind(response);
		}else if(requestCode==COMMENT_CODE){
			Bindcomment(response);
		}else if(requestCode==SUBMIT_CODE){
			// Puts back the dialog text that was changed when the comment was submitted.
			setLoadingContent("数据加载中");
			JSONObject jsonObject= Utils.jsonIsTrue(response);
			if(jsonObject.getIntValue("status")==200){
				// The comment list is fetched again so the new comment shows, and then the
				// server's message is shown.
				_Volley().volleyRequest_GET("/mobileHandle/users/comment.ashx?action=getComment&id=" +  eventModel.getid() + "&model=active", COMMENT_CODE,this);
				DialogBox.alert(HiongNeiRonActivity.this,jsonObject.getString("msg"));
			}else{
				DialogBox.alert(HiongNeiRonActivity.this,jsonObject.getString("msg"));
			}
		}else if(requestCode==MAKEGOOD_CODE){

			// The detail is fetched again whatever the status, so the like state shown at the like
			// button is refreshed, and the server's "msg" is then shown.
			JSONObject jsonObject = Utils.jsonIsTrue(response);
			_Volley().volleyRequest_GET("/mobileHandle/active/active.ashx?action=detail&activeId="+eventModel.getid(),LIST_CODE,this);
			DialogBox.alert(HiongNeiRonActivity.this, jsonObject.getString("msg"));
		}

	}

	@Override
	public void onFailure(Object error,int requestCode) {
		mScrollView.onRefreshComplete();
		setLoadingDiaLog(false);
		if(requestCode==LIST_CODE){
			Config.setRequestFailure(HiongNeiRonActivity.this,error);
		}else if(requestCode==COMMENT_CODE){
			Config.setRequestFailure(HiongNeiRonActivity.this,error);
		}else if(requestCode==SUBMIT_CODE){
			// Restores the dialog text after a failed submit, as on success.
			setLoadingContent("数据加载中");
			Config.setRequestFailure(HiongNeiRonActivity.this,error);
		}else if(requestCode==MAKEGOOD_CODE){
			Config.setRequestFailure(HiongNeiRonActivity.this,error);
		}
	}

	public void  Bind(String response){

		JSONObject jsonObject= Utils.jsonIsTrue(response);
		if(jsonObject.getIntValue("status")==200){
			ActivityModel activitmodel=new ActivityModel();
			// "data" is read as a string and parsed again into an object.
			JSONObject item=JSON.parseObject(jsonObject.getString("data"));
			if(item!=null){
				activitmodel.setid(item.getIntValue("id"));
				activitmodel.setactiveobj(item.getString("activeobj"));
				activitmodel.setcreatetime(item.getString("createtime"));
				activitmodel.setendtime(item.getString("endtime"));
				activitmodel.sethobbyperson(item.getString("hobbyperson"));
				activitmodel.setimagePath(item.getString("imagePath"));
				activitmodel.setisend(item.getIntValue("isend"));
				activitmodel.setregulation(item.getString("regulation"));
				activitmodel.setremarks(item.getString("remarks"));
				activitmodel.setstarttime(item.getString("starttime"));
				activitmodel.settitle(item.getString("title"));
				activitmodel.settype(item.getString("type"));

			}
			// With no "data" object there is nothing to show, so the current views are kept.
			if(item==null){
				return;
			}
			// isThump is read straight from the reply, not from the model: 0 selects the plain
			// background, 1 the blue one, and any other value leaves the background as it is.
			int isThump=item.getIntValue("isThump");

			txt_remarks.setText(activitmodel.getremarks());
			txt_activitytime.setText("活动时间："+activitmodel.getstarttime() + "~" +activitmodel.getendtime());
			SpannableStringBuilder builderactivitytime = new SpannableStringBuilder(txt_activitytime.getText().toString());
			//ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
			ForegroundColorSpan activitytimespan = new ForegroundColorSpan(getResources().getColor(R.color.wuse22));
			// The span starts at index 5, the length of the five-character label prefix including
			// the full-width colon, so only the value after the label is coloured.
			builderactivitytime.setSpan(activitytimespan, 5, txt_activitytime.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt_activitytime.setText(builderactivitytime);

			txt_activitobj.setText("活动对象：" +activitmodel.getactiveobj());
			SpannableStringBuilder builderactivitobj = new SpannableStringBuilder(txt_activitobj.getText().toString());
			//ForegroundColorSpan为文字前景色，BackgroundColorSpan为文字背景色
			ForegroundColorSpan activitobjspan = new ForegroundColorSpan(getResources().getColor(R.color.wuse22));
			// Same 5-character offset, for the "活动对象：" label.
			builderactivitobj.setSpan(activitobjspan, 5, txt_activitobj.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt_activitobj.setText(builderactivitobj);

			//文件支持Html标记的文件来源
			String html=Html.fromHtml(activitmodel.getregulation(),null,null).toString();
			txt_regulation.setText(Html.fromHtml(html,null,null));

			// String concatenation turns hobbyperson into text for the view.
			neide_leftdate.setText("" + activitmodel.gethobbyperson());
			if(isThump==0){
				lehappy_tx.setBackgroundResource(R.drawable.clickline);
			}else if(isThump==1){
				lehappy_tx.setBackgroundResource(R.drawable.blueclickline);
			}
			// ic_launcher is shown as the placeholder while the banner loads.
			ImagerLoaderUtil.getInstance(HiongNeiRonActivity.this).displayMyImage(activitmodel.getimagePath(), hiondonbig_img, R.drawable.ic_launcher);
			title=activitmodel.gettitle();
			content=activitmodel.getremarks();
		}else {
			DialogBox.alert(HiongNeiRonActivity.this,jsonObject.getString("msg"));
		}
	}

	public void Bindcomment(String response){
		 // A new list is built on each reply, so a reload replaces the comments rather than
		 // appending to them.
		 commentList=new ArrayList<CommentModel>();
		JSONObject jsonobject= Utils.jsonIsTrue(response);
		if(jsonobject.getIntValue("status")==200){
			JSONObject item2 = JSON.parseObject(jsonobject.getString("data"));
			JSONArray items= item2.getJSONArray("rows");
			if(items!=null){
				for(int i=0;i<items.size();i++){
					JSONObject item=JSON.parseObject(items.get(i).toString());
					CommentModel comment=new CommentModel();
					comment.setid(item.getIntValue("id"));
					comment.setavatars(item.getString("avatars"));
					comment.setcommentContent(item.getString("commentContent"));
					comment.setcommentObjId(item.getIntValue("commentObjId"));
					comment.setcreateTime(item.getString("createTime"));
					comment.setmobile(item.getString("mobile"));
					comment.setnickName(item.getString("nickName"));
					comment.setrealName(item.getString("realName"));
					comment.setshowName(item.getString("showName"));
					comment.setcommentId(item.getIntValue("commentId"));
					commentList.add(comment);
				}
				// The adapter is updated only when there is at least one row, so a reply with no
				// rows leaves the earlier rows on screen while the count below shows 0.
				if(commentList.size()>0){
					comadapter.setdata(commentList);
					comadapter.notifyDataSetChanged();
					// The list sits inside a scroll view, so its height is set to fit all rows.
					ScrollConstants.setListViewHeightBasedOnChildren(pinglun_list);
				}
				// The count is the number of rows in this reply.
				neide_centerdate.setText(""+	commentList.size());
			}
		}
	}

	@Override
	public void onClick(View v) {
        // One intent is shared by all the join branches below; each fills it with its own "data"
        // bundle.
        Intent intent=new Intent();
        Bundle bundle;
		switch (v.getId()) {

		case R.id.submit_bt: //提交评论
            // A user who is not logged in gets Utils.loginError set to 5 and is sent to the login
            // screen; the break skips the submission.
            if(!Utils.isUser(HiongNeiRonActivity.this)){
                Utils.loginError=5;
                Intent itent=new Intent(HiongNeiRonActivity.this, DecorateLoginActivity.class);
                startActivity(itent);
                break;
            }

            // Empty text only shows an alert, and no request is sent.
            if (rijtitle_ed.getText().length()>0){
                setLoadingContent("评论提交中");
                setLoadingDiaLog(true);
                Map map = new HashMap<>();
                map.put("content",""+rijtitle_ed.getText());
                _Volley().volleyStringRequest_POST("/mobileHandle/users/comment.ashx?action=add&id=" + eventModel.getid() + "&model=active&phoneType=ios", SUBMIT_CODE, map, this);
                // The field is cleared and the keyboard toggled as soon as the request is queued,
                // before any reply arrives.
                rijtitle_ed.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }else{
                DialogBox.alert(HiongNeiRonActivity.this, "评论内容不能为空！");
            }



			break;
            case R.id.shareneide_rela:  //分享
                ShareUtils shareUtils = new ShareUtils(HiongNeiRonActivity.this);
                // Shares the title and remarks stored by the last successful Bind.
                shareUtils.builder().getShareDialog(title, content).show();
                break;
            case R.id.lehappy_rela:  // 点赞
                if(!Utils.isUser(HiongNeiRonActivity.this)){
                    Utils.loginError=5;
                    Intent intent_=new Intent(HiongNeiRonActivity.this, DecorateLoginActivity.class);
                    startActivity(intent_);
                    // Passing 0 and 0 opens the login screen without a transition animation.
                    overridePendingTransition(0, 0);
                    break;
                }
                setLoadingDiaLog(true);
                // The like request's reply is handled under MAKEGOOD_CODE in onSuccess.
                _Volley().volleyRequest_GET("/mobileHandle/active/active.ashx?action=acxq&activeid=" + eventModel.getid(), MAKEGOOD_CODE,this);
                break;

            case R.id.btn_join: //参加活动
                // The join target depends on the event id: 11 and 18 open RedActivity, 12 and 23
                // open LuckDrawActivity, and any other id does nothing.
                switch (eventModel.getid()) {
                    case 11://活动红包
                        bundle = new Bundle();
                        bundle.putInt("id", eventModel.getid());
                        bundle.putString("title", "活动红包");
                        bundle.putString("tipone", "凡新注册用户均能参与");
                        bundle.putString("tiptwo", "红包总数总共10万，先到先得");
                        intent.putExtra("data", bundle);
                        intent.setClass(HiongNeiRonActivity.this, RedActivity.class);
                        startActivity(intent);
                        break;
                    case 12://活动抽奖
                        bundle = new Bundle();
                        bundle.putInt("id", eventModel.getid());
                        bundle.putString("title", "活动抽奖");
                        // Event 12 passes lottery and count URLs in its bundle, while event 23
                        // passes only its id and title.
                        bundle.putString("lotteryurl", "/mobileHandle/active/active.ashx?action=lottery&&activeid=" + eventModel.getid());
                        bundle.putString("counturl", "/mobileHandle/active/active.ashx?action=GetLotteryCount&activeid=" + eventModel.getid());
                        intent.putExtra("data", bundle);
                        intent.setClass(HiongNeiRonActivity.this, LuckDrawActivity.class);
                        startActivity(intent);
                        break;
                    case 18://每日红包
                        bundle = new Bundle();
                        bundle.putInt("id", eventModel.getid());
                        bundle.putString("title", "每日红包");
                        bundle.putString("tipone", "每日12点整和18点整准时派发红包。春节期间，2月7号至2月13号奖励再翻10倍！");
                        intent.putExtra("data", bundle);
                        intent.setClass(HiongNeiRonActivity.this, RedActivity.class);
                        startActivity(intent);
                        break;
                    case 23://每日抽奖
                        bundle = new Bundle();
                        bundle.putInt("id", eventModel.getid());
                        bundle.putString("title", "每日抽奖");
                        intent.putExtra("data", bundle);
                        intent.setClass(HiongNeiRonActivity.this, LuckDrawActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the banner image to Utils.ImageViewRecycle once the activity is destroyed.
		Utils.ImageViewRecycle( new ImageView[] { hiondonbig_img });
	}
}
