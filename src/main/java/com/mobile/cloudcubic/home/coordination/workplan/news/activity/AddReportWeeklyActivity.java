/*
 * Lets a user write a weekly or monthly work report, attach up to nine images and pick copy
 * recipients, then either save it or submit it. Both the title-bar save action and the submit
 * button first check the required fields, then upload the picked images (request 20840); the
 * upload reply becomes the path parameter of the report post (request 20872). The field type
 * remembers which action started this chain, so the later callbacks know what status was sent and
 * which toast to show. Copy recipients are kept twice: as PeopleInfo rows shown by the adapter,
 * and as parallel comma-joined id, name and avatar strings that are sent to the server and handed
 * back to the picker.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.beans.PeopleInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network replies arrive in onSuccess and onFailure keyed by request code; 732 is used both for
 * the image selector result and for the push-message post.
 */
public class AddReportWeeklyActivity extends BaseActivity implements View.OnClickListener {
    private ImageSelectView mSelectView;
    private EditText et_complete_work;
    private EditText et_summaryWork;
    private EditText et_need_help_work;
    private EditText et_nextWork;
    private EditText et_remark;
    private Button btn_submit;

    private RecyclerView recyv_add_people;
    private AddInfoRecyclerAdapter copyPeopleAdapter;

    /**
     * Shared with the adapter, whose constructor appends the add placeholder to it; the
     * placeholder stays last, so real recipients sit at indices 0 to size-2.
     */
    private List<PeopleInfo> copyPeoples;

    /**
     * Request code for the recipient picker and the adapter's type; a picker result is only
     * accepted together with the result code GROUP.
     */
    private final int COPY_PEOPLE = 1000;
    private final int GROUP = 10001;

    /**
     * The action name is appended in onCreate; for a report class that is neither weekly nor
     * monthly, the URL ends in a bare action=.
     */
    private String postUrlHead = "/mobileHandle/myproject/calenderprogramme.ashx?action=";
    private String postUrl;

    private Map<String, String> map;

    /**
     * Replaced in onCreateView by the intent's class extra, which the switches compare with the
     * weekly and monthly labels and which setTitleString returns.
     */
    private String reportClass = "123"; // 创建的类型 周报,月报
    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_title3;

    /**
     * Sent as the status parameter: 1 when the submit button started the request, 0 when the save
     * action did.
     */
    private String SUBMIT_SUB = "1";
    private String SUBMIT_SAVE = "0";
    /**
     * Set by postPic before any request; onSuccess and onFailure compare it with SUBMIT_SAVE.
     */
    private String type;

    /**
     * Comma-joined in the same order, one entry per recipient; an empty copyName means none are
     * picked, which addPeople checks.
     */
    private String copyId = "";
    private String copyName = "";
    private String copyAvtars = "";

    String TAG = AddReportWeeklyActivity.class.getSimpleName();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workplan_coordination_news_add_report_weekly);
        // This value drives the URL switch in onCreate, the title and the field labels in
        // initViews.
        reportClass = getIntent().getStringExtra("class");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine matches the selector's maximum below, so the grid can hold every picked image.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddReportWeeklyActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        /**
         清除边距和背景色
         */
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        // 根据报告的类型传递不同的地址
        switch (reportClass) {
            case "周报":
                postUrl = postUrlHead + "addweekly";
                break;
            case "月报":
                postUrl = postUrlHead + "addmonthly";
                break;
            default:
                postUrl = postUrlHead;
                break;
        }

        // Labels the title-bar operation as save, matching onIntentClick, which starts the save
        // path.
        setOperationContent("保存");

        initViews();
        // Reused for every post; submit overwrites the same keys each time.
        map = new HashMap<>();
    }

    @Override
    protected String setTitleString() {
        return reportClass;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    private void initViews() {
        recyv_add_people = (RecyclerView) findViewById(R.id.recyv_add_people);

        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_title3 = (TextView) findViewById(R.id.tv_title3);

        et_complete_work = (EditText) findViewById(R.id.et_complete_work);
        et_summaryWork = (EditText) findViewById(R.id.et_summaryWork);
        et_need_help_work = (EditText) findViewById(R.id.et_need_help_work);
        et_nextWork = (EditText) findViewById(R.id.et_nextWork);
        et_remark = (EditText) findViewById(R.id.et_remark);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Four recipient tiles per row.
        recyv_add_people.setLayoutManager(new GridLayoutManager(AddReportWeeklyActivity.this, 4));
        recyv_add_people.setItemAnimator(new DefaultItemAnimator());
        copyPeoples = new ArrayList<>();
        // The adapter constructor adds the add placeholder to copyPeoples, so the add tile shows
        // before any recipient is picked.
        copyPeopleAdapter = new AddInfoRecyclerAdapter(copyPeoples, COPY_PEOPLE);
        recyv_add_people.setAdapter(copyPeopleAdapter);

        btn_submit.setOnClickListener(this);

        // Other report classes keep the labels from the layout.
        switch (reportClass) {
            case "周报":
                tv_title1.setText("本周完成工作");
                tv_title2.setText("本周工作总结");
                tv_title3.setText("下周工作计划");
                break;
            case "月报":
                tv_title1.setText("本月完成工作");
                tv_title2.setText("本月工作总结");
                tv_title3.setText("下月工作计划");
                break;
            default:
                break;
        }
    }

    // 上传图片
    private void postPic(String type) {

        // Stored for the callbacks that run after the upload and the report post.
        this.type = type;
        ArrayList<String> images = new ArrayList<>();
        List<String> results = mSelectView.getResults();
        for (int i = 0; i < results.size(); i++) {
            // Results for which Utils.mIncluteDomainUrl returns true are left out; for example,
            // three results with one such path upload two files.
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                images.add(mSelectView.getResults().get(i));
            }
        }
        // The upload message only shows when there is something to upload, but the loading dialog
        // and the upload call run even for an empty list.
        if (images.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);

        // Request code 20840 sends the reply to submit through onSuccess.
        _Volley().volleyUpload(images, 20840, this);
    }

    // 添加人员
    private void addPeople(int type) {
        Intent intent = new Intent(AddReportWeeklyActivity.this, AddCopyActivity.class);
        Bundle b = new Bundle();
        // Only COPY_PEOPLE fills the bundle; num 3 passes the current joined recipients so the
        // picker can show them, while num 1 opens it with none.
        if (type == COPY_PEOPLE) {
            if (!copyName.equals("")) {// 有保存的抄送人,添加抄送人返回再是显示已选抄送人
                b.putInt("num", 3);
                b.putString("addAvtar", copyAvtars);
                b.putString("addId", copyId);
                b.putString("addName", copyName);
            } else {
                b.putInt("num", 1);
            }
        }
        intent.putExtra("data", b);
        // The type doubles as the request code, so onActivityResult sees COPY_PEOPLE.
        startActivityForResult(intent, type);
    }

    // 请求成功时返回
    @Override
    public void onSuccess(String result, int requestCode) {
        // Hidden first for every request code.
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            // 图片上传返回
            submit(result);
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            // A non-200 status shows the server's msg and leaves the form open for another try.
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            if (json.getIntValue("status") == 200) {
                // 刷新列表
                Bundle b = new Bundle();
                b.putInt("index", 4);
                b.putString("keyword", "");
                EventBus.getDefault().post(b);
                if (type.equals(SUBMIT_SAVE)) {
                    // 保存
                    ToastUtils.showShortToast(this, json.getString("msg"));
                } else {
                    // On submit, a push-message post goes out for the new report id to the ids in
                    // copyId; datatype is 2 for weekly and 3 for monthly, and is left out for any
                    // other class.
                    Map maps = new HashMap();
                    maps.put("id", json.getIntValue("id") + "");
                    maps.put("shareids", copyId);
                    maps.put("type", "1");
                    switch (reportClass) {
                        case "周报": // 周报
                            maps.put("datatype", "2");
                            break;
                        case "月报": // 月报
                            maps.put("datatype", "3");
                            break;
                        default:
                            break;
                    }
                    // No branch in onSuccess handles request code 732.
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=pushmessage", 732, maps, this);
                    // 提交
                    ToastUtils.showShortToast(this, json.getString("msg"));
                }
                // Both save and submit close the form once the server returns 200.
                finish();
            }
            // Only reached on the 200 path, since the other path returned earlier.
            Log.e(TAG, "onSuccess: " + result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Any failed request, upload or report post, is reported against the action held in type.
        if (type.equals(SUBMIT_SAVE)) {
            // 保存
            ToastUtils.showShortToast(this, "保存失败");
        } else {
            // 提交
            ToastUtils.showShortToast(this, "提交失败");
        }
        Log.e(TAG, "onFailure: " + requestCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // 提交
                if (nessaryReq()) {
                    // Submit sends status 1.
                    postPic(SUBMIT_SUB);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onIntentClick(View v) {
        if (nessaryReq()) {
            // 保存
            postPic(SUBMIT_SAVE);
        }
    }

    // 添加参数
    private void submit(String path) {

        // Values are read from the fields at post time, so a retry after a failure sends the
        // current text.
        map.put("completedWork", getEtitText(et_complete_work));
        map.put("helpWork", getEtitText(et_need_help_work));
        map.put("remark", getEtitText(et_remark));
        map.put("summaryWork", getEtitText(et_summaryWork));
        map.put("nextWork", getEtitText(et_nextWork));
        map.put("status", type);
        map.put("shareId", copyId);
        map.put("shareName", copyName);
        // The upload reply string is sent unchanged as path.
        map.put("path", path);

        setLoadingDiaLog(true);
        // The reply returns to onSuccess as 20872.
        _Volley().volleyStringRequest_POST(postUrl, 20872, map, this);
    }

    /**
     * Returns an empty string when the field has no Editable, so map values are never null.
     */
    private String getEtitText(EditText editText) {
        String result = "";
        if (editText.getText() != null) {
            Log.e(TAG, "getEtitText: " + editText.getText().toString());
            result = editText.getText().toString();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results only count with result code GROUP; any other result code leaves the
        // current recipients as they are.
        if (requestCode == COPY_PEOPLE && resultCode == GROUP) {
            copyPeoples.clear();
            // Full-width commas become ASCII commas before splitting, so either separator works
            // for names.
            copyName = data.getStringExtra("addName").replace("，", ",");
            copyId = data.getStringExtra("addId");
            copyAvtars = data.getStringExtra("addAvtar");

            String[] nameArr = copyName.split(",");
            // Limit -1 keeps trailing empty avatars so this array stays as long as the names: for
            // names a,b and avatars "x," it gives x and an empty string, whereas the default split
            // gives only x and index 1 would fail.
            String[] avtarArr = copyAvtars.split(",", -1);
            String[] idArr = copyId.split(",");

            // Names set the count; ids and avatars are read at the same index, so all three
            // strings need the same number of entries.
            for (int i = 0; i < nameArr.length; i++) {
                PeopleInfo peopleInfo = new PeopleInfo();
                peopleInfo.name = nameArr[i];
                peopleInfo.headUrl = avtarArr[i];
                peopleInfo.id = idArr[i];
                copyPeoples.add(peopleInfo);
            }

            // Appended again because clear also removed the placeholder the adapter added.
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            copyPeoples.add(peopleInfo);

            copyPeopleAdapter.notifyDataSetChanged();
        } else if (requestCode == 732 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }

    /**
     * Checks four required fields in order and toasts on the first empty one; remark is optional,
     * and text made only of spaces passes, since the test is an exact empty-string match.
     */
    private boolean nessaryReq() {
        if (et_complete_work.getText() == null || et_complete_work.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "完成工作不能为空!");
            return false;
        }
        if (et_summaryWork.getText() == null || et_summaryWork.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "工作总结不能为空!");
            return false;
        }
        if (et_nextWork.getText() == null || et_nextWork.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "工作计划不能为空!");
            return false;
        }
        if (et_need_help_work.getText() == null || et_need_help_work.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "协调与帮助不能为空!");
            return false;
        }
        return true;
    }

    /**
     * Shows the recipients followed by a final add tile; which tile is the add tile depends only
     * on position.
     */
    class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> {

        private List<PeopleInfo> p;
        private int type;

        public AddInfoRecyclerAdapter(List<PeopleInfo> p, int type) {
            this.p = p;
            this.type = type;

            // Changes the caller's list: the placeholder has no headUrl and no id.
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            p.add(peopleInfo);
        }

        @Override
        public AddInfoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AddReportWeeklyActivity.this).inflate(R.layout.home_workplan_coordination_news_daily_details_people_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tv_nickName.setText(p.get(position).name);
            // The last position is the add tile; it hides the delete mark and opens the picker
            // with the adapter's type.
            if (position == p.size() - 1) {
                holder.delete_view.setVisibility(View.GONE);
                holder.iv_head.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPeople(type);
                    }
                });
            } else {
                holder.delete_view.setVisibility(View.VISIBLE);

                // Rows with no headUrl, such as the placeholder, get no remove listener and no
                // image.
                if (p.get(position).headUrl != null) {
                    holder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a recipient removes it and rebuilds the three joined strings
                            // from the rest, skipping the trailing placeholder; for example, [A,
                            // B, add] after tapping A becomes [B, add] and copyId becomes B's id
                            // alone.
                            copyPeoples.remove(position);
                            copyId = "";
                            copyName = "";
                            copyAvtars = "";
                            for (int i = 0; i < copyPeoples.size() - 1; i++) {
                                if (copyId.equals("")) {
                                    copyId = copyPeoples.get(i).id;
                                    copyName = copyPeoples.get(i).name;
                                    copyAvtars = copyPeoples.get(i).headUrl;
                                } else {
                                    copyId += "," + copyPeoples.get(i).id;
                                    copyName += "," + copyPeoples.get(i).name;
                                    copyAvtars += "," + copyPeoples.get(i).headUrl;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });

                    ImagerLoaderUtil.getInstance(AddReportWeeklyActivity.this).displayMyImage(p.get(position).headUrl, holder.iv_head, R.drawable.userhead_portrait);
                }
            }
        }

        @Override
        public int getItemCount() {
            return p.size();
        }


        /**
         * Holds the delete mark, avatar and name views of one tile.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            View delete_view;
            CircleImageView iv_head;
            TextView tv_nickName;

            public ViewHolder(View itemView) {
                super(itemView);
                delete_view = itemView.findViewById(R.id.delete_view);
                tv_nickName = (TextView) itemView.findViewById(R.id.tv_nickName);
                iv_head = (CircleImageView) itemView.findViewById(R.id.iv_daily_detail_people_pic);
            }
        }
    }
}
