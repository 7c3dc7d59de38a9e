/*
 * Edits an existing daily report: it loads the report by the intent's id, fills the three work
 * fields, the remark, the image grid and the list of people it is shared with, then sends it back
 * either as submitted ("1") or saved ("0"). Saving or submitting first requests an upload of
 * images not yet on the server (sign 20840), then posts the form plus the joined image paths (sign
 * 20872); a successful submit also posts a push-message request for the shared people. The shared
 * people are kept in two synchronized forms: the copyPeoples list shown by the inner adapter,
 * which always ends in an add placeholder, and the comma-joined copyId, copyName and copyAvtars
 * strings sent to the server.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * 日报编辑
 */
public class EditDailyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request body reused by submit; each call overwrites the same keys.
     */
    private Map<String, String> map;
    private EditText et_complete_work, et_complete_work_not, et_need_help_work, et_remark;
    private ImageSelectView mSelectView;
    private RecyclerView recyv_add_people;
    /**
     * Shared-people rows for the grid; the adapter's constructor appends the placeholder, so the
     * last entry is the add button rather than a person.
     */
    private List<PeopleInfo> copyPeoples;
    private Button btn_submit;
    private AddInfoRecyclerAdapter copyPeopleAdapter;
    private String id;
    private String postUrl;
    /**
     * Set by postPic to SUBMIT_SUB or SUBMIT_SAVE before the upload, then read by submit for the
     * status field and by onSuccess to decide whether to send the push message.
     */
    private String type;
    /**
     * Image entries accepted by Utils.mIncluteDomainUrl; filled from the loaded report and rebuilt
     * on each camera click so that the picker result can be appended after them.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Request code for the people picker and the adapter's add button; the picker's result is only
     * taken when it answers with result code 10001.
     */
    private final int COPY_PEOPLE = 1000;
    private String postUrlHead = "/mobileHandle/myproject/calenderprogramme.ashx?action=";
    //1:提交，0：保存
    private String SUBMIT_SUB = "1", SUBMIT_SAVE = "0";
    /**
     * Comma-joined parallel lists of the shared people, index-aligned with copyPeoples minus its
     * placeholder; copyId is sent both as shareId and as shareids in the push request.
     */
    private String copyId = "", copyName = "", copyAvtars = "";
    String TAG = "EditDailyActivity";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workplan_coordination_news_add_report_daily);
        // Report id used by both the detail request and the edit URL; it is null if the extra is
        // absent.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current grid: entries accepted by Utils.mIncluteDomainUrl stay in
                // gallPics and count against the limit, while the rest are handed to the picker as
                // its initial selection. Example: 3 accepted and 2 other entries give a picker
                // limit of 9 - 3 = 6 with those 2 preselected; onActivityResult then shows the 3
                // followed by whatever the picker returns.
                gallPics.clear();
                ArrayList<String> existImages = new ArrayList<>();
                int imageNumber = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)))
                        existImages.add(mSelectView.getResults().get(i));
                    else {
                        imageNumber++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditDailyActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - imageNumber);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", existImages);
                // Request code 732 is matched in onActivityResult together with RESULT_OK.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        postUrl = postUrlHead + "editdaily";
        // Status 0 shows the save operation; onIntentClick checks the same extra, so with other
        // statuses the report can only be submitted.
        if (getIntent().getIntExtra("status", 0) == 0)
            setOperationContent("保存");

        initViews();
        map = new HashMap<>();
        // The detail load has to come after initViews, because bindInfo fills the views and the
        // adapter list created there.
        loadDetail();
    }

    protected void loadDetail() {
        String detailUrl = "/mobileHandle/myproject/calenderprogramme.ashx?action=newdetail&id=" + id;
        // Sign 355 routes the reply through onSuccess to bindInfo.
        _Volley().volleyRequest_GET(detailUrl, 355, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    private void initViews() {
        recyv_add_people = findViewById(R.id.recyv_add_people);
        et_complete_work = findViewById(R.id.et_complete_work);
        et_complete_work_not = findViewById(R.id.et_complete_work_not);
        et_need_help_work = findViewById(R.id.et_need_help_work);
        et_remark = findViewById(R.id.et_remark);
        btn_submit = findViewById(R.id.btn_submit);

        recyv_add_people.setLayoutManager(new GridLayoutManager(this, 4));
        copyPeoples = new ArrayList<>();
        // Constructing the adapter appends the add placeholder to copyPeoples.
        copyPeopleAdapter = new AddInfoRecyclerAdapter(copyPeoples, COPY_PEOPLE);
        recyv_add_people.setAdapter(copyPeopleAdapter);
        btn_submit.setOnClickListener(this);
    }

    /*提交图片*/
    private void postPic(String type) {
        // Stored here so that submit and onSuccess know which action started this upload.
        this.type = type;
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            // Only entries rejected by Utils.mIncluteDomainUrl are uploaded; accepted ones are
            // sent again as paths by submit.
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)))
                filePaths.add(mSelectView.getResults().get(i));
        }
        if (filePaths.size() > 0)
            setLoadingContent("上传图片中");
        setLoadingDiaLog(true);
        // The upload is requested even when the list is empty; its reply under sign 20840 is what
        // triggers submit.
        _Volley().volleyUpload(filePaths, 20840, this);
    }

    private void addPeople(int requestCode) {
        Intent intent = new Intent(EditDailyActivity.this, AddCopyActivity.class);
        Bundle bundle = new Bundle();
        // When people are already chosen, this passes the current comma-joined lists with num 3;
        // otherwise it passes only num 1.
        if (requestCode == COPY_PEOPLE) {
            if (!copyName.equals("")) {
                bundle.putInt("num", 3);
                bundle.putString("addAvtar", copyAvtars);
                bundle.putString("addId", copyId);
                bundle.putString("addName", copyName);
            } else
                bundle.putInt("num", 1);
        }
        intent.putExtra("data", bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSuccess(String data, int sign) {
        // The dialog is hidden for every reply, including the push-message reply under sign 732,
        // which has no branch of its own.
        setLoadingDiaLog(false);
        if (sign == 20840) {//图片
            setLoadingDiaLog(false);
            // The upload reply is passed on as the string of newly uploaded image paths.
            submit(data);
        } else if (sign == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            }
            if (jsonObject.getIntValue("status") == 200) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 4);
                bundle.putString("keyword", "");
                EventBus.getDefault().post(bundle);//刷新日报列表
                EventBus.getDefault().post("DailayDetails");//刷新详情
                // Saving only shows a toast; submitting also notifies the shared people, using the
                // id from the reply and copyId.
                if (type.equals(SUBMIT_SAVE)) {
                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", jsonObject.getIntValue("id") + "");
                    map.put("shareids", copyId);
                    map.put("type", "1");
                    map.put("datatype", "1");
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=pushmessage", 732, map, this);
                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                }
                // Finishes without waiting for the push-message reply.
                finish();
            }
        } else if (sign == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(data);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            }
            bindInfo(data);
        }
    }

    @Override
    public void onFailure(Object error, int sign) {
        setLoadingDiaLog(false);
        // Any failed request, whatever its sign, ends with this toast and no retry.
        ToastUtils.showShortToast(this, "失败");
    }

    private void bindInfo(String data) {
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        JSONObject jsonData = jsonObject.getJSONObject("data");
        // When imageRows yields no array, the grid is left unchanged.
        JSONArray array = JSON.parseArray(jsonData.getString("imageRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null)
                    gallPics.add(Utils.getImageFileUrl(json.getString("path")));
            }
            mSelectView.setResults(gallPics);
        }
        et_complete_work.setText(jsonData.getString("completedWork"));
        et_complete_work_not.setText(jsonData.getString("unfinishedWork"));
        et_need_help_work.setText(jsonData.getString("helpWork"));
        et_remark.setText(jsonData.getString("content"));
        JSONArray jsonArray = jsonData.getJSONArray("allShireId");
        // Drops the placeholder added by the adapter constructor so that loaded people come before
        // it; it is added again after the loop.
        if (copyPeoples.size() > 0)
            copyPeoples.remove(copyPeoples.size() - 1);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = obj.getString("name");
            peopleInfo.headUrl = obj.getString("avatars");
            peopleInfo.id = obj.getString("id");
            // The strings are appended to rather than reset, so they start empty only on the first
            // load; the first value is taken as it is, while later ones are trimmed.
            if (copyId.equals(""))
                copyId = obj.getString("id");
            else
                copyId = copyId + "," + obj.getString("id").trim();
            if (copyAvtars.equals(""))
                copyAvtars = obj.getString("avatars");
            else
                copyAvtars = copyAvtars + "," + obj.getString("avatars").trim();
            if (copyName.equals(""))
                copyName = obj.getString("name");
            else
                copyName = copyName + "," + obj.getString("name").trim();
            copyPeoples.add(peopleInfo);
        }
        PeopleInfo peopleInfo = new PeopleInfo();
        peopleInfo.name = "添加人员";
        copyPeoples.add(peopleInfo);
        copyPeopleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (nessaryReq())
                    postPic(SUBMIT_SUB);
                break;
        }
    }

    @Override
    protected void onIntentClick(View v) {
        if (getIntent().getIntExtra("status", 0) == 0) {
            if (nessaryReq())
                postPic(SUBMIT_SAVE);
        }
    }

    private void submit(String imagePath) {
        map.put("completedWork", getEtitText(et_complete_work));//完成工作
        map.put("unfinishedWork", getEtitText(et_complete_work_not));//未完成
        map.put("helpWork", getEtitText(et_need_help_work));//协调与帮助
        map.put("remark", getEtitText(et_remark));//备注
        // status carries SUBMIT_SUB or SUBMIT_SAVE from postPic.
        map.put("status", type);
        map.put("shareName", copyName);//接收人名称，用逗号隔开如果有多个的话
        map.put("shareId", copyId);//接收人ID，用逗号隔开
        String url = "";
        // Keeps the accepted entries by stripping Utils.getHost() and joining them with commas;
        // new uploads are appended after them. Example: with host H, entries H/a.jpg and H/b.jpg,
        // and reply u1, path becomes /a.jpg,/b.jpg,u1; with an empty reply it is just
        // /a.jpg,/b.jpg.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (url.equals(""))
                    url = url + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                else
                    url = url + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
            }
        }
        if (imagePath.equals(""))
            map.put("path", url);
        else
            map.put("path", (!TextUtils.isEmpty(url) ? url + "," : "") + imagePath);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST(getPostUrl(), 20872, map, this);
    }

    protected String getPostUrl() {
        // Appends the report id to the editdaily action set in onCreate.
        return postUrl + "&id=" + id;
    }

    /**
     * 获取输入框文本
     */
    private String getEtitText(EditText etText) {
        // Falls back to an empty string when the field has no Editable.
        if (etText.getText() != null) {
            Log.e(TAG, "getEtitText: " + etText.getText().toString());
            return etText.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COPY_PEOPLE && resultCode == 10001) {
            copyPeoples.clear();
            // Full-width commas in names are turned into ASCII ones so that the split below
            // matches the ids and avatars.
            copyName = data.getStringExtra("addName").replace("，", ",");//接收人名称，英文逗号隔开
            copyId = data.getStringExtra("addId");//接收人ID，英文逗号隔开
            copyAvtars = data.getStringExtra("addAvtar");//接收人头像，英文逗号隔开
            String[] nameArray = copyName.split(",");
            // The -1 limit keeps trailing empty avatars, so "x," gives two entries and an empty
            // avatar still lines up with its name; the name and id splits drop trailing empty
            // pieces.
            String[] avtarArray = copyAvtars.split(",", -1);
            String[] idArray = copyId.split(",");
            // The loop runs over the names, so the id and avatar strings must have at least as
            // many entries.
            for (int i = 0; i < nameArray.length; i++) {
                PeopleInfo peopleInfo = new PeopleInfo();
                peopleInfo.name = nameArray[i];
                peopleInfo.headUrl = avtarArray[i];
                peopleInfo.id = idArray[i];
                copyPeoples.add(peopleInfo);
            }
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            copyPeoples.add(peopleInfo);
            copyPeopleAdapter.notifyDataSetChanged();
        } else if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> pics = data.getStringArrayListExtra("selector_results");
            ArrayList<String> morePic = new ArrayList<>();
            // Images kept by the camera click come first, then the picker's selection, which
            // replaces the previous local images.
            for (int i = 0; i < gallPics.size(); i++) {
                morePic.add(gallPics.get(i));
            }
            for (int i = 0; i < pics.size(); i++) {
                morePic.add(pics.get(i));
            }
            mSelectView.setResults(morePic);
        }

    }

    @Override
    protected String setTitleString() {
        return "编辑日报";
    }

    //必填字段
    private boolean nessaryReq() {
        // Remark is optional; the other three fields are checked in order, and only the first
        // empty one is reported.
        if (et_complete_work.getText() == null) {
            ToastUtils.showShortToast(this, "今日完成工作不能为空!");
            return false;
        } else if (et_complete_work.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "今日完成工作不能为空!");
            return false;
        } else if (et_complete_work_not.getText() == null) {
            ToastUtils.showShortToast(this, "未完成不能为空!");
            return false;
        } else if (et_complete_work_not.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "未完成不能为空!");
            return false;
        } else if (et_need_help_work.getText() == null) {
            ToastUtils.showShortToast(this, "协调与帮助不能为空!");
            return false;
        } else if (et_need_help_work.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "协调与帮助不能为空!");
            return false;
        }
        return true;
    }

    /**
     * Draws the shared people in the four-column grid; the last item is the add button, and
     * earlier items with an avatar URL remove themselves when tapped.
     */
    class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> {
        private List<PeopleInfo> people;
        private int requestCode;

        public AddInfoRecyclerAdapter(List<PeopleInfo> people, int requestCode) {
            this.people = people;
            this.requestCode = requestCode;
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            people.add(peopleInfo);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(EditDailyActivity.this).inflate(R.layout.home_workplan_coordination_news_daily_details_people_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tv_nickName.setText(people.get(position).name);
            // The last position is always the placeholder and opens the picker with the adapter's
            // request code.
            if (position == people.size() - 1) {
                holder.iv_head.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPeople(requestCode);
                    }
                });
            } else if (people.get(position).headUrl != null) {
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the tapped person, then rebuilds the three comma strings from
                        // every remaining entry except the trailing placeholder; the full refresh
                        // rebinds each row, so each listener gets its new position.
                        copyPeoples.remove(position);
                        copyId = "";
                        copyName = "";
                        copyAvtars = "";
                        for (int i = 0; i < copyPeoples.size() - 1; i++) {
                            if (TextUtils.isEmpty(copyId)) {
                                copyId = copyPeoples.get(i).id;
                                copyName = copyPeoples.get(i).name;
                                copyAvtars = copyPeoples.get(i).headUrl;
                            } else {
                                copyId = copyId + "," + copyPeoples.get(i).id;
                                copyName = copyName + "," + copyPeoples.get(i).name;
                                copyAvtars = copyAvtars + "," + copyPeoples.get(i).headUrl;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                ImagerLoaderUtil.getInstance(EditDailyActivity.this).displayMyImage(people.get(position).headUrl, holder.iv_head, R.drawable.userhead_portrait);
            }
        }

        @Override
        public int getItemCount() {
            return people.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_nickName;
            CircleImageView iv_head;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_nickName = itemView.findViewById(R.id.tv_nickName);
                iv_head = itemView.findViewById(R.id.iv_daily_detail_people_pic);
            }
        }
    }
}
