/*
 * Lets the user pick one person from a contact list grouped by first letter, and returns the
 * choice to the caller. The integer "num" from the "data" bundle picks the endpoint and which
 * optional header views are shown. getData sends the request, and onSuccess sends the reply to one
 * of the binder methods by num. Each binder fills the list shared with the adapter, rebuilds the
 * letter index and refreshes the view. A tap on a row, a "clear" confirmation or a result from the
 * organisation or employee screens ends the activity with result code 256, or 257 for a plain
 * clear.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.department.OrganizationalStructureActivity;
import com.mobile.cloudcubic.free.staff.EmptyEmployeeTurnoverActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:组织通讯录选择
 */
public class XZPersonnelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 对 listView 进行分组显示
     */
    private ListView mListView;
    /**
     * Side index bar; when the user drags to a letter, it scrolls mListView to the row the adapter
     * reports for that letter.
     */
    private CopyLetterBar mLetterBar;
    /**
     * Built once in initData over isPlans and letterIndexes, so clearing and refilling those same
     * objects is how each reply reaches the screen.
     */
    private XzPersonAdapter mCopyAdapter;
    /**
     * Rows from the latest reply in server order; the click handlers also search it by id to find
     * the avatar, mobile and balance of the chosen person.
     */
    private List<Plan> isPlans;
    /**
     * Maps a first letter to the index of the first row in its run; filled by the binders and read
     * through the adapter when the letter bar moves.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Per-row section header: a letter where a new run of first letters starts, null elsewhere;
     * replaced by a new array on every bind.
     */
    private String[] sections;
    /**
     * 搜索
     */
    private SearchView searchView;
    /**
     * Search text typed by the user; empty until the first search, so the first load asks for an
     * empty keyword.
     */
    private String mSearchEdit = "";
    private ViewGroup emptyView;
    private ListView mResultListView;
    /**
     * Bound to the looper that was current when the activity object was created; onSuccess uses it
     * only for mode 31.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private String url;
    /**
     * position and positionChild are only read from the bundle in modes 24, 31 and 32, and are
     * sent back unchanged so the caller can find the slot that was edited.
     */
    private int id, num, checkSend, position, positionChild;
    /**
     * Toggled between 0 and 1 by the group-personnel switch; appended straight after the trailing
     * "&isGroup=" of the mode 25 URL.
     */
    private int isGroupPersonnel;//请求参数 isGroup 的值
    /**
     * Assigned only in the modes that show these views (25, and emptyDistributionView also in mode
     * 24 with correctSelect), so the click cases that use them expect one of those modes.
     */
    private View mSeeEmployee, emptyRela, emptyDistributionView, seeOrganizationalStructureRela, emptyGroupPersonnelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Every mode reads its arguments from this nested bundle; an intent without a "data"
        // bundle fails on the next line.
        Bundle bundle = getIntent().getBundleExtra("data");

        num = bundle.getInt("num");
        id = bundle.getInt("id");
        // -1 when absent; it is passed back unchanged in every result that includes it.
        checkSend = bundle.getInt("checkSend", -1);
        initView();
        initData();
        // Each branch sets only the base URL; getData adds the keyword, and for mode 25 the
        // isGroup value too, on every request.
        if (num == 1) {
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=" + id + "&from=" + getIntent().getIntExtra("from", 0);
        } else if (num == 3) {
            url = "/newmobilehandle/projectdynamic.ashx?action=personliable&projectId=" + id;
        } else if (num == 4) {
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=" + id;
        } else if (num == 5) {
            //添加外部人员
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=exList&projectId=" + id;
        } else if (num == 12) {
            url = "/newmobilehandle/department.ashx?action=departmentperson&pageIndex=1&pageSize=10000";
        } else if (num == 20) {
            url = "/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId=" + id;
        } else if (num == 21) {
            url = "/newmobilehandle/ProjectRemould.ashx?action=projectusers&projectId=" + id + "&cspId=" + bundle.getInt("cspId");
        } else if (num == 22) {
            url = "/mobileHandle/workflow/workflowhandle.ashx?action=transferuser&myworkflowid=" + bundle.getInt("formid");
        } else if (num == 23) {
            url = "/mobileHandle/myproject/myProjectCall.ashx?action=getexusers";//获取外部人员
        } else if (num == 24) {
            //工人工时--单个工人
            position = bundle.getInt("position");
            positionChild = bundle.getInt("positionChild");
            int projectId = bundle.getInt("id");
            // Falls back to the intent's "projectId" extra when the bundle id is 0; the ids string
            // from "ids" is put into the query as it stands.
            url = "/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid=" + (projectId == 0 ? getIntent().getIntExtra("projectId", 0) : projectId) + "&stockerId=" + getIntent().getIntExtra("stockerId", 0) + "&workerStr=" + getIntent().getStringExtra("ids") + "&module=" + getIntent().getIntExtra("module", 0);
            // With correctSelect = 1 the header shows the employee entry and a clear row labelled
            // for emptying the person; the quit and organisation entries are hidden.
            if (getIntent().getIntExtra("correctSelect", 0) == 1) {
                findViewById(R.id.id_see_employee).setVisibility(View.VISIBLE);
                getTextView(R.id.empty_personnel_tx).setText("置空人员");
                emptyDistributionView = findViewById(R.id.empty_distribution_view);
                findViewById(R.id.empty_rela).setVisibility(View.VISIBLE);
                findViewById(R.id.empty_rela).setOnClickListener(this);
                findViewById(R.id.find_quit).setVisibility(View.GONE);
                findViewById(R.id.see_organizational_structure_rela).setVisibility(View.GONE);
            }
        } else if (num == 25) {
            // Mode 25 keeps these views in fields because onClick toggles them later.
            mSeeEmployee = findViewById(R.id.id_see_employee);
            emptyRela = findViewById(R.id.empty_rela);
            emptyDistributionView = findViewById(R.id.empty_distribution_view);
            seeOrganizationalStructureRela = findViewById(R.id.see_organizational_structure_rela);
            mSeeEmployee.setVisibility(View.VISIBLE);
            seeOrganizationalStructureRela.setVisibility(View.VISIBLE);
            // The clear row is shown only when the caller passes empty_distribution = 1.
            if (getIntent().getIntExtra("empty_distribution", 0) == 1)
                emptyRela.setVisibility(View.VISIBLE);
            mSeeEmployee.setOnClickListener(this);
            emptyRela.setOnClickListener(this);
            seeOrganizationalStructureRela.setOnClickListener(this);
            emptyGroupPersonnelView = findViewById(R.id.empty_group_personnel_view);
            findViewById(R.id.empty_group_personnel_linear).setOnClickListener(this);
            // resingle is checkSend + 1, so the default -1 sends 0; the URL ends with "&isGroup="
            // so getData and the group switch can append 0 or 1.
            url = "/newmobilehandle/department.ashx?action=departmentperson&pageIndex=1&pageSize=10000&ischonse=1&resingle="
                    + (bundle.getInt("checkSend", -1) + 1) + "&isGroup=";
        } else if (num == 26) {
            // Same resingle rule as mode 25: checkSend 0 sends 1, and a missing value sends 0.
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&resingle=" + (bundle.getInt("checkSend", -1) + 1) + "&projectId=" + id;
        } else if (num == 27) {
            url = "/mobilehandle/tender/tenderClient.ashx?action=wlusers&type=" + getIntent().getIntExtra("type", 0);
        } else if (num == 28) {
            url = "/newmobilehandle/InsideEmployee.ashx?action=exlist";
        } else if (num == 29) {
            url = "/mobileHandle/workflow/workflowhandle.ashx?action=getspusers&flowId=" + getIntent().getIntExtra("flowId", 0)
                    + "&myWorkFlow=" + getIntent().getIntExtra("myWorkFlowId", 0) + "&projectId=" + id + "&nodeid=" + getIntent().getIntExtra("nodeId", 0) + "&rangePersonnodeId=" + getIntent().getIntExtra("rangePersonnodeId", 0);
        } else if (num == 30) {
            //选择会议参与者
            findViewById(R.id.id_see_employee).setVisibility(View.VISIBLE);
            findViewById(R.id.find_quit).setVisibility(View.GONE);
            findViewById(R.id.see_organizational_structure_rela).setVisibility(View.VISIBLE);
            findViewById(R.id.see_organizational_structure_rela).setOnClickListener(this);
            url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=" + id;
        } else if (num == 31) {
            //新版收货单收货工人
            position = bundle.getInt("position");
            // The project id comes from the bundle directly here, not from the id field, though
            // both read the same key.
            url = "/newmobilehandle/newRequestOrder.ashx?action=gerprojectworker&version=1&projectid=" + bundle.getInt("id");
        } else if (num == 32) {
            //选择联系人
            position = bundle.getInt("position");
            url = "/mobilehandle/tender/tenderClient.ashx?action=wlusers";//所有联系人
        } else if (num == 33) {
            //选择责任人
            url = " /api/Y_externalStaff/GetDutyPersonLiable";
        } else {
            //用来添加抄送给他的负责人
            url = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=gcList&projectId=" + id + "&resingle=" + (bundle.getInt("checkSend", -2) + 1);
        }
        // Loads the first page right away, with an empty keyword.
        getData();
    }

    /**
     * 搜索
     */
    private void getData() {
        // Every request uses code 355, and onSuccess does not look at the code, so the mode alone
        // decides how a reply is parsed.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        // The keyword goes in the form body as "keyWord" and, for the default path, again in the
        // query string as "keyword".
        params.put("keyWord", mSearchEdit);
        // Mode 22 sends its URL unchanged, with no keyword in the query, and adds the flag asking
        // the server to include the current user.
        if (num == 22) {
            params.put("isshowmyself", "1");//是否显示自己
            _Volley().volleyStringRequest_POST(url, 355, params, this);
        } else if (num == 33) {
            //选择责任人
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_externalStaff/GetDutyPersonLiable", 355,
                    mapParameter(put("projectId", id), put("workerid", getIntent().getIntExtra("workerid", 0)), put("keyword", mSearchEdit)), this);
        } else {
            // URLEncoder with "utf-8" needs this checked exception, though UTF-8 is always
            // supported; if it were thrown, no request would be sent and the loading dialog would
            // stay open.
            try {
                // Only the mode 25 URL contains "&isGroup=", so only that mode gets the current
                // group flag before the keyword.
                if (url.contains("&isGroup=")) {
                    _Volley().volleyStringRequest_POST(url + isGroupPersonnel + "&keyword=" + URLEncoder.encode(mSearchEdit, "utf-8"), 355, params, this);
                } else {
                    _Volley().volleyStringRequest_POST(url + "&keyword=" + URLEncoder.encode(mSearchEdit, "utf-8"), 355, params, this);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求服务器成功
     *
     * @param result 服务器返回数据
     * @param what   请求标示
     */
    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        // Utils.jsonIsTrue turns the raw reply into an object; only status 200 replaces the list,
        // and any other status shows the server's "msg" and keeps the old rows.
        JSONObject mData = Utils.jsonIsTrue(result);
        if (mData.getIntValue("status") == 200) {
            // Clearing in place keeps the adapter's references to the list and map valid; the
            // binders then append into the same objects.
            isPlans.clear();
            letterIndexes.clear();
            // isPlans is empty here, so this gives a zero-length array until the binder sizes it
            // again.
            sections = new String[isPlans.size()];
            if (num == 24)
                WorkPersonBind(result);//单个工人
            else if (num == 12 || num == 23)
                MemberBind(result);    //人员
            else if (num == 25)
                DistributionBind(result);    //分配人员
            else if (num == 27) {
                LiaisonBind(result);    //联系人
            } else if (num == 31) {//新版收货单收货工人
                // Mode 31 binds in a later message on the handler's looper instead of inline;
                // result is used inside the Runnable, which Java allows because it is effectively
                // final.
                handler.post(new Runnable() {
                    public void run() {
                        WorkPersonNewBind(result);
                    }
                });
            } else
                Bind(result);
        } else
            DialogBox.alert(this, mData.getString("msg"));
    }

    /**
     * 请求失败
     *
     * @param error 出错信息
     * @param what  请求标示
     */
    @Override
    public void onFailure(Object error, int what) {
        // Hides the loading dialog first so a failed request does not leave it open; reporting the
        // error is left to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_xzpersonnel_addcopy_list);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Binds the mode 25 reply; besides the rows, the "isShowGroup" flag decides whether the
     * group-personnel switch is shown.
     */
    public void DistributionBind(String result) {
        JSONObject mObj = JSON.parseObject(result);
        mObj = JSON.parseObject(mObj.getString("data"));
        // When the switch is hidden the flag is reset to 0, so later requests from this mode ask
        // for the non-group list.
        if (mObj.getIntValue("isShowGroup") == 1)
            findViewById(R.id.empty_group_personnel_linear).setVisibility(View.VISIBLE);
        else {
            findViewById(R.id.empty_group_personnel_linear).setVisibility(View.GONE);
            isGroupPersonnel = 0;
        }
        // A missing "rows" key leaves the list empty but still rebuilds the index and refreshes
        // the view.
        JSONArray mArray = JSON.parseArray(mObj.getString("rows"));
        if (mArray != null) {
            for (int j = 0; j < mArray.size(); j++) {
                // Each element is printed back to text and parsed again as an object; elements
                // that give null are skipped.
                JSONObject mObject = JSON.parseObject(mArray.get(j).toString());
                if (mObject != null)
                    isPlans.add(new Plan(mObject.getIntValue("id"), mObject.getString("personnelName"), mObject.getString("pinyin"), mObject.getString("avatar"), ""));
            }
        }
        // The header array is sized to the new row count, so sections[i] matches row i.
        sections = new String[isPlans.size()];
        // Runs of equal first letters get one header. If getCopyLetter gives A, B, B, C for four
        // rows, letterIndexes becomes A→0, B→1, C→3 and sections is [A, B, null, C]. Rows are
        // expected in letter order; a letter that comes back after a different one has its index
        // overwritten by the later run.
        for (int i = 0; i < isPlans.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // 上个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            // TextUtils.equals treats two nulls as equal and compares the first row against "", so
            // row 0 always starts a section unless its letter is "".
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the mode 27 contact reply; this source sends the id as "ID" and the avatar as
     * "avatars".
     */
    public void LiaisonBind(String result) {
        JSONObject mObj = JSON.parseObject(result);
        mObj = JSON.parseObject(mObj.getString("data"));
        JSONArray mArray = JSON.parseArray(mObj.getString("rows"));
        if (mArray != null) {
            for (int j = 0; j < mArray.size(); j++) {
                JSONObject mObject = JSON.parseObject(mArray.get(j).toString());
                if (mObject != null)
                    isPlans.add(new Plan(mObject.getIntValue("ID"), mObject.getString("name"), mObject.getString("pinyin"), mObject.getString("avatars"), ""));
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // 上个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the mode 24 worker reply, whose rows sit under "workPersonRows" instead of "rows".
     */
    public void WorkPersonBind(String result) {
        JSONObject mObj = JSON.parseObject(result);
        mObj = JSON.parseObject(mObj.getString("data"));
        // Any other key is ignored, so a reply that puts its rows under "rows" gives an empty list
        // in this mode.
        JSONArray mArray = JSON.parseArray(mObj.getString("workPersonRows"));
        if (mArray != null) {
            for (int j = 0; j < mArray.size(); j++) {
                JSONObject mObject = JSON.parseObject(mArray.get(j).toString());
                if (mObject != null) {
                    // The fifth Plan argument is given "" here, as in the other binders except
                    // Bind, which fills it from "type".
                    Plan plan = new Plan(mObject.getIntValue("userId"), mObject.getString("userName"), mObject.getString("pinyin"), mObject.getString("userAvatar"), "");
                    plan.stockerName = mObject.getString("stockerName");
                    plan.mobile = mObject.getString("mobile");//人员手机号
                    isPlans.add(plan);
                }
            }
        }
        // The same letter grouping as DistributionBind, applied to the worker rows.
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // 上个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定--新版收货单收货工人
     */
    public void WorkPersonNewBind(String result) {
        // Binds the mode 31 worker reply; of all the binders, only this one fills balance, which
        // the default click case returns.
        JSONObject mObj = JSON.parseObject(result);
        mObj = JSON.parseObject(mObj.getString("data"));
        JSONArray mArray = JSON.parseArray(mObj.getString("rows"));
        if (mArray != null) {
            for (int j = 0; j < mArray.size(); j++) {
                JSONObject mObject = JSON.parseObject(mArray.get(j).toString());
                if (mObject != null) {
                    Plan plan = new Plan(mObject.getIntValue("id"), mObject.getString("name"), mObject.getString("pinyin"), mObject.getString("avatar"), "");
                    plan.stockerName = mObject.getString("stockerName");
                    plan.mobile = mObject.getString("mobile");//人员手机号
                    // Kept as the server's string; it is not parsed as a number.
                    plan.balance = mObject.getString("balance");//人员余额
                    isPlans.add(plan);
                }
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // 上个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Binds modes 12 and 23; the phone number is given to the Plan constructor instead of being
     * set on the mobile field afterwards.
     */
    public void MemberBind(String result) {
        JSONObject mObj = JSON.parseObject(result);
        mObj = JSON.parseObject(mObj.getString("data"));
        JSONArray mArray = JSON.parseArray(mObj.getString("rows"));
        if (mArray != null) {
            for (int j = 0; j < mArray.size(); j++) {
                JSONObject mObject = JSON.parseObject(mArray.get(j).toString());
                if (mObject != null)
                    isPlans.add(new Plan(mObject.getIntValue("id"), mObject.getString("personnelName"), mObject.getString("pinyin"), mObject.getString("avatars"), mObject.getString("mobile")));
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // 上个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Default binder for every mode not routed elsewhere in onSuccess, mapping "name", "avatars"
     * and "type", and setting mobile on each row.
     */
    public void Bind(String result) {
        JSONObject mObj = JSON.parseObject(result);
        mObj = JSON.parseObject(mObj.getString("data"));
        JSONArray mArray = JSON.parseArray(mObj.getString("rows"));
        if (mArray != null) {
            for (int j = 0; j < mArray.size(); j++) {
                JSONObject mObject = JSON.parseObject(mArray.get(j).toString());
                if (mObject != null) {
                    // The "type" value becomes the third argument of the adapter's click callback,
                    // which the default and mode 22 click cases return as "type".
                    Plan plan = new Plan(mObject.getIntValue("id"), mObject.getString("name"), mObject.getString("pinyin"), mObject.getString("avatars"), mObject.getString("type"));
                    plan.mobile = mObject.getString("mobile");
                    isPlans.add(plan);
                }
            }
        }
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // 上个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after initView, since it attaches the adapter to mListView, and before the first
     * reply arrives, since the binders write into these collections.
     */
    private void initData() {
        isPlans = new ArrayList<>();
        letterIndexes = new HashMap<>();
        sections = new String[isPlans.size()];
        // The adapter gets the list and map objects that the binders later clear and refill, so
        // their contents reach the screen through notifyDataSetChanged.
        mCopyAdapter = new XzPersonAdapter(this, isPlans, letterIndexes, sections);
        mListView.setAdapter(mCopyAdapter);
        // 抄送人
        mCopyAdapter.setOnCityClickListener(new XzPersonAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(final String Id, final String plan, final String type) {
                // Mode 22 asks for confirmation first; cancel keeps the screen open, and confirm
                // returns the id, name and type with code 256.
                if (num == 22) {
                    new AlertDialog(XZPersonnelActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("确定选择该人员为审批人吗？")
                            .setCancelable(false)
                            .setNegativeButton("取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("addId", Id);
                                    intent.putExtra("addName", plan);
                                    intent.putExtra("type", type);
                                    setResult(256, intent);
                                    finish();
                                }
                            }).show();
                } else if (num == 24) {
                    // Mode 24 returns the id, name, and avatar of the chosen worker together with
                    // the slot indexes it was opened for.
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("positionChild", positionChild);
                    intent.putExtra("addId", Id);
                    intent.putExtra("addName", plan);
                    // Stays "" if no row has the id; Integer.valueOf throws on an id that is not
                    // numeric.
                    String img = "";
                    for (int i = 0; i < isPlans.size(); i++) {
                        if (isPlans.get(i).getId() == Integer.valueOf(Id).intValue()) {
                            img = isPlans.get(i).getAvtars();
                            break;
                        }
                    }
                    intent.putExtra("img", img);
                    setResult(256, intent);
                    finish();
                } else if (num == 29) {
                    // Mode 29 returns no result code; it saves the choice in shared preferences
                    // and sends a broadcast before closing.
                    Intent intent = new Intent();
                    try {
                        SharePreferencesUtils.setBasePreferencesStr(XZPersonnelActivity.this, "rangePerson", Id);
                        SharePreferencesUtils.setBasePreferencesStr(XZPersonnelActivity.this, "rangePersonName", plan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Receivers must register for the action "SelectNodeReviewer" to get
                    // rangePersonId and name.
                    intent.setAction("SelectNodeReviewer");
                    intent.putExtra("rangePersonId", Id);
                    intent.putExtra("name", plan);
                    sendBroadcast(intent);
                    finish();
                } else {
                    // Default case for all other modes: returns id, name, type and checkSend, plus
                    // mobile and balance taken from the matching row.
                    Intent intent = new Intent();
                    intent.putExtra("addId", Id);
                    intent.putExtra("addName", plan);
                    intent.putExtra("type", type);
                    intent.putExtra("checkSend", checkSend);
                    // Both stay "" if no row matches; a matching row that never had them set
                    // returns null.
                    String mobile = "";
                    String balance = "";//余额
                    // Matches by comparing strings, so an id like "007" would not match row id 7.
                    for (int i = 0; i < isPlans.size(); i++) {
                        if (Id.equals("" + isPlans.get(i).getId())) {
                            mobile = isPlans.get(i).mobile;
                            balance = isPlans.get(i).balance;//余额
                            break;
                        }
                    }
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("balance", balance);//余额
                    setResult(256, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }


    private void initView() {
        // The search result list and empty view are looked up here but not used by the rest of the
        // shown code.
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView letterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(letterOverlay);
        // getLetterPosition reads the adapter's letter map, so moving to a letter before any reply
        // has been bound has no rows to scroll to.
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入姓名和手机号码");
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String word) {
                // Removes any "&keyword=" from the text so it cannot add a second keyword to the
                // query; the next request uses the cleaned word.
                mSearchEdit = word.replace("&keyword=", "");
                getData();
            }
        });
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        // 搜索结果
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_organizational_structure_rela:
                // Both the organisation screen and the employee screen use request code 16, so
                // onActivityResult handles their results the same way.
                startActivityForResult(new Intent(this, OrganizationalStructureActivity.class), 16);
                break;
            case R.id.id_see_employee:
                //查看员工
                Intent intent0 = new Intent(this, EmptyEmployeeTurnoverActivity.class);
                intent0.putExtra("isChoseType", 1);
                startActivityForResult(intent0, 16);
                break;
            case R.id.empty_group_personnel_linear://人员信息
                // Flips the flag and shows the organisation entry only while group mode is off;
                // seeOrganizationalStructureRela is only assigned in mode 25.
                if (isGroupPersonnel == 0) {
                    isGroupPersonnel = 1;
                    seeOrganizationalStructureRela.setVisibility(View.GONE);
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isGroupPersonnel = 0;
                    seeOrganizationalStructureRela.setVisibility(View.VISIBLE);
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                setLoadingDiaLog(true);
                // Reloads with a GET whose URL ends at the group flag, so the current search
                // keyword is not sent on this reload.
                _Volley().volleyRequest_GET(url + isGroupPersonnel, 355, this);
                break;
            case R.id.empty_rela://置空
                // Shows the clear icon as selected while the dialog is open; cancel puts back the
                // unchecked icon.
                emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                new AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要置空该人员？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With correctSelect the clear is returned as a normal pick with
                                // id "0" and an empty name, so the caller can empty that slot.
                                if (getIntent().getIntExtra("correctSelect", 0) == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("position", position);
                                    intent.putExtra("positionChild", positionChild);
                                    intent.putExtra("addId", "0");
                                    intent.putExtra("addName", "");
                                    setResult(256, intent);
                                    finish();
                                } else {
                                    // Otherwise a clear is reported with its own result code 257,
                                    // carrying only checkSend.
                                    Intent intent = new Intent();
                                    intent.putExtra("checkSend", checkSend);
                                    setResult(257, intent);
                                    finish();
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a code 256 result from the request-16 screens is forwarded; other results leave
        // this screen open.
        if (requestCode == 16 && resultCode == 256) {
            Intent intent = new Intent();
            intent.putExtra("addId", data.getStringExtra("addId"));
            intent.putExtra("addName", data.getStringExtra("addName"));
            intent.putExtra("checkSend", checkSend);
            // The picked screens return no type, so an empty string is sent in its place.
            intent.putExtra("type", "");
            setResult(256, intent);
            finish();
        }
    }

}
