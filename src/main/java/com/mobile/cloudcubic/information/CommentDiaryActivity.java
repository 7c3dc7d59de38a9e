/*
 * Shows one diary entry and lets a signed-in user read and add comments on it. The header text
 * comes from the intent's "data" bundle, while the serialized "item" extra supplies the HTML body,
 * the image grid (tapping an image opens PhotoViewActivity) and the diary id used for every
 * request. Comments are fetched with a GET tagged 355 and posted with a POST tagged 20872. Both
 * replies arrive in onSuccess, which sends them to a different branch by tag. Comments load on
 * every onResume and on pull-down; a successful post triggers another load.
 */
package com.mobile.cloudcubic.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.event.adapter.MunicationAdapter;
import com.mobile.cloudcubic.event.entity.CommentModel;
import com.mobile.cloudcubic.information.adapter.NoScrollGridAdapter;
import com.mobile.cloudcubic.information.entity.DiaryItemEntity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentDiaryActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private PullToRefreshScrollView mScrollView;
	private Button comsubmit_bt;
	private GridViewScroll com_gridview;
	private TextView comproject_text;
	private TextView comrenovation_text;
	private TextView comtv_time;
	private EditText comrijtitle_ed;
	private TextView comtv_diary_zhaiyaoa;
	/**
	 * Deserialized from the "item" extra; its diary id is the one key used in both the comment GET
	 * and POST URLs.
	 */
	private DiaryItemEntity item;
	private ListViewScroll compinglun_list;
	/**
	 * Shared with comadapter; Bindcomment clears and refills this same list on every load.
	 */
	private ArrayList<CommentModel> cmobj;
	private MunicationAdapter comadapter;
	private int id;
	/**
	 * Copy of the diary id, used to reload comments after a successful post.
	 */
	private int itemid;
	/**
	 * Only built when the diary has images. Otherwise the grid is hidden, so the click handler
	 * below runs only once this list exists.
	 */
	private ArrayList<PicsItems> thedatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.ScrollView_comment);
		// Both pull directions are enabled, but the comment request has no page parameter, so
		// pull-up only ends its own refresh.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The refresh indicator is closed later in onSuccess or onFailure, not here.
				initcommontData(id, item.getdiaryid());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		comsubmit_bt = (Button) findViewById(R.id.comsubmit_bt);
		comproject_text = (TextView) findViewById(R.id.comproject_text);
		comrenovation_text = (TextView) findViewById(R.id.comrenovation_text);
		comtv_time = (TextView) findViewById(R.id.comtv_time);

		comrijtitle_ed = (EditText) findViewById(R.id.comrijtitle_ed);
		comtv_diary_zhaiyaoa = (TextView) findViewById(R.id.comtv_diary_zhaiyaoa);
		compinglun_list = (ListViewScroll) findViewById(R.id.compinglun_list);
		comsubmit_bt.setOnClickListener(this);
		// The caller must supply both the "data" bundle and the "item" extra; neither is checked
		// for null before use.
		Bundle de = getIntent().getBundleExtra("data");
		String projectName = de.getString("projectName");
		String companyname = de.getString("companyname");
		String addTime = de.getString("addTime");
		id = de.getInt("id");
		cmobj = new ArrayList<CommentModel>();
		com_gridview = (GridViewScroll) findViewById(R.id.comdiary_gridview);
		item = (DiaryItemEntity) getIntent().getSerializableExtra("item");
		comproject_text.setText(projectName);
		comrenovation_text.setText(companyname);
		comtv_time.setText(addTime);
		String str = item.getdiaryContent();
		// Entity-escaped tags are turned back into real tags before Html.fromHtml renders them.
		// Any "amp;" is dropped wherever it appears, so "&amp;lt;" ends up as "&<" rather than
		// being decoded twice.
		str = str.replace("&lt;", "<").replace("&gt;", ">").replace("amp;", "");
		Spanned contentSpannable = Html.fromHtml(str);// 创建富文化对象，将包含html标记的文本传入
		comtv_diary_zhaiyaoa.setText(contentSpannable);

		comadapter = new MunicationAdapter(CommentDiaryActivity.this, cmobj,
				R.layout.mation_comment_diary_munlist_item);
		compinglun_list.setAdapter(comadapter);
		itemid = item.getdiaryid();
		// Each image URL is resolved through Utils.getImageFileUrl and tagged with the diary's
		// type name and time. The same objects go into the grid's list and into thedatas for the
		// viewer.
		if (null != item.getImageUrls() && 0 != item.getImageUrls().size()) {
			ArrayList<PicsItems> photoS = new ArrayList<PicsItems>();
			thedatas = new ArrayList<PicsItems>();
			for (int i = 0; i < item.getImageUrls().size(); i++) {
				PicsItems ping = new PicsItems();
				ping.setImg_url(Utils.getImageFileUrl(item.getImageUrls().get(i)));
				ping.setTitle(item.gettypeName());
				ping.setAdd_time(item.getaddtime());
				photoS.add(ping);
				thedatas.add(ping);
			}
			com_gridview.setAdapter(new NoScrollGridAdapter(this, photoS, 1));
		} else {
			com_gridview.setVisibility(View.GONE);
		}
		com_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The viewer title depends on the image count: three images give the diary
						// title, while one image gives the single-image title.
						String title = thedatas.size() > 1 ? "项目日记" : "单图";
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						bundle.putString("title", title);
						intent.putExtra("data", bundle);
						// The viewer gets the whole list plus the tapped position, so it can open
						// on that image and page through the rest.
						intent.putExtra("img_data", thedatas);
						intent.setClass(CommentDiaryActivity.this,
								PhotoViewActivity.class);
						startActivity(intent);
					}
				});

		comrijtitle_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Measuring with UNSPECIFIED gives the height of all lines of text. Above 200 px
				// the box is fixed at 240 px and scrolls; otherwise it wraps. For example, a
				// natural height of 260 becomes 240, while 150 stays wrapped.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				comrijtitle_ed.measure(w, h);
				int height = comrijtitle_ed.getMeasuredHeight();
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) comrijtitle_ed
						.getLayoutParams();
				if (height > 200) {
					linearParams.height = 240;
					comrijtitle_ed.setLayoutParams(linearParams);
				} else {
					linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					comrijtitle_ed.setLayoutParams(linearParams);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		comrijtitle_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL is the action reported for an Enter key press; it toggles the soft
				// keyboard using HIDE_NOT_ALWAYS.
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
				// The event counts as handled only when it is a real Enter key event, so other
				// editor actions keep their default handling.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ? true
						: false;
			}
		});


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after onCreate, so this is where the first load happens. It runs again on
		// return from the login or photo screens.
		initcommontData(id, item.getdiaryid());
	}

	@Override
	protected void onCreateView(Bundle icicle) {
		setContentView(R.layout.mation_diarycomment_main);
	}

	@Override
	protected String setTitleString() {
		return "评论";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	public void onSuccess(String result, int tag) {
		// Every reply, whatever its tag, closes the loading dialog and the pull indicator.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// 20872 is the tag of the POST from onClick. Any other tag, such as the GET's 355, is
		// treated as a comment list.
		if (tag == 20872) {
			JSONObject js = Utils.jsonIsTrue(result);
			// On a non-200 status the server's message is shown and the typed text is kept.
			if (js.getIntValue("status") != 200) {
				DialogBox.alert(CommentDiaryActivity.this, js.getString("msg"));
				return;
			}
			comrijtitle_ed.setText("");
			DialogBox.alert(CommentDiaryActivity.this, "评论成功！");
			initcommontData(id, itemid);
			// The reload is asynchronous, so this resizes the list as it is now; Bindcomment
			// resizes it again once new rows arrive.
			ScrollConstants.setListViewHeightBasedOnChildren(compinglun_list);
		} else {
			Bindcomment(result);
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(CommentDiaryActivity.this, error);
	}
	/**
	 * Only the diaryId argument goes into the URL. Tag 355 sends the reply to Bindcomment through
	 * onSuccess.
	 */
	private void initcommontData(int itemid,int diaryId) {
		_Volley().volleyRequest_GET(
				"/mobileHandle/users/comment.ashx?action=getComment&id=" + diaryId + "&model=diary",
				355, this);
	}
	/**
	 * The list is cleared first, so each load replaces the rows instead of appending. On a non-200
	 * status or with no "rows" array, the list stays cleared and the adapter is not notified.
	 */
	public void Bindcomment(String jsonstr) {
		if (cmobj != null) {
			cmobj.clear();
		}
		JSONObject js = Utils.jsonIsTrue(jsonstr);
		if (js.getIntValue("status") == 200) {
			JSONObject js5 = JSON.parseObject(js.getString("data"));
			JSONArray array = js5.getJSONArray("rows");
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					// Each row is re-parsed from its string form; getIntValue yields 0 for any
					// missing numeric field.
					JSONObject js1 = JSON.parseObject(array.get(i).toString());
					CommentModel comment = new CommentModel();
					comment.setid(js1.getIntValue("id"));
					comment.setavatars(js1.getString("avatars"));
					comment.setcommentContent(js1.getString("commentContent"));
					comment.setcommentObjId(js1.getIntValue("commentObjId"));
					comment.setcreateTime(js1.getString("createTime"));
					comment.setmobile(js1.getString("mobile"));
					comment.setnickName(js1.getString("nickName"));
					comment.setrealName(js1.getString("realName"));
					comment.setshowName(js1.getString("showName"));
					comment.setcommentId(js1.getIntValue("commentId"));
					cmobj.add(comment);
				}
				// The list height is recomputed because ListViewScroll sits inside the scroll view
				// and is sized to its children.
				comadapter.setdata(cmobj);
				comadapter.notifyDataSetChanged();
				ScrollConstants.setListViewHeightBasedOnChildren(compinglun_list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comsubmit_bt) {
			// A guest is sent to the login screen with Utils.loginError set to 5; nothing is
			// posted. When they come back, onResume reloads the comments.
			if (!Utils.isUser(CommentDiaryActivity.this)) {
				Utils.loginError = 5;
				startActivity(new Intent(CommentDiaryActivity.this,
						DecorateLoginActivity.class));
			} else {
				// Only an exactly empty field is rejected, so text made of spaces alone is still
				// posted.
				if (comrijtitle_ed.getText().toString().equals("")) {
					DialogBox.alert(CommentDiaryActivity.this, "评论内容不能为空！");
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("content", comrijtitle_ed.getText().toString()
							+ "");
					// The comment goes as a form parameter, and phoneType=ios is sent as written.
					// Tag 20872 routes the reply to the success branch of onSuccess.
					_Volley().volleyStringRequest_POST(
							"/mobileHandle/users/comment.ashx?action=add&id="
									+ item.getdiaryid() + "&model=diary&phoneType=ios",
							20872, params, this);
					// The field is cleared only after the server accepts the comment, so a failed
					// post keeps the text the user typed.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is toggled as soon as the request is queued, before any reply
					// arrives.
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

	}

}
