/*
 * Shows the details of one design-phase dynamic entry and lets the user comment on it. init reads
 * projectId, cspId and module from the intent, wires both lists to their adapters and calls
 * getData. getData issues a GET under request code 0x165, and onSuccess fills the header, the
 * operation-record list and the comment list from that reply. A comment from InputView goes
 * straight to uploadData, or first through a picture upload (0x5168) whose reply becomes the path.
 * uploadData posts under code 21, and its success reloads the page and notifies other screens. The
 * module value picks both the comment endpoint and the screen the progress header opens.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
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
import com.mobile.cloudcubic.home.design.details.budget.BudgetingDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.OperationRecordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicDetailsBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.InputView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设计动态详情
 */
public class DesignDynamicDetailsActivity extends BaseActivity implements
  View.OnClickListener, InputView.OnInputSendListenner {

  /**
   * Activity context used for the adapters, intents, toasts and dialogs below.
   */
  private Context context = DesignDynamicDetailsActivity.this;

  private PullToRefreshScrollView mScrollView;
  private ListViewScroll mListView;
  private ListViewScroll mMsgListView;

  private View expandView;// 展开
  private View arrowView;// 展开view
  private View progressView;// 进入进度详情view

  private OperationRecordAdapter mAdapter;
  private CommentMessageAdapter adapter;
  private InputView inputView;
  private TextView nameTV;//姓名
  private CircleImageView headView;//头像view

  private List<DynamicDetailsBean> datas;
  private List<RemarkBean> lists;

  private List<String> person;
  private String content;
  /**
   * Cleared when a picture upload starts. Set back to true after a code 21 success, after any
   * reply whose status is not 200, and in onFailure.
   */
  private boolean sumbittype = true;//是否点击提交，为了控制不能多次提交

  public TextView projectNameTv;// 项目名称
  public TextView projectDateTv;// 项目日期
  public TextView moduleNameTv;// 模块名称
  public TextView progressNameTv;// 进度名称
  public TextView nodeCountTv;// 节点数量
  public TextView attachmentCountTv;// 附件数量
  public TextView commentCountTv;// 评论数量
  private TextView operationRecordNumberTv;// 操作记录数量
  private TextView commentTv;// 评论数量

  /**
   * projectId, cspId and module come from the intent and default to 0 when absent.
   */
  private int projectId;
  private int cspId;
  private int module;//模块类型
  /**
   * status and isNewData are set only by a 0x165 reply and stay 0 until then. A module 3 click
   * before the data arrives therefore opens BudgetDetailsActivity with status 0.
   */
  private int status;//状态
  private int isNewData;//是否是新的预算数据 （1）

  /**
   * True while the operation-record list is shown; the expand click flips it together with the
   * list's visibility and the arrow rotation.
   */
  private boolean isExpand;

  private void init() {
    mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_dynamic_details);
    mListView = (ListViewScroll) findViewById(R.id.listview_dynamic_details);
    mMsgListView = (ListViewScroll) findViewById(R.id.message_listview_dynamic_details);
    expandView = findViewById(R.id.expand_dynamic_details_ll);
    progressView = findViewById(R.id.progress_describe_rl);

    projectNameTv = (TextView) findViewById(R.id.project_name);
    projectDateTv = (TextView) findViewById(R.id.project_date);
    moduleNameTv = (TextView) findViewById(R.id.left_lay);
    progressNameTv = (TextView) findViewById(R.id.progress_name);
    nodeCountTv = (TextView) findViewById(R.id.node_count);
    attachmentCountTv = (TextView) findViewById(R.id.attachmentCount);
    commentCountTv = (TextView) findViewById(R.id.commentCount);
    operationRecordNumberTv = (TextView) findViewById(R.id.operation_record_number);
    commentTv = (TextView) findViewById(R.id.comment_list);
    arrowView = findViewById(R.id.arrows_view);

    inputView = (InputView) findViewById(R.id.input_view);
    headView = (CircleImageView) findViewById(R.id.head_dynamic_details);
    nameTV = (TextView) findViewById(R.id.name_project_dynamic);
    projectId = getIntent().getIntExtra("projectId", 0);
    cspId = getIntent().getIntExtra("cspId", 0);
    module = getIntent().getIntExtra("module", 0);

    // Modules 2 to 7 hide the input entirely, so comments can only be typed for modules 0 and 1.
    if (module > 1){//模块大于1时隐藏评论输入框
      inputView.setVisibility(View.GONE);
    }

    // Starts true to match the list being visible, so the first click collapses it.
    isExpand = true;

    inputView.setShowAddFriend(true, projectId);
    inputView.setCheckType(1);
    inputView.setSendListenner(this);
    ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

    // datas and lists are only cleared and refilled in place, never reassigned, and the adapters
    // are notified after each refill.
    datas = new ArrayList<DynamicDetailsBean>();
    mAdapter = new OperationRecordAdapter(context, datas);
    mListView.setAdapter(mAdapter);

    lists = new ArrayList<RemarkBean>();
    adapter = new CommentMessageAdapter(context, lists);
    mMsgListView.setAdapter(adapter);
    mMsgListView.setFocusable(false);
    getData();// 获取数据

    mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
      @Override
      public void onPullDownToRefresh(
        PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads the whole page through getData; the refresh indicator is closed in
        // onSuccess or onFailure.
        getData();
      }

      @Override
      public void onPullUpToRefresh(
        PullToRefreshBase<ScrollView> refreshView) {
        // Nothing is paged, so pull-up only ends the refresh state at once.
        mScrollView.onRefreshComplete();
      }
    });

    expandView.setOnClickListener(this);
    progressView.setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SysApplication.getInstance().addActivity(this);
    init();
  }

  @Override
  protected void onCreateView(Bundle savedInstanceState) {
    setContentView(R.layout.home_design_details_designdynamicdetails_activity);
  }

  @Override
  protected void onBackClick(View v) {
    finish();
  }

  @Override
  protected String setTitleString() {
    return "动态详情";
  }

  @Override
  protected void onIntentClick(View v) {

  }

  private void getData() {
    // The loading dialog opened here is closed at the start of onSuccess or onFailure. The reply
    // comes back under 0x165, and cspId is sent as the id parameter.
    setLoadingDiaLog(true);
    _Volley().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=dynamicdetail&projectId=" + projectId + "&id=" + cspId
      + "&module=" + module, 0x165, this);
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.expand_dynamic_details_ll:// 展开事件点击
        // Turns the arrow 180 degrees about its own centre over 200 ms. setFillAfter keeps the
        // final angle, so the next click starts from where this one ended.
        if (isExpand) {
          RotateAnimation animation = new RotateAnimation(0f, 180f,
            Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
            .5f);
          animation.setFillAfter(true);
          animation.setDuration(200);
          arrowView.startAnimation(animation);
          mListView.setVisibility(View.GONE);
          isExpand = false;
        } else {
          RotateAnimation animation = new RotateAnimation(180f, 0f,
            Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
            .5f);
          animation.setFillAfter(true);
          animation.setDuration(200);
          arrowView.startAnimation(animation);
          mListView.setVisibility(View.VISIBLE);
          isExpand = true;
        }
        break;
      case R.id.progress_describe_rl://根据module进度跳转到到不同的详情页面
        // Modules 1, 2 and 7 open ProgressDetailsActivity with type 1, module 3 opens a budget
        // screen, and module 6 opens the delay screen. Modules 0, 4 and 5, and any other value, do
        // nothing.
        switch (module) {
          case 0://跟踪记录
            break;
          case 1://实施节点
            intent = new Intent();
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", cspId);
            intent.putExtra("type", 1);
            intent.setClass(context, ProgressDetailsActivity.class);
            context.startActivity(intent);
            break;
          case 2://阶段分享
            intent = new Intent();
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", cspId);
            intent.putExtra("type", 1);
            intent.setClass(context, ProgressDetailsActivity.class);
            context.startActivity(intent);
            break;
          case 3://预算
            // isNewData comes from the last 0x165 reply. A value of 0 opens the old budget screen,
            // which also receives the progress status; any other value opens
            // BudgetingDetailsActivity without the status.
            if (isNewData == 0 ){
              intent = new Intent(context, BudgetDetailsActivity.class);
              intent.putExtra("projectId", projectId);
              intent.putExtra("id", cspId);
              intent.putExtra("isStatus", status);
            } else {
              intent = new Intent(context, BudgetingDetailsActivity.class);//预算详情
              intent.putExtra("projectId", projectId);
              intent.putExtra("id", cspId);
            }

            context.startActivity(intent);
            break;
          case 4://方案

            break;
          case 5://效果图

            break;
          case 6://延期
            intent = new Intent(context, ProgressDelayDeclarationActivity.class);//延期申报
            intent.putExtra("isFree", 0);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", cspId);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the delay screen is already in the task, the
            // activities above it are closed instead of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            break;
          case 7://竣工验收
            intent = new Intent();
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", cspId);
            intent.putExtra("type", 1);
            intent.setClass(context, ProgressDetailsActivity.class);
            context.startActivity(intent);
            break;
        }
        break;
      default:
        break;
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Every touch reaches the input view first, and normal dispatch then continues regardless.
    inputView.TouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Runtime.getRuntime().gc();
    // Every result is forwarded, whatever its request code, so the input view gets the results of
    // anything it launched.
    inputView.onActivityForResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
      // For the back key super.onKeyDown is never called, so whether the press is consumed rests
      // only on what inputView.keyDown returns.
      return inputView.keyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void inputSendListenner(String sendTxt, List<String> memberId, ArrayList<String> pic) {
    // With pictures and no submission pending, the text and member ids are kept in content and
    // person. This is needed because the upload reply arrives later in onSuccess, which hands them
    // to uploadData. Otherwise uploadData runs at once with an empty path.
    if (sumbittype && pic.size() > 0) {
      sumbittype = false;
      this.person = memberId;
      this.content = sendTxt;
      setLoadingContent("上传图片中");
      setLoadingDiaLog(true);
      _Volley().volleyUpload(pic, 0x5168, this);//上传图片
    } else {
      uploadData("", sendTxt, memberId);
    }
  }

  private void uploadData(String path, String remark, List<String> persons) {
    setLoadingContent("数据提交中");
    setLoadingDiaLog(true);
    String url = "";
    Calendar cal = Calendar.getInstance();
    // Calendar.MONTH counts from 0, hence the +1. Nothing is zero-padded, so month index 2 and day
    // 5 give "<year>-3-5".
    String markDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    String nid = "";
    // Joins the ids with commas and no trailing comma. For example, ["7", "12"] becomes "7,12",
    // and an empty list gives "".
    for (int i = 0; i < persons.size(); i++) {
      if (i < persons.size() - 1) {
        nid += persons.get(i) + ",";
      } else {
        nid += persons.get(i);
      }
    }
    // 评论请求接口
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("remark", remark);
    map.put("markDate", "" + markDate);
    map.put("path", "" + path);
    // A null entry in the list is concatenated as the text "null", which is turned into "N" here.
    // For example, ["7", null] gives "7,null" and then "7,N".
    map.put("replayUserId", nid.replace("null", "N"));
    map.put("personstr", nid.replace("null", "N"));

    switch (module) {
      case 0:// 跟踪记录
        break;
      case 1:// 实施节点
        url = "/mobileHandle/designphase/designSchemeHandle.ashx?action=tracking&id=" + cspId;
        break;
      case 2:// 阶段分享
        url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=addacceptremarkv1&projectId=" + projectId + "&id=" + cspId;
        break;
      case 3:// 预算
        break;
      case 4:// 方案

        break;
      case 5:// 效果图

        break;
      case 6:// 延期
        break;
      case 7:// 竣工验收
        break;
    }

    // Only modules 1 and 2 set a URL; every other module shows the "no such comment" toast and
    // sends nothing. The loading dialog opened above is closed again on this branch.
    if (url.length() != 0) {
      // For module 2 the url built above only serves as the non-empty check. The comment is sent
      // as JSON to a separate API, with projectId and id added to the same fields. Module 1 posts
      // the form map to its url, and both requests reply under code 21.
      if (module == 2){
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("remark", remark);
        map2.put("markDate", "" + markDate);
        map2.put("path", "" + path);
        map2.put("replayUserId", nid.replace("null", "N"));
        map2.put("personstr", nid.replace("null", "N"));
        map2.put("projectId", projectId);
        map2.put("id", cspId);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/ptcreate", 21, map2, this);
      } else {
        _Volley().volleyStringRequest_POST(url, 21, map, this);
      }

    } else {
      setLoadingDiaLog(false);
      ToastUtils.showShortToast(context, "暂无该评论");
    }
  }

  @Override
  public void onSuccess(String json, int requestCode) {
    // Runs for every request code, including 0x5168, so the dialog closes briefly before
    // uploadData opens it again.
    setLoadingDiaLog(false);
    mScrollView.onRefreshComplete();
    switch (requestCode) {
      case 0x5168:// 图片上传
        // The upload reply body is passed on unchanged as the comment's picture path.
        uploadData(json, content, person);
        break;
      default:
        JSONObject resultObj = Utils.jsonIsTrue(json);
        // The status check applies to both 21 and 0x165; a non-200 reply on either goes to the
        // alert branch below.
        if (resultObj.getIntValue("status") == 200) {
          switch (requestCode) {
            case 21:
              // Reloads this page and re-enables submission, then shows the server's msg. It also
              // posts an EventData on EventBus and sends four broadcasts, so other screens can
              // refresh.
              getData();
              sumbittype = true;//提交成功，开放提交权限
              JSONObject object = JSON.parseObject(json);
              ToastUtils.showShortToast(context, object.getString("msg"));
              EventData eventBean = new EventData();
              eventBean.isRefresh = true;//刷新
              eventBean.data = 0;
              EventBus.getDefault().post(eventBean);
              // One Intent is reused for all four broadcasts; only the action changes between
              // sends, and the isRefresh extra is simply written again with the same value.
              Intent intentbroadcast = new Intent();//发送广播
              intentbroadcast.setAction("refreshProgressPlan");
              intentbroadcast.putExtra("isRefresh", true);
              sendBroadcast(intentbroadcast);
              intentbroadcast.setAction("SinglePlanOrNodeDetailsActivity");
              intentbroadcast.putExtra("isRefresh", true);
              sendBroadcast(intentbroadcast);
              intentbroadcast.setAction("refreshProjectDynamic");
              intentbroadcast.putExtra("isRefresh", true);
              sendBroadcast(intentbroadcast);
              intentbroadcast.setAction("refreshDynamic");
              intentbroadcast.putExtra("isRefresh", true);
              sendBroadcast(intentbroadcast);
              inputView.hideGraphic();
              break;
            case 0x165:
              // Both lists are emptied first so a reload replaces the rows instead of appending to
              // them.
              datas.clear();
              lists.clear();
              // The data field is read as a string and parsed again into its own object.
              JSONObject dataObject = JSON.parseObject(JSON.parseObject(json).getString("data"));
              String projectName = dataObject.getString("projectName");// 项目名称
              dataObject.getString("clientName");// 业主名称
              dataObject.getString("clientMobile");// 业主电话
              String createTime = dataObject.getString("createTime");// 项目立项时间
              dataObject.getIntValue("module");
              String moduleName = dataObject.getString("moduleName");// 当前模块名称
              dataObject.getIntValue("cspId");// 当前模块精确id
              String name = dataObject.getString("name");// 进度名称
              String realName = dataObject.getString("realName");// 用户名称
              String avatars = dataObject.getString("avatars");// 用户头像
              // Kept in fields because the module 3 click on the progress header needs them later.
              status = dataObject.getIntValue("status");// 进度状态
              dataObject.getString("statusStr");// 状态 中文描述
              int nodeCount = dataObject.getIntValue("nodeCount");// 节点数量
              int attachmentCount = dataObject.getIntValue("attachmentCount");// 附件数量
              int commentCount = dataObject.getIntValue("commentCount");// 评论数量
              dataObject.getIntValue("logCount");// 操作记录数量
              isNewData = dataObject.getIntValue("isNewData");//预算模块是否是新数据（0旧数据 1新数据）
              // The array can be null when logRow is absent, so it is checked before looping, and
              // the count label below handles null too.
              JSONArray logJsonArray = JSON.parseArray(dataObject.getString("logRow"));// 操作记录
              if (logJsonArray != null && logJsonArray.size() > 0) {
                for (int i = 0; i < logJsonArray.size(); i++) {
                  DynamicDetailsBean details = new DynamicDetailsBean();
                  JSONObject logRowObj = logJsonArray.getJSONObject(i);
                  details.logTime = logRowObj.getString("logTime");
                  details.logContent = logRowObj.getString("logContent");
                  datas.add(details);
                }
              }
              JSONArray rowsJsonArray = JSON.parseArray(dataObject.getString("rows"));// 评论列表
              if (rowsJsonArray != null && rowsJsonArray.size() > 0) {
                for (int i = 0; i < rowsJsonArray.size(); i++) {
                  JSONObject rowsObj = rowsJsonArray.getJSONObject(i);
                  RemarkBean bean = new RemarkBean();
                  bean.id = rowsObj.getIntValue("id");// 评论主键
                  bean.avatars = rowsObj.getString("avatars");// 用户头像
                  bean.realName = rowsObj.getString("realName");// 用户名称
                  bean.time = rowsObj.getString("time");// 评论时间
                  // The same time value fills both time and createTime.
                  bean.createTime = rowsObj.getString("time");// 评论时间
                  bean.memo = rowsObj.getString("memo");// 用户评论内容
                  bean.pics = new ArrayList<>();
                  // 进度附件
                  JSONArray attaRowsArray = JSON.parseArray(rowsObj
                    .getString("attaRows"));
                  for (int j = 0; j < attaRowsArray.size(); j++) {
                    JSONObject attaObj = attaRowsArray.getJSONObject(j);
                    String attaPath = attaObj.getString("path");
                    PicsItems pics = new PicsItems();
                    // A non-empty isVR marks the picture as a panorama (1, otherwise 0), and the
                    // raw isVR text is kept in panoramaStr.
                    pics.isPanorama = !TextUtils.isEmpty(attaObj.getString("isVR")) ? 1 : 0;
                    pics.panoramaStr = attaObj.getString("isVR");
                    pics.shareTitle = attaObj.getString("title");
                    pics.setImg_url(Utils.getImageFileUrl(attaPath));
                    pics.setTitle(attaObj.getString("title"));
                    bean.pics.add(pics);
                  }

                  lists.add(bean);

                }
              }
              // A null name is shown as empty text; the avatar falls back to the default portrait
              // drawable.
              nameTV.setText(realName == null ? "" : realName);//设置跟踪人姓名
              ImagerLoaderUtil.getInstance(context).displayMyImage(avatars, headView, R.drawable.userhead_portrait);//跟踪人头像头像

              projectNameTv.setText(projectName);
              projectDateTv.setText(createTime);
              moduleNameTv.setText(moduleName);
              progressNameTv.setText(name);
              nodeCountTv.setText(nodeCount + "");
              attachmentCountTv.setText(attachmentCount + "");
              commentCountTv.setText(commentCount + "");
              // The label counts the parsed array, not the server's logCount. For example, 3
              // entries show "操作记录3条", and a missing array shows "操作记录0条".
              operationRecordNumberTv
                .setText("操作记录"
                  + (logJsonArray == null ? "0条"
                  : logJsonArray.size() + "条"));
              // The comment label also counts the parsed rows, separated from the word by a tab.
              // The separate commentCountTv shows the server's commentCount instead.
              commentTv
                .setText("评论\t"
                  + (rowsJsonArray == null ? 0 : rowsJsonArray
                  .size()));
              mScrollView.onRefreshComplete();
              mAdapter.notifyDataSetChanged();
              adapter.notifyDataSetChanged();
              break;
            default:
              break;
          }
        } else {
          // Any non-200 status re-enables submission and shows the server's msg in a dialog,
          // whichever request it was.
          sumbittype = true;
          DialogBox.alert(context, resultObj.getString("msg"));
        }
        break;
    }
  }

  @Override
  public void onFailure(Object error, int requestCode) {
    // Any failed request, whatever its code, closes the dialog, re-enables submission and ends the
    // refresh before reporting the error.
    setLoadingDiaLog(false);
    sumbittype = true;
    mScrollView.onRefreshComplete();
    Config.setRequestFailure(this, error);
  }
}
