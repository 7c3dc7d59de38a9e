/*
 * Lets the user compose and publish an information item: title, content, up to nine images, who
 * can see it, must-read and long-term flags, an optional end date and an information type. On
 * creation it fetches the default visible users (request 355) and draws them as a strip of
 * overlapping avatars with a count. Changing the visible range goes out as a sticky copyList and
 * comes back as a SelectListInfo event, which rebuilds the comma-joined id strings. Save and
 * submit both validate, upload local images (20840), and only that upload callback calls submit,
 * which posts the form (20872) and broadcasts typeId + 357 on EventBus.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.information.news.bean.InformationUtils;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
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
import java.util.Map;

/**
 * 信息发布页面
 */
public class AddAnnounceActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Meeting-minutes attendee picker; after AddCopyActivity returns it shows how many people were
     * picked.
     */
    private TextView employeeTv;//请选择人员
    /**
     * mVisiblerangeRela only holds the avatar views built in onSuccess and onEventMainThread; it
     * is emptied before each rebuild.
     */
    private RelativeLayout mClickVisibleRangeRela, mVisiblerangeRela;//选择可见范围，那几个人头
    private TextView rangeTv;//各部门共多少人
    private TextView untilTv;//选择时间
    private LinearLayout mettingLine;//只有会议记录的布局
    private Switch longTremSwitch;//是否是长期
    private Switch readTermSwitch;
    private RelativeLayout selectDateRela;//选择日期
    private EditText titleEt;//标题
    private EditText contentEt;//内容
    private ImageSelectView mSelectView;//图片选择
    private TextView saveTv;//存草稿
    private TextView submitTv;//提交
    private RelativeLayout informationtypeRela;//选择信息类型
    private TextView informationtypeTx;//信息类型

    /**
     * Comma-separated ids from AddCopyActivity (request 1000); sent as joinmeetingusers only when
     * the title contains 会议纪要.
     */
    private String copyId = "";
    /**
     * Comma-separated names; whether it is empty decides if the attendee picker opens fresh (num
     * 1) or with the previous choice (num 3).
     */
    private String copyName = "";
    private String copyAvtars = "";//头像

    /**
     * Maps to two request fields: false sends issignle "1" and isall "0", true sends the reverse.
     */
    private boolean isAll = false;//是否是可以全部查看
    /**
     * The three id strings are comma-joined, e.g. ids 5 and 8 give "5,8"; a selection event resets
     * all three before rebuilding them.
     */
    private String companyidstr = "";//公司编号数据
    private String departmentidstr = "";//部门编号数据
    private String useridstr = "";// 人员编号数据
    /**
     * Mixed list of companies, departments and people (told apart by choisetype); posted sticky so
     * the selection screen can start from the current choice.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();

    /**
     * 0 or 1, set only by the must-read switch and sent as isMustRead.
     */
    private int isRead;//是否必读
    /**
     * 1 for save-draft, 0 for submit; set before postPic so submit can read it later from the
     * upload callback.
     */
    private int submitId;//保存为草稿
    private int isShow;

    /**
     * Derived from the long-term switch at submit time, not when the switch changes.
     */
    private int isLongTrem;//是否是长期

    private String strTitle;//哪个标题
    /**
     * Read from the launching intent (default 0); scopes the default-user request and the submit,
     * and offsets the completion event.
     */
    private int typeId;//分类Id
    /**
     * Set from ChoseInformationTypeActivity (request 5430); stays 0 if no type is chosen and is
     * sent as category.
     */
    private int informationTypeId;//信息类型

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_news_announce_new);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // strTitle is used in contains checks in initView and submit, so the caller must pass a
        // "title" extra.
        typeId = getIntent().getIntExtra("typeId", 0);
        isShow = getIntent().getIntExtra("isShow", 0);
        strTitle = getIntent().getStringExtra("title");
        setTitleContent("发布" + strTitle);
        // Registered before any request so onEventMainThread can receive selection results;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // Zero department, news and company ids with the current typeid ask for the default
        // visible users; the reply arrives in onSuccess under code 355.
        Map<String, Object> encryptionMap = new HashMap<>();
        encryptionMap.put("departmentid", 0);
        encryptionMap.put("newsid", 0);
        encryptionMap.put("companyid", 0);
        encryptionMap.put("typeid", typeId);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetAuthorUserList", 355, encryptionMap, this);
    }

    private void initView() {
        employeeTv = (TextView) findViewById(R.id.tv_employee);
        mClickVisibleRangeRela = (RelativeLayout) findViewById(R.id.clickvisiblerange_rela);
        mVisiblerangeRela = (RelativeLayout) findViewById(R.id.visiblerange_rela);
        rangeTv = (TextView) findViewById(R.id.tv_range);
        untilTv = (TextView) findViewById(R.id.tv_until);
        mettingLine = (LinearLayout) findViewById(R.id.line_metting);
        longTremSwitch = (Switch) findViewById(R.id.switch_long_term);
        readTermSwitch = (Switch) findViewById(R.id.switch_read_term);
        selectDateRela = (RelativeLayout) findViewById(R.id.rela_select_date);
        titleEt = (EditText) findViewById(R.id.et_title);
        contentEt = (EditText) findViewById(R.id.et_content);
        informationtypeRela = (RelativeLayout) findViewById(R.id.informationtype_rela);
        informationtypeTx = (TextView) findViewById(R.id.tv_information);
        informationtypeRela.setOnClickListener(this);
        longTremSwitch.setOnCheckedChangeListener(this);
        readTermSwitch.setOnCheckedChangeListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.image_select_view);
        // Nine grid cells match the picker's maximum of nine images set below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image picker with the current selection preselected, so the
                // returned list replaces it rather than appending; the result comes back under
                // 732.
                Intent intent = new Intent(AddAnnounceActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        saveTv = (TextView) findViewById(R.id.tv_save);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        employeeTv.setOnClickListener(this);
        mClickVisibleRangeRela.setOnClickListener(this);
        untilTv.setOnClickListener(this);
        if (strTitle.contains("会议纪要")) {
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        // Results are told apart by request code: 20840 is the image upload, 20872 the final post,
        // 355 the default visible users.
        if (method == 20840) {
            // The raw upload response string is passed on unchanged and sent as imagepath.
            submit(result);
        } else if (method == 20872) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            // Broadcasts an Integer so other screens can refresh, e.g. typeId 2 posts 359.
            EventBus.getDefault().post(typeId + 357);
            DialogBox.alertFins(this, json.getString("msg"));
        } else if (method == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // Default users are marked isChoise = 1 and isdefault = 1, and are also joined into
            // useridstr, so submitting without opening the selector still sends them.
            JSONArray defaultUserArrayList = data.getJSONArray("defaultUserArrayList");//默认可见人员
            ArrayList<String> mAvastersList = new ArrayList<>();
            int personNumber = 0;
            if (defaultUserArrayList != null) {
                for (int i = 0; i < defaultUserArrayList.size(); i++) {
                    JSONObject temPerson = defaultUserArrayList.getJSONObject(i);
                    CopyPeople person = new CopyPeople();
                    person.isCompany = false;
                    person.id = temPerson.getIntValue("id");
                    person.name = temPerson.getString("userName");
                    person.headUrl = temPerson.getString("avatars");
                    person.companyName = "";
                    person.companyId = 0;
                    person.departmentId = 0;
                    person.choisetype = 3;//1公司，2部门，3人员
                    person.isChoise = 1;
                    person.isdefault = 1;
                    // Only the first five people get an icon: indexes 0–3 show their avatar and
                    // index 4 shows the "ellipsis" marker. Seven defaults give four faces, one
                    // more-icon and the count 7.
                    if (i < 5) {
                        if (i == 4) {
                            mAvastersList.add("ellipsis");
                        } else {
                            mAvastersList.add(person.headUrl);
                        }
                    }
                    if (TextUtils.isEmpty(useridstr)) {
                        useridstr = person.id + "";
                    } else {
                        useridstr += "," + person.id;
                    }
                    personNumber += 1;
                    copyList.add(person);

                }
            }

            // Each circle is 35dp and is offset 23dp from the previous one, so neighbours overlap
            // by 12dp. The marker strings pick a built-in icon; anything else is loaded as an
            // avatar URL.
            for (int i = 0; i < mAvastersList.size(); i++) {
                CircleImageView projectImage = new CircleImageView(this);
                mVisiblerangeRela.addView(projectImage);
                DynamicView.dynamicMarginRela(Utils.dp2px(this, 23) * i, 0, 0, 0, projectImage);
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 35), Utils.dp2px(this, 35), projectImage);
                if (mAvastersList.get(i).contains("company")) {
                    projectImage.setImageResource(R.mipmap.icon_news_branch_n);
                } else if (mAvastersList.get(i).contains("depart")) {
                    projectImage.setImageResource(R.mipmap.icon_news_depart_n);
                } else if (mAvastersList.get(i).contains("ellipsis")) {
                    projectImage.setImageResource(R.mipmap.icon_news_more_n);
                } else {
                    ImagerLoaderUtil.getInstance(this).displayMyImage(mAvastersList.get(i), projectImage, R.drawable.userhead_portrait);
                }
            }
            // With no default users the count label falls back to the prompt text.
            if (personNumber == 0) {
                rangeTv.setText("请选择人员");
            } else {
                rangeTv.setText(personNumber + "");
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // Hides the loading dialog for every request code, so a failed upload or post leaves the
        // screen usable again.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "信息发布";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sticky post lets the selection screen read copyList when it starts; onDestroy
            // removes sticky events afterwards.
            case R.id.clickvisiblerange_rela://选择可见范围
                EventBus.getDefault().postSticky(copyList);
                startActivity(new Intent(this, FindNewsSelectPeopleActivity.class).putExtra("typeId", typeId));
                break;
            case R.id.tv_employee://会议记录的参会人输入框
                // Bundle key "num" is 3 when reopening with earlier attendees (ids, names, avatars
                // passed back in) and 1 for a fresh pick.
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle addBundle = new Bundle();
                if (!copyName.equals("")) {
                    addBundle.putInt("num", 3);
                    addBundle.putString("addAvtar", copyAvtars);
                    addBundle.putString("addId", copyId);
                    addBundle.putString("addName", copyName);
                } else {
                    addBundle.putInt("num", 1);
                }
                intent.putExtra("data", addBundle);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_until://日期选择
                // The picked date is written into untilTv, whose text submit sends as datetime.
                new InformationUtils().showDayDialog(AddAnnounceActivity.this, new InformationUtils.SelectDayI() {
                    @Override
                    public void selectDay(String date, String dateText) {
                        untilTv.setText(date);
                    }
                });
                break;
            // Save and submit share the same path and differ only in submitId.
            case R.id.tv_save:
                submitId = 1;
                postPic();
                break;
            case R.id.tv_submit:
                submitId = 0;
                postPic();
                break;
            case R.id.informationtype_rela://信息类型选择
                // The chosen type comes back under 5430 with result code 293.
                startActivityForResult(new Intent(this, ChoseInformationTypeActivity.class), 5430);
                break;

        }
    }

    /**
     * Only type 10 events are handled. Everything is cleared and rebuilt in this order: companies,
     * then departments, then people. Companies and departments add one marker icon for the whole
     * group, not one per item. For example, one company, two departments and six people give
     * company, department, four faces and the more-icon: seven circles.
     */
    public void onEventMainThread(SelectListInfo info) {
        if (info.type == 10) {//选择抄送对象
            copyList.clear();
            companyidstr = "";//公司编号数据
            departmentidstr = "";//部门编号数据
            useridstr = "";// 人员编号数据
            // Needed because the 355 handler or an earlier event already added circles; without it
            // new circles would be stacked on top of old ones.
            mVisiblerangeRela.removeAllViews();
            ArrayList<String> mAvastersList = new ArrayList<>();
            int personNumber = 0;
            for (int i = 0; i < info.selectCompanyList.size(); i++) {//选择的公司
                DepartmentInfo departmentInfo = info.selectCompanyList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = true;
                copyPeople.id = departmentInfo.id;
                copyPeople.name = departmentInfo.name;
                copyPeople.choiseCount = departmentInfo.chonseCount;
                copyPeople.choisetype = 1;//1公司，2部门，3人员
                if (TextUtils.isEmpty(companyidstr)) {
                    companyidstr = copyPeople.id + "";
                    mAvastersList.add("company");
                } else {
                    companyidstr += "," + copyPeople.id;
                }

                // Companies and departments add their personCount to the total, while each person
                // adds 1, so the label shows a head count rather than an item count.
                personNumber += departmentInfo.personCount;
                copyList.add(copyPeople);
            }
            for (int i = 0; i < info.selectDepartmentList.size(); i++) {//选择部门
                DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                // Departments also get isCompany = true; only choisetype 2 separates them from
                // companies.
                copyPeople.isCompany = true;
                copyPeople.id = departmentInfo.id;
                copyPeople.name = departmentInfo.name;
                copyPeople.choiseCount = departmentInfo.chonseCount;
                copyPeople.choisetype = 2;//1公司，2部门，3人员
                if (TextUtils.isEmpty(departmentidstr)) {
                    departmentidstr = copyPeople.id + "";
                    mAvastersList.add("depart");
                } else {
                    departmentidstr += "," + copyPeople.id;
                }
                personNumber += departmentInfo.personCount;
                copyList.add(copyPeople);

            }
            for (int i = 0; i < info.selectPersonnelList.size(); i++) {//选择成员
                PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                CopyPeople person = new CopyPeople();
                person.isCompany = false;
                person.id = personnelInfo.id;
                person.name = personnelInfo.userName;
                person.headUrl = personnelInfo.headUrl;
                person.companyName = personnelInfo.companyName;
                person.companyId = personnelInfo.companyId;
                person.departmentId = personnelInfo.departmentId;
                person.choisetype = 3;//1公司，2部门，3人员
                person.isChoise = 1;
                // The index is counted within the people list only, so the group markers come
                // before it and the strip can reach seven circles.
                if (i < 5) {
                    if (i == 4) {
                        mAvastersList.add("ellipsis");
                    } else {
                        mAvastersList.add(person.headUrl);
                    }
                }
                if (TextUtils.isEmpty(useridstr)) {
                    useridstr = person.id + "";
                } else {
                    useridstr += "," + person.id;
                }
                personNumber += 1;
                copyList.add(person);

            }
            for (int i = 0; i < mAvastersList.size(); i++) {
                CircleImageView projectImage = new CircleImageView(this);
                mVisiblerangeRela.addView(projectImage);
                DynamicView.dynamicMarginRela(Utils.dp2px(this, 23) * i, 0, 0, 0, projectImage);
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 35), Utils.dp2px(this, 35), projectImage);
                if (mAvastersList.get(i).contains("company")) {
                    projectImage.setImageResource(R.mipmap.icon_news_branch_n);
                } else if (mAvastersList.get(i).contains("depart")) {
                    projectImage.setImageResource(R.mipmap.icon_news_depart_n);
                } else if (mAvastersList.get(i).contains("ellipsis")) {
                    projectImage.setImageResource(R.mipmap.icon_news_more_n);
                } else {
                    ImagerLoaderUtil.getInstance(this).displayMyImage(mAvastersList.get(i), projectImage, R.drawable.userhead_portrait);
                }
            }
            if (personNumber == 0) {
                rangeTv.setText("请选择人员");
            } else {
                rangeTv.setText(personNumber + "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, including the copyList posted for the
        // selection screen.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);

    }

    private void postPic() {
        // Empty title or content stops before any upload; text that is only spaces passes this
        // check.
        if (TextUtils.isEmpty(titleEt.getText().toString())) {
            ToastUtils.showShortToast(AddAnnounceActivity.this, "标题不能为空！");
            return;
        }
        if (TextUtils.isEmpty(contentEt.getText().toString())) {
            ToastUtils.showShortToast(AddAnnounceActivity.this, "内容不能为空！");
            return;
        }

        ArrayList<String> mPersinFilesPaths = new ArrayList<>();
        // Entries that Utils.mIncluteDomainUrl accepts are skipped, so only the remaining local
        // paths are uploaded.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
            } else {
                mPersinFilesPaths.add(mSelectView.getResults().get(i));
            }
        }
        // The upload message appears only when there are files, but volleyUpload is still called
        // with an empty list; submit runs only from its 20840 callback.
        if (mPersinFilesPaths.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(mPersinFilesPaths, 20840, this);

    }

    /**
     * Every numeric field is sent as a string. datetime is sent even when the long-term switch has
     * hidden the date row.
     */
    private void submit(String imagePath) {
        Map<String, Object> encryptionMap = new HashMap<>();
        encryptionMap.put("title", titleEt.getText().toString());
        encryptionMap.put("content", contentEt.getText().toString());
        encryptionMap.put("companyidstr", companyidstr);
        encryptionMap.put("departmentidstr", departmentidstr);
        encryptionMap.put("useridstr", useridstr);
        encryptionMap.put("isMustRead", isRead + "");
        // Example: with isAll false the request carries issignle "1" and isall "0".
        encryptionMap.put("issignle", isAll ? 0 + "" : 1 + "");
        encryptionMap.put("isall", isAll ? 1 + "" : 0 + "");
        if (strTitle.contains("会议纪要")) {
            encryptionMap.put("joinmeetingusers", copyId);
        }
        encryptionMap.put("datetime", untilTv.getText().toString());
        encryptionMap.put("imagepath", imagePath);
        encryptionMap.put("submitId", submitId + "");
        encryptionMap.put("category", informationTypeId + "");
        isLongTrem = longTremSwitch.isChecked() ? 1 : 0;
        // The loading dialog opened in postPic is still showing; only its text changes here.
        setLoadingContent("提交内容中");
        encryptionMap.put("typeid", typeId + "");
        encryptionMap.put("islogtime", isLongTrem + "");
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostAddNewsV3", 20872, encryptionMap, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any button other than the must-read switch is treated as the long-term switch.
        if (buttonView.getId() == R.id.switch_read_term) {//是否必读
            if (isChecked) {
                isRead = 1;
            } else {
                isRead = 0;
            }
        } else {//是否长期
            // Turning long-term on hides the date row and turning it off shows it again.
            if (!isChecked) {
                selectDateRela.setVisibility(View.VISIBLE);
            } else {
                selectDateRela.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (not RESULT_OK) keeps the current images.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1000 && resultCode == 10001) {//参会人
            copyName = data.getStringExtra("addName");
            copyName = copyName.replace("，", ",");
            copyId = data.getStringExtra("addId");
            copyAvtars = data.getStringExtra("addAvtar");
            String[] copyNames = copyName.split(",");
            String[] copyAvtarss = copyAvtars.split(",");
            String[] copyIds = copyId.split(",");
            // The isEmpty check is needed because splitting an empty string gives one element,
            // which would show "已选择1人". Example: copyId "3,7" shows 已选择2人.
            if (!TextUtils.isEmpty(copyId) && copyIds.length > 0) {
                employeeTv.setText("已选择" + copyIds.length + "人");
                employeeTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            } else {
                employeeTv.setText("请选择人员");
                employeeTv.setTextColor(getResources().getColor(R.color.hintColor));
            }
        } else if (requestCode == 5430 && resultCode == 293) {//选择信息类型
            // A missing id extra falls back to 0, the same as choosing no type.
            informationTypeId = data.getIntExtra("id", 0);
            informationtypeTx.setText(data.getStringExtra("name"));
        }
    }
}
