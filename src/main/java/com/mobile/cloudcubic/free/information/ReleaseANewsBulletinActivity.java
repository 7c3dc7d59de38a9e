/*
 * Provides a form screen for creating or editing a news or bulletin entry, with a title, content,
 * a validity date or a long-term flag, two visibility switches, up to nine images and, for meeting
 * minutes, a participant list. When addtype is 2 the screen first loads the entry (tag 355) and
 * fills in the form. Submitting takes two requests: new local images are uploaded first (tag
 * 20840), and the upload response goes to mSubmitComapnyInfo, which joins it with the already
 * hosted image paths and posts the form (tag 20872). Every network result comes back through
 * onSuccess or onFailure and is routed by its integer tag, while isSubmit blocks a second submit
 * while one is pending. Participants are kept both in copyPeoples, a list shared with the adapter
 * that always ends in an "add" placeholder, and in three parallel comma-joined strings.
 */
package com.mobile.cloudcubic.free.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.beans.PeopleInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseANewsBulletinActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private EditText mNewsTitleEdit;
    private Switch mOpenNews;
    private Switch mOpenStaffReadSw;
    private Switch mOpenGroupStaffReadSw;
    private FrameLayout mGroupStaffFrame;
    private RelativeLayout mCheckTimeRela;
    private TextView mCheckTimeTx;
    private EditText mReleaseNewsBulletinEdit;
    private TextView mDeleteNewsTx;
    private Button mAddNewsBtn;
    /**
     * Set to 1 by the open_news_sw switch or the loaded isLong value; while it is 1 the date check
     * is skipped, and it is also sent as the islogtime query parameter.
     */
    private int mIsonetooneService = 0;//是否长期有效
    private int isSignle = 0;//是否开启普通员工可见    0关闭，1开启
    private int isAll = 0;//是否启用分公司员工可见    0关闭，1开启
    private ImageSelectView mSelectView;
    /**
     * Guards against double submission: the submit paths clear it before uploading, and it is set
     * again on any failure or on a non-200 save result.
     */
    private boolean isSubmit = true;
    /**
     * Holds the image URLs already on the server, so the picker can leave them out of its own
     * selection and they can be put back at the front once it returns.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private LinearLayout mParticipantsLinear;

    private RecyclerView recyv_add_people;
    /**
     * Holds the same list object as the adapter's people field, so changes made here appear after
     * notifyDataSetChanged; the last entry is always the "添加人员" placeholder.
     */
    private List<PeopleInfo> copyPeoples = new ArrayList<>();
    private AddInfoRecyclerAdapter copyPeopleAdapter;
    /**
     * These three strings list the participant ids, names and avatars, comma-joined and aligned by
     * position; copyId is what gets submitted.
     */
    private String copyId = "";
    private String copyName = "";
    private String copyAvtars = "";

    /**
     * In add mode this is the type id sent as typeid; in edit and delete mode it is used as the
     * entry id.
     */
    private int typeId;
    /**
     * 1 posts an "add" request and 2 turns on edit mode with the delete action; any value other
     * than 1 posts an "edit" request.
     */
    private int addType;
    private int isShow;//员工通告是否显示分公司可见 0显示  1隐藏
    //判断下一步还是提交表单
    private int isNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // isShow has to be read before initView, because initView uses it to decide whether the
        // branch-company switch is hidden.
        typeId = getIntent().getIntExtra("typeId", 0);
        addType = getIntent().getIntExtra("addtype", 0);
        isShow=getIntent().getIntExtra("isShow",0);
        String title = getIntent().getStringExtra("title");
        setTitleContent("发布" + title);
        setOperationContent("提交");
        initView();
        // Edit mode shows the delete action in place of the next button and loads the existing
        // entry; the reply arrives in onSuccess under tag 355.
        if (addType == 2) {
            mDeleteNewsTx.setVisibility(View.VISIBLE);
            mAddNewsBtn.setVisibility(View.GONE);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/NewsInfos.ashx?action=detail&id=" + typeId, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_releasenewsbulletin_activity);
    }

    @Override
    protected void onBackClick(View backView) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "发布新闻公告";
    }

    @Override
    protected void onIntentClick(View intentView) {
        // Marks this submit as coming from the toolbar, so a successful save shows the server
        // message through DialogBox.alertFins.
        isNext = 1;
        if (mNewsTitleEdit.getText().length() == 0) {
            ToastUtils.showShortToast(ReleaseANewsBulletinActivity.this, "标题不能为空");
        } else if (mIsonetooneService == 0 && mCheckTimeTx.getText().length() == 0) {
            ToastUtils.showShortToast(ReleaseANewsBulletinActivity.this, "有效时间不能为空");
        } else if (mReleaseNewsBulletinEdit.getText().length() == 0) {
            ToastUtils.showShortToast(ReleaseANewsBulletinActivity.this, "内容不能为空");
        } else {
            if (isSubmit) {
                isSubmit = false;
                ArrayList<String> mSelectImg = new ArrayList<>();
                // Only local files are sent for upload; results that already contain the domain
                // are hosted images and are handled later in mSubmitComapnyInfo.
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        mSelectImg.add(mSelectView.getResults().get(i));
                    }
                }
                if (mSelectImg.size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The upload request is made even when no local image is selected, so every save
                // goes through tag 20840 and then on to mSubmitComapnyInfo.
                _Volley().volleyUpload(mSelectImg, 20840, ReleaseANewsBulletinActivity.this);
            }

        }
    }

    @Override
    public void onSuccess(String response, int tag) {
        setLoadingDiaLog(false);
        if (tag == 20840) {//上传文件
            // response holds the uploaded image paths, passed on to be appended to the kept
            // remote images.
            mSubmitComapnyInfo(response);
        } else if (tag == 20872) {
            JSONObject result = Utils.jsonIsTrue(response);
            // An add refreshes the type-specific list by sending the broadcast key with typeId
            // appended, while an edit sends the plain key.
            if (result.getIntValue("status") == 200) {
                if (addType==1){
                    BRConstants.sendBroadcastActivity(this, new String[]{"FreeInformation" + typeId});
                }else{
                    BRConstants.sendBroadcastActivity(this,new String[]{"FreeInformation"});
                }
                EventBus.getDefault().post("NewsDetails");
                // A submit from the bottom button (isNext 0) shows no dialog on success and leaves
                // isSubmit cleared.
                if (isNext == 1) {
                    DialogBox.alertFins(ReleaseANewsBulletinActivity.this, result.getString("msg"));
                }

            } else {
                isSubmit = true;
                DialogBox.alert(ReleaseANewsBulletinActivity.this, result.getString("msg"));
            }

        } else if (tag == 732) {//删除新闻公告信息
            JSONObject result = Utils.jsonIsTrue(response);
            if (result.getIntValue("status") == 200) {
                // After a delete, the NewsDetailsActivity instance held by SysApplication is
                // removed so the user does not return to a detail page for a deleted entry.
                SysApplication.getInstance().removeActivity(NewsDetailsActivity.class);
                BRConstants.sendBroadcastActivity(ReleaseANewsBulletinActivity.this, new String[]{"FreeInformation" + typeId});//通知列表更新
                DialogBox.alertFins(ReleaseANewsBulletinActivity.this, result.getString("msg"));
            } else
                DialogBox.alert(ReleaseANewsBulletinActivity.this, result.getString("msg"));
        } else if (tag == 355) {//获取信息
            JSONObject result = Utils.jsonIsTrue(response);
            if (result.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(result.getString("data"));
                // The server's isShow value overrides the one from the intent, so the
                // branch-company switch is hidden when the loaded entry says so.
                isShow = data.getIntValue("isShow");
                if (isShow == 1) {//是否显示分公司可见
                    mGroupStaffFrame.setVisibility(View.GONE);
                }

                mNewsTitleEdit.setText(data.getString("title"));
                mCheckTimeTx.setText(data.getString("exceedDate"));
                // Setting the switch fires onCheckedChanged, which sets mIsonetooneService again
                // and shows or hides the date row to match.
                mIsonetooneService = data.getIntValue("isLong");//是否长期有效
                if (mIsonetooneService == 0) {
                    mOpenNews.setChecked(false);
                } else {
                    mOpenNews.setChecked(true);
                }
                mReleaseNewsBulletinEdit.setText(Utils.isContentHtml(data.getString("content")));
                // Each comma-separated name becomes one PeopleInfo and is paired by index with the
                // parts of the split id string.
                copyId = data.getString("joinMeetingUsers");
                copyName = data.getString("joinMeetingUsersName");
                String[] copyNameSpeatr = copyName.split(",");
                String[] copyPicSpeatr = copyId.split(",");
                String[] copyIdSpeatr = copyId.split(",");
                // Clearing also removes the placeholder the adapter's constructor added, and one
                // placeholder is appended again after the loop, so the list still ends in exactly
                // one.
                copyPeoples.clear();
                for (int i = 0; i < copyNameSpeatr.length; i++) {
                    PeopleInfo peopleInfo = new PeopleInfo();
                    peopleInfo.name = copyNameSpeatr[i];
                    peopleInfo.headUrl = copyPicSpeatr[i];
                    peopleInfo.id = copyIdSpeatr[i];
                    copyPeoples.add(peopleInfo);
                }
                PeopleInfo peopleInfo = new PeopleInfo();
                peopleInfo.name = "添加人员";
                copyPeoples.add(peopleInfo);
                copyPeopleAdapter.notifyDataSetChanged();
                Editable etext = mNewsTitleEdit.getText();
                Selection.setSelection(etext, etext.length());//将光标移到最后
                // Every attachment path becomes a full image URL added to gallPics, which is then
                // shown in the image grid as the entry's existing images.
                JSONArray rows = JSON.parseArray(data.getString("rows"));//附件
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {//附件图片
                        JSONObject projectObject = JSON.parseObject(rows.get(i).toString());
                        if (projectObject != null) {
                            gallPics.add(Utils.getImageFileUrl(projectObject.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            } else {
                DialogBox.alert(ReleaseANewsBulletinActivity.this, result.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Any failure resets the submit guard, so the user can try again after an upload, save,
        // load or delete error.
        isSubmit = true;
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(ReleaseANewsBulletinActivity.this, error);
        } else {
            Config.setRequestFailure(ReleaseANewsBulletinActivity.this, error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_time_tx:  //有效时间
                // Opens a date and time picker tied to check_time_tx, which is the text checked by
                // the validation and sent as datetime.
                ContractView.showDataTimeDialog(this, R.id.check_time_tx, 0, 0);
                break;
            case R.id.add_news_btn:    //下一步
                // Runs the same validation and upload as onIntentClick, but with isNext set to 0.
                isNext = 0;
                if (mNewsTitleEdit.getText().length() == 0) {
                    ToastUtils.showShortToast(ReleaseANewsBulletinActivity.this, "标题不能为空");
                } else if (mIsonetooneService == 0 && mCheckTimeTx.getText().length() == 0) {
                    ToastUtils.showShortToast(ReleaseANewsBulletinActivity.this, "有效时间不能为空");
                } else if (mReleaseNewsBulletinEdit.getText().length() == 0) {
                    ToastUtils.showShortToast(ReleaseANewsBulletinActivity.this, "内容不能为空");
                } else {
                    if (isSubmit) {
                        isSubmit = false;
                        ArrayList<String> mSelectImg = new ArrayList<>();
                        for (int i = 0; i < mSelectView.getResults().size(); i++) {
                            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                                mSelectImg.add(mSelectView.getResults().get(i));
                            }
                        }
                        if (mSelectImg.size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        _Volley().volleyUpload(mSelectImg, 20840, ReleaseANewsBulletinActivity.this);
                    }

                }
                break;
            case R.id.delete_news_tx://删除新闻信息
                // Deletion happens only after the user confirms; the negative button does nothing
                // but close the dialog.
                AlertDialog deleteInfo = new AlertDialog(this).builder().
                        setTitle(getResources().getString(R.string.activity_name)).setMsg("您确定要删除该新闻信息?").setCancelable(false);
                deleteInfo.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", typeId);
                        // Sends the id as a JSON body; the reply comes back in onSuccess under tag
                        // 732.
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/DeleteNews", 732, map, ReleaseANewsBulletinActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each switch to a 0/1 flag; only three switches register this listener, so the last
        // branch handles the long-term switch open_news_sw.
        if (buttonView.getId() == R.id.open_staff_read_sw) {//开启普通员工可见
            if (isChecked) {
                isSignle = 1;

            } else {
                isSignle = 0;
            }
        } else if (buttonView.getId() == R.id.open_group_staff_read_sw) {//开启分公司可见
            if (isChecked) {
                isAll = 1;
            } else {
                isAll = 0;
            }
        } else {
            // Turning long-term on hides the date row and sets the flag that skips date
            // validation; turning it off shows the row again.
            if (isChecked) {
                mCheckTimeRela.setVisibility(View.GONE);
                mIsonetooneService = 1;
            } else {
                mCheckTimeRela.setVisibility(View.VISIBLE);
                mIsonetooneService = 0;
            }
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        mNewsTitleEdit = (EditText) findViewById(R.id.news_title_edit);
        mOpenNews = (Switch) findViewById(R.id.open_news_sw);
        mOpenStaffReadSw = (Switch) findViewById(R.id.open_staff_read_sw);
        mGroupStaffFrame = (FrameLayout) findViewById(R.id.group_staff_frame);
        mOpenGroupStaffReadSw = (Switch) findViewById(R.id.open_group_staff_read_sw);
        if (isShow == 1) {
            mGroupStaffFrame.setVisibility(View.GONE);
        }

        mCheckTimeRela = (RelativeLayout) findViewById(R.id.check_time_rela);
        mCheckTimeTx = (TextView) findViewById(R.id.check_time_tx);
        mReleaseNewsBulletinEdit = (EditText) findViewById(R.id.releasenewsbulletin_edit);
        mDeleteNewsTx = (TextView) findViewById(R.id.delete_news_tx);
        mOpenNews.setOnCheckedChangeListener(this);//长期有效状态监听
        mOpenStaffReadSw.setOnCheckedChangeListener(this);
        mOpenGroupStaffReadSw.setOnCheckedChangeListener(this);
        mAddNewsBtn = (Button) findViewById(R.id.add_news_btn);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // The grid and the picker share the nine-image limit, which the camera click applies to
        // new selections.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {//图片点击监听
                // Splits the current results into hosted images, which are kept in gallPics and
                // counted, and local files, which are passed to the picker as already selected.
                gallPics.clear();
                ArrayList<String> mSelectImg = new ArrayList<String>();
                int oldImg = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        mSelectImg.add(mSelectView.getResults().get(i));
                    } else {
                        oldImg++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent gallery = new Intent(ReleaseANewsBulletinActivity.this, ImagesSelectorActivity.class);
                // Lowers the picker's limit by the number of hosted images; with 3 hosted images
                // the picker allows 9 - 3 = 6.
                gallery.putExtra("selector_max_image_number", 9 - oldImg);
                gallery.putExtra("selector_min_image_size", 100000);
                gallery.putExtra("selector_show_camera", true);
                gallery.putStringArrayListExtra("selector_initial_selected_list", mSelectImg);
                // Request code 732 is matched in onActivityResult; it only happens to share its
                // number with the delete tag, which travels through onSuccess instead.
                startActivityForResult(gallery, 732);
            }
        });
        mCheckTimeTx.setOnClickListener(this);
        mAddNewsBtn.setOnClickListener(this);
        mDeleteNewsTx.setOnClickListener(this);
        mParticipantsLinear = (LinearLayout) findViewById(R.id.participants_linear);
        String title = getIntent().getStringExtra("title");
        // The participant section is shown only when the screen title is "会议纪要".
        if (title.equals("会议纪要")) {
            mParticipantsLinear.setVisibility(View.VISIBLE);
        }
        recyv_add_people = (RecyclerView) findViewById(R.id.recyv_add_people);
        // Lays out the participant avatars four to a row.
        recyv_add_people.setLayoutManager(new GridLayoutManager(this, 4));
        recyv_add_people.setItemAnimator(new DefaultItemAnimator());
        copyPeopleAdapter = new AddInfoRecyclerAdapter(copyPeoples);
        recyv_add_people.setAdapter(copyPeopleAdapter);
    }

    class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> {
        private List<PeopleInfo> people;

        /**
         * Adds the "添加人员" placeholder to the list it is given, so from the start the last item is
         * the add button.
         */
        public AddInfoRecyclerAdapter(List<PeopleInfo> people) {
            this.people = people;
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            this.people.add(peopleInfo);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ReleaseANewsBulletinActivity.this).inflate(R.layout.home_workplan_coordination_news_daily_details_people_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tv_nickName.setText(people.get(position).name);
            // The last position is always the placeholder, which shows the add icon without a
            // delete mark and opens the participant picker.
            if (position == people.size() - 1) {
                holder.delete_view.setVisibility(View.GONE);
                holder.iv_head.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReleaseANewsBulletinActivity.this, AddCopyActivity.class);
                        Bundle bundle = new Bundle();
                        // When participants already exist, they are passed as the current
                        // selection with num 3; otherwise num 1 opens an empty selection. The
                        // result comes back under request code 1000.
                        if (!copyName.equals("")) {
                            bundle.putInt("num", 3);
                            bundle.putString("addAvtar", copyAvtars);
                            bundle.putString("addId", copyId);
                            bundle.putString("addName", copyName);
                        } else {
                            bundle.putInt("num", 1);
                        }
                        intent.putExtra("data", bundle);
                        startActivityForResult(intent, 1000);
                    }
                });
            } else {
                holder.delete_view.setVisibility(View.VISIBLE);
                // Entries without an avatar URL get neither a remove click nor an image load.
                if (people.get(position).headUrl != null) {
                    holder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the tapped person, then rebuilds the three comma strings
                            // from the entries left, stopping before the placeholder; for example
                            // [A, B, C, add] with B removed gives copyId "idA,idC".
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
                    ImagerLoaderUtil.getInstance(ReleaseANewsBulletinActivity.this).displayMyImage(people.get(position).headUrl, holder.iv_head, R.drawable.userhead_portrait);
                }
            }
        }

        @Override
        public int getItemCount() {
            return people.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            View delete_view;
            TextView tv_nickName;
            CircleImageView iv_head;

            public ViewHolder(View itemView) {
                super(itemView);
                delete_view = itemView.findViewById(R.id.delete_view);
                tv_nickName = itemView.findViewById(R.id.tv_nickName);
                iv_head = itemView.findViewById(R.id.iv_daily_detail_people_pic);
            }
        }
    }

    /**
     * Builds and posts the form; path is the upload response and holds the comma-joined paths of
     * the newly uploaded images, or is empty when there were none.
     */
    public void mSubmitComapnyInfo(String path) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", mNewsTitleEdit.getText().toString());
        map.put("content", mReleaseNewsBulletinEdit.getText().toString());
        map.put("datetime", mCheckTimeTx.getText().toString());
        map.put("issignle", isSignle + "");
        map.put("isall", isAll + "");
        map.put("joinmeetingusers", copyId);
        // Collects the hosted images, meaning results that contain the domain, as server-relative
        // paths by removing Utils.getHost() and joining them with commas.
        String mImageSelect = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (mImageSelect.equals("")) {
                    mImageSelect += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else
                    mImageSelect += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
            }
        }

        // Without new uploads only the kept paths are sent; otherwise the new paths follow, after a
        // comma when kept paths exist, e.g. "a.jpg,b.jpg" + "," + "c.jpg".
        if (path.equals(""))//无新上传图片
            map.put("imagepath", mImageSelect.replace(Utils.FileHost, ""));
        else
            map.put("imagepath", mImageSelect.equals("") ? path : (mImageSelect).replace(Utils.FileHost, "") + "," + path);
        setLoadingDiaLog(true);
        // Both branches post the same field map with islogtime set to the long-term flag; they
        // differ only in the action and in whether typeId is sent as typeid or as id.
        if (addType == 1) {
            //添加
            _Volley().volleyStringRequest_POST("/newmobilehandle/NewsInfos.ashx?action=add&typeid=" + typeId + "&islogtime=" + mIsonetooneService, 20872, map, ReleaseANewsBulletinActivity.this);
        } else {
            //修改
            _Volley().volleyStringRequest_POST("/newmobilehandle/NewsInfos.ashx?action=edit&id=" + typeId + "&islogtime=" + mIsonetooneService, 20872, map, ReleaseANewsBulletinActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the image list as the hosted images saved in gallPics followed by the newly
        // picked local files, so hosted images stay first.
        if (requestCode == 732) {//图片选择
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
                ArrayList<String> allListData = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    allListData.add(gallPics.get(i));
                }
                for (int i = 0; i < mSelectPath.size(); i++) {
                    allListData.add(mSelectPath.get(i));
                }
                mSelectView.setResults(allListData);
            }
        } else if (requestCode == 1000) {//修改参会人员
            // The participant picker reports a changed selection with result code 10001; any other
            // result leaves the current participants as they are.
            if (resultCode == 10001) {
                copyPeoples.clear();
                // Full-width commas in the names are turned into ASCII commas so the names split
                // the same way as the id and avatar strings.
                copyName = data.getStringExtra("addName").replace("，", ",");
                copyId = data.getStringExtra("addId");
                copyAvtars = data.getStringExtra("addAvtar");
                String[] names = copyName.split(",");
                String[] pics = copyAvtars.split(",");
                String[] ids = copyId.split(",");
                // The names, avatars and ids are paired by index, so the avatar and id strings
                // must have at least as many parts as the names or the lookup goes out of range.
                for (int i = 0; i < names.length; i++) {
                    PeopleInfo peopleInfo = new PeopleInfo();
                    peopleInfo.name = names[i];
                    peopleInfo.headUrl = pics[i];
                    peopleInfo.id = ids[i];
                    copyPeoples.add(peopleInfo);
                }
                // Appends the placeholder again after rebuilding, so the adapter's last position
                // is still the add button.
                PeopleInfo peopleInfo = new PeopleInfo();
                peopleInfo.name = "添加人员";
                copyPeoples.add(peopleInfo);
                copyPeopleAdapter.notifyDataSetChanged();
            }
        }
    }

}
