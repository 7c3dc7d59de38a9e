/*
 * Shows a letter-indexed list of people fetched from one JSON endpoint and reports picks back to
 * the host through in-app broadcasts. onCreate reads the arguments set by newInstance, builds
 * either the multi-select or the single-select adapter, and registers the receiver. For types 0
 * and 4 it posts the request at once; other types post it from executeLoad. Every response carries
 * tag 355, and onSuccess sends it to setContent in multi-select mode or to mSingleBind otherwise;
 * both fill the shared mList and letterIndexes that the adapter reads. Row clicks send "mSelected"
 * broadcasts, and "mSelectedList" broadcasts from the host update which rows are checked.
 */
package com.mobile.cloudcubic.home.pick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workplan.old.PlanListAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click callbacks of both adapters, but only the adapter chosen by isMultiple is
 * created and given this listener, so only its callbacks are wired.
 */
public class ApprovalChosePersonnelListJsonFragment extends SingleBaseFragment implements HttpManagerIn, PlanListAdapter.OnCopyClickListener,
        ApprovalChosePickPersonnelJsonAdapter.OnCopyClickListener {
    private ListView mListView;   // 好友列表ListView
    private List<Plan> mList = new ArrayList<Plan>();   // 好友数据列表
    private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();   // 存放所选列表
    private CopyLetterBar mLetterBar;   // 字母索引条
    private String[] sections;   // 存放存在的汉语拼音首字母
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();    // 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Maps row position to checked flag and is shared by reference with the multi-select adapter.
     * setContent rebuilds it after each load, and the receiver updates it.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private PlanListAdapter mCopyAdapter;   // 主adapter:显示好友列表
    private ApprovalChosePickPersonnelJsonAdapter mCopySingleAdapter;  // 单选adapter
    /**
     * Holds the picks made in this fragment, keyed by id in first-insertion order; the ordered
     * names are pushed to the adapter after each add or remove.
     */
    private LinkedHashMap<String, Plan> planMaps = new LinkedHashMap<String, Plan>();
    /**
     * isSearch is 1 between a search request and its response, which tells the response handlers
     * to clear mList before adding rows.
     */
    private int isSearch, noCheckTab;  // 是否搜索查询
    private boolean isRegrise, isMultiple;   // 广播接受器是否被注册
    private SearchView searchView;  // 搜索条
    /**
     * Sent as tabIndex, and decides whether the first request runs in onCreate (0 or 4) or in
     * executeLoad.
     */
    private int type = 0;
    private String dataUrl = "";
    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {   // 可变长的输入参数，与AsyncTask.exucute()对应

        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            List<byte[]> mBitmaps = new ArrayList<>();

            return mBitmaps;
        }

        @Override
        protected void onPostExecute(List<byte[]> bytes) {
            super.onPostExecute(bytes);
        }
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pick_chosepersonnellist_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments the fragment cannot know its mode, so it shows a toast and closes the
        // host activity.
        if (bundle != null) {
            type = bundle.getInt("type");
            noCheckTab = bundle.getInt("noCheckTab");
            isMultiple = bundle.getBoolean("isMultiple");
            mSelectedList = (ArrayList<Plan>) bundle.getSerializable("mSelectedList");
            // The selection may be missing from the bundle; an empty list lets the matching loops
            // in the receiver and setContent run without it.
            if (mSelectedList == null) {
                mSelectedList = new ArrayList();
            }
            // initView must come before the request, because both response handlers write through
            // the adapter it creates.
            initView(view);
            regFilter(); // 注册广播接收器
            dataUrl="/api/Financial/GetUserAccountlist";
            // Types 0 and 4 load here, and executeLoad covers every other type, so each type sends
            // its first request from exactly one of the two places.
            if (type == 0 ||type==4) {
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl, 355, mapParameter(put("keyword", ""), put("tabIndex", type)), this);
            }
        } else {
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }
    @Override
    protected void executeLoad() {
        if (!(type == 0||type==4)) {
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl, 355, mapParameter(put("keyword", ""), put("tabIndex", type)), this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if regFilter ran; a fragment closed for missing arguments never
        // registered the receiver.
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("mSelectedList");
        // From API 33 a runtime receiver can be marked not exported, which keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, dynamic_filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, dynamic_filter);
        }
        isRegrise = true;
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        searchView = view.findViewById(R.id.search_view);
        searchView.setHint("请输入名字查询");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String text) {
                // Searches skip the loading dialog, and isSearch makes the response replace mList
                // instead of appending to it. Any "&keyword=" in the text is removed before
                // sending.
                isSearch = 1;
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl, 355, mapParameter(put("keyword", text.replace("&keyword=", "")), put("tabIndex", type)), ApprovalChosePersonnelListJsonFragment.this);
            }
        });
        mListView = (ListView) view.findViewById(R.id.listview_all_city);
        mLetterBar = (CopyLetterBar) view.findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay((TextView) view.findViewById(R.id.tv_letter_overlay));
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Positions come from letterIndexes, which is refilled after each response.
                if (isMultiple) {
                    int position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                } else {
                    int position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }
            }
        });
        // mList is still empty here, so this is a zero-length array; each response assigns a new
        // one.
        sections = new String[mList.size()];
        if (isMultiple) {
            // The adapter shares mList, letterIndexes and isSelected by reference, so refilling
            // them and calling notifyDataSetChanged updates the rows.
            mCopyAdapter = new PlanListAdapter(getActivity(), mList, letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new ApprovalChosePickPersonnelJsonAdapter(getActivity(), mList, letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }
    @Override
    public void onCopyClick(String id, String name,String type) {
        Intent data = new Intent();
        data.setAction("mSelected");
        data.putExtra("idStr", id);
        data.putExtra("nameStr", name);
        data.putExtra("typeStr", type);
        data.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(data);
    }

    @Override
    public void onCopyClick(String id, Plan plan) {
        // Putting an id that is already there replaces its plan but keeps its place in the order.
        planMaps.put(id, plan);
        // Collects the names of all current picks in insertion order; for picks a then b, the
        // adapter gets a's name, then b's.
        String[] ids = new String[planMaps.size()];
        int i = 0;
        for (Map.Entry<String, Plan> entry : planMaps.entrySet()) {
            ids[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(ids);
        Intent data = new Intent();
        data.setAction("mSelected");
        // isAdd true together with the whole plan tells the host to add it.
        data.putExtra("isAdd", true);
        data.putExtra("plan",plan);
        data.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(data);
    }

    @Override
    public void onRemoveClick(String id) {
        // Removing an id that was never added leaves the map unchanged, but the adapter refresh
        // and the broadcast still happen.
        planMaps.remove(id);
        String[] ids = new String[planMaps.size()];
        int i = 0;
        for (Map.Entry<String, Plan> entry : planMaps.entrySet()) {
            ids[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(ids);
        Intent data = new Intent();
        data.setAction("mSelected");
        // A removal carries only the id, with isAdd false.
        data.putExtra("isAdd", false);
        data.putExtra("idStr", id);
        data.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(data);
    }
    @Override
    public void onSuccess(String result, int tag) {
        // The dialog is hidden for every response, including search responses that never showed
        // it.
        setLoadingDiaLog(false);
        if (tag == 355) {
            if (isMultiple) {
                setContent(result);
            } else {
                mSingleBind(result);
            }
        }
    }
    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    // 广播接收器
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The host broadcasts its whole current selection; this replaces the local copy and
            // then marks the matching rows.
            if (intent.getAction().equals("mSelectedList")) {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) intent.getSerializableExtra("mSelectedList"));
                boolean isAdd = intent.getBooleanExtra("isAdd", false);
                int num = 0;
                for (int i = 0; i < mSelectedList.size(); i++) {
                    for (int j = 0; j < mList.size(); j++) {
                        // Each selected plan marks at most the first row with the same id, and
                        // every matched row gets the same isAdd value. Rows missing from the
                        // selection are not unchecked here. num counts the selected plans that
                        // found a row.
                        if (mList.get(j).getId() == mSelectedList.get(i).getId()) {
                            Plan model = mList.get(j);
                            model.setIsCheked(1);
                            mList.set(j, model);
                            isSelected.put(j, isAdd);
                            num += 1;
                            break;
                        }
                    }
                }
                // "All checked" is true when the match count equals size; for example, 10 rows
                // need 10 matches. An empty list never gives true here.
                if (mList.size() > 0 && mList.size() == num) {
                    mCopyAdapter.setChecked(true);
                } else {
                    mCopyAdapter.setChecked(false);
                }
                mCopyAdapter.notifyDataSetChanged();
            }
        }
    };

    /*
    * 设置数据列表
    * */
    private void setContent(String res) {
        JSONObject jsonObject = Utils.jsonIsTrue(res);
        int status = jsonObject.getIntValue("status");
        // A non-200 status shows the server message and leaves the list untouched.
        if (status != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONArray array = JSON.parseArray(jsonObject.getString("data"));
        // After a search the old rows are dropped; a normal load appends to whatever mList already
        // holds.
        if (isSearch == 1) {
            isSearch = 0;
            mList.clear();
        }
        int num = 0;
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                // A row starts with the server's isCheked value and becomes checked when an entry
                // in mSelectedList has the same id and type. num counts only these matches, so
                // rows that the server alone marked as checked do not count toward all-checked.
                int cheked = json.getIntValue("isCheked");
                for (int z = 0; z < mSelectedList.size(); z++) {
                    if (json.getIntValue("id") == mSelectedList.get(z).getId() && json.getString("type").equals(mSelectedList.get(z).getType())) {
                        cheked = 1;
                        num += 1;
                        break;
                    }
                }
                Plan model = new Plan(json.getIntValue("id"), json.getString("name"), cheked,
                        json.getString("pinyin"), TextUtils.isEmpty(json.getString("avatars")) ? "http://m.vendor.example/html/images/defaultavatar.jpg" : json.getString("avatars"), json.getString("type"));
                mList.add(model);
            }
        }

        // A row starts a section when its first letter differs from the previous row's. Letters A,
        // A, B give letterIndexes {A:0, B:2} and sections [A, null, B]. If a letter comes back
        // after another letter, the start of its later run overwrites the earlier entry.
        sections = new String[mList.size()];
        letterIndexes.clear();
        for (int i = 0; i < mList.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter1(mList.get(i).getPinyin().toUpperCase());
            // 上一个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter1(mList.get(i - 1).getPinyin().toUpperCase()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                // letterIndexes is cleared before this loop, so only letters from the current
                // list are kept.
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        // Refilled from each row's isCheked value so the positions match the new list.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIsCheked() == 1) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }

        if (mList.size() > 0 && mList.size() == num) {
            mCopyAdapter.setChecked(true);
        } else {
            mCopyAdapter.setChecked(false);
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Single-select counterpart of setContent, with the same status check and search handling.
     * Rows take userName as the name and remarks as personnelName, carry the bank fields, and keep
     * no checked state.
     */
    public void mSingleBind(String result) {
        JSONObject json1 = Utils.jsonIsTrue(result);
        int status = json1.getIntValue("status");
        if (status != 200) {
            DialogBox.alert(getActivity(), json1.getString("msg"));
            return;
        }
        JSONArray array = JSON.parseArray(json1.getString("data"));
        if (isSearch == 1) {
            isSearch = 0;
            mList.clear();
        }
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    // When the type field is missing, json.getString("type") + "" gives the string
                    // "null".
                    Plan model = new Plan(json.getIntValue("id"), json.getString("userName"),
                            json.getString("pinyin"), TextUtils.isEmpty(json.getString("avatars")) ? "http://m.vendor.example/html/images/defaultavatar.jpg" : json.getString("avatars"), json.getString("type") + "");
                    model.bankName = json.getString("bankName");
                    model.bankAccount = json.getString("bankAccount");
                    model.personnelName = json.getString("remarks");
                    mList.add(model);
                }
            }
        }
        sections = new String[mList.size()];
        letterIndexes.clear();
        // Sections come from getCopyLetter3 on the raw pinyin, without the upper-casing that
        // setContent applies.
        for (int i = 0; i < mList.size(); i++) {
            // 当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter3(mList.get(i).getPinyin());
            // 上一个汉语拼音首字母，如果不存在为""
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter3(mList.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        mCopySingleAdapter.notifyDataSetChanged();
    }

    /**
     * The bundle keys must match the ones read in onCreate; a null mSelectedList is replaced there
     * with an empty list.
     */
    public static ApprovalChosePersonnelListJsonFragment newInstance(int type, int noCheckTab, boolean isMultiple, ArrayList<Plan> mSelectedList) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("noCheckTab", noCheckTab);
        bundle.putBoolean("isMultiple", isMultiple);
        bundle.putSerializable("mSelectedList", mSelectedList);
        ApprovalChosePersonnelListJsonFragment goodFragment = new ApprovalChosePersonnelListJsonFragment();
        goodFragment.setArguments(bundle);
        return goodFragment;
    }
}
