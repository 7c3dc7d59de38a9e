/*
 * Shows a letter-indexed list of people to pick from, in multi-select or single-select mode, and
 * reports picks through "mSelected" broadcasts limited to this app's package. Arguments from
 * newInstance set the tab type, the mode and the already-selected people. The list loads at once
 * for type 4, from executeLoad for other types except 0, and again when the search box is used.
 * Each response is parsed into Plan rows in mList, marked against mSelectedList, and indexed by
 * first letter into letterIndexes and sections, which the adapter and the side letter bar read. An
 * "mSelectedList" broadcast re-syncs the checked rows when the selection changes elsewhere.
 */
package com.mobile.cloudcubic.home.pick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
 * 名称：移动擎选人列表使用
 */
public class ApprovalChosePersonnelListFragment extends SingleBaseFragment implements HttpManagerIn, PlanListAdapter.OnCopyClickListener, ApprovalChosePickPersonnelAdapter.OnCopyClickListener {
    private ListView mListView;
    private CopyLetterBar mLetterBar;
    private PlanListAdapter mCopyAdapter;
    private ApprovalChosePickPersonnelAdapter mCopySingleAdapter;
    /**
     * One slot per row of mList, holding a letter only on the first row of each letter group and
     * null elsewhere; it is rebuilt on each load.
     */
    private String[] sections;
    private List<Plan> mList = new ArrayList<>();
    /**
     * People already chosen, first from the arguments and later from the "mSelectedList"
     * broadcast; rows that match them are shown checked.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    private HashMap<String, Integer> letterIndexes = new HashMap<>();//存放首字母和出现的位置
    /**
     * Checked state by row position, handed to the multi-select adapter and rebuilt for every row
     * after each multi-select load.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * People added in this fragment, keyed by id; insertion order fixes the order of the names
     * passed to the adapter.
     */
    private LinkedHashMap<String, Plan> planMaps = new LinkedHashMap();
    private int type = 0; //0=常用联系人1=部门需审批2=部门无需审批3=企业常用联系人4=外部人员
    private int noCheckTab;
    private SearchView searchView;
    /**
     * Set to 1 while a search request is pending, so its response replaces mList instead of being
     * appended to it.
     */
    private int isSearch;
    private String dataUrl = "";
    private boolean isMultiple;//是否多选true多选false单选

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pick_chosepersonnellist_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            noCheckTab = bundle.getInt("noCheckTab");
            isMultiple = bundle.getBoolean("isMultiple");
            // A missing list argument becomes an empty list, so the matching loops can run without
            // null checks.
            mSelectedList = (ArrayList<Plan>) bundle.getSerializable("mSelectedList");
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            // initView needs isMultiple set first, because it builds the adapter for the chosen
            // mode.
            initView(view);
            // The receiver is registered only on this path; the finish branch below leaves
            // isRegrise false.
            regFilter();

            // Search requests append the typed word straight onto this URL.
            dataUrl = "/newmobilehandle/InsideEmployee.ashx?action=useraccount&tabIndex=" + type;
            //外部人员自加载
            if (type == 4) {
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 355, this);
            }
        } else {
            // Without arguments there is no tab type or mode to work with, so the screen is
            // closed.
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Type 4 has already loaded in onCreate, and type 0 is not loaded here, so its list fills
        // only from a search.
        if (type != 0 && type != 4) {
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 355, this);
        }
    }

    /**
     * Set once the receiver is registered, so onDestroy only unregisters a receiver that was
     * registered; unregistering an unknown receiver throws IllegalArgumentException.
     */
    private boolean isRegrise;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public void regFilter() {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("mSelectedList");
        getActivity().registerReceiver(mReceiver, itFilter);
        isRegrise = true;
    }

    /**
     * Re-applies a selection list sent from elsewhere. Rows whose id matches a selected person get
     * isCheked 1 and an isSelected entry equal to the broadcast's isAdd value. checkInt counts
     * these rows for the all-checked flag. Example: with 3 rows and 2 matched, checkInt is 2 and
     * the flag is cleared.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("mSelectedList")) {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) intent.getSerializableExtra("mSelectedList"));
                boolean isAdd = intent.getBooleanExtra("isAdd", false);
                int checkInt = 0;
                for (int i = 0; i < mSelectedList.size(); i++) {
                    for (int j = 0; j < mList.size(); j++) {
                        // Matching here is by id only, and the break stops at the first row with
                        // that id.
                        if (mList.get(j).getId() == mSelectedList.get(i).getId()) {
                            Plan plan = mList.get(j);
                            plan.setIsCheked(1);
                            mList.set(j, plan);
                            isSelected.put(j, isAdd);
                            checkInt++;
                            break;
                        }
                    }
                }
                // The all-checked flag is set when every listed row is checked; an empty list is
                // unchecked.
                if (mList.size() > 0 && mList.size() == checkInt) {
                    mCopyAdapter.setChecked(true);
                } else {
                    mCopyAdapter.setChecked(false);
                }
                mCopyAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initView(View view) {
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setHint("请输入名字查询");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String word) {
                // Marks the next response as a search result, so it clears the old rows first.
                isSearch = 1;
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl + word, 355, ApprovalChosePersonnelListFragment.this);
            }
        });
        mListView = (ListView) view.findViewById(R.id.listview_all_city);
        mLetterBar = (CopyLetterBar) view.findViewById(R.id.side_letter_bar);
        TextView mDialogText = (TextView) view.findViewById(R.id.tv_letter_overlay);
        mLetterBar.setOverlay(mDialogText);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            public void onLetterChanged(String letter) {
                if (isMultiple) {
                    // The letter bar scrolls using whichever adapter initView created for the
                    // current mode.
                    int i = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(i);
                } else {
                    int i = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(i);
                }
            }
        });
        // Starts empty because mList is still empty; the load methods replace sections once rows
        // arrive.
        sections = new String[mList.size()];
        if (isMultiple) {
            mCopyAdapter = new PlanListAdapter(getActivity(), mList, letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new ApprovalChosePickPersonnelAdapter(getActivity(), mList, letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }

    @Override
    public void onCopyClick(String id, String name, String type) {
        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.putExtra("idStr", id);
        intent.putExtra("nameStr", name);
        intent.putExtra("typeStr", type);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCopyClick(String id, Plan plan) {
        planMaps.put(id, plan);
        String[] strings = new String[planMaps.size()];
        int n = 0;
        for (Map.Entry<String, Plan> entry : planMaps.entrySet()) {
            strings[n] = entry.getValue().getName();
            n++;
        }
        mCopyAdapter.updateLocateState(strings);
        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.putExtra("isAdd", true);
        intent.putExtra("plan", plan);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onRemoveClick(String id) {
        planMaps.remove(id);
        String[] strings = new String[planMaps.size()];
        int n = 0;
        for (Map.Entry<String, Plan> entry : planMaps.entrySet()) {
            strings[n] = entry.getValue().getName();
            n++;
        }
        mCopyAdapter.updateLocateState(strings);
        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.putExtra("isAdd", false);
        intent.putExtra("idStr", id);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Only request code 355 is handled here. The mode decides which parser runs, matching the
        // adapter built in initView.
        if (requestCode == 355) {
            if (isMultiple) {
                setContent(result);
            } else {
                mSingleBind(result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status shows the server message and leaves both the list and isSearch
        // untouched.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
        // Without a pending search, new rows are appended to the existing ones.
        if (isSearch == 1) {
            isSearch = 0;
            mList.clear();
        }
        int checkInt = 0;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject2 = JSON.parseObject(jsonArray.get(i).toString());
                // A row starts with the server's isCheked value and is forced to 1 when both its
                // id and its type match a selected person; checkInt counts only these matches.
                int isPick = jsonObject2.getIntValue("isCheked");
                for (int j = 0; j < mSelectedList.size(); j++) {
                    if (jsonObject2.getIntValue("id") == mSelectedList.get(j).getId()
                            && jsonObject2.getString("type").equals(mSelectedList.get(j).getType())) {
                        isPick = 1;
                        checkInt++;
                        break;
                    }
                }
                Plan plan = new Plan(jsonObject2.getIntValue("id"), jsonObject2.getString("name"), isPick, jsonObject2.getString("pinyin"),
                        TextUtils.isEmpty(jsonObject2.getString("avatars")) ? "http://m.app.example/html/images/defaultavatar.jpg" : jsonObject2.getString("avatars"), jsonObject2.getString("type"));
                mList.add(plan);
            }
        }
        String[] strArr = new String[mList.size()];
        sections = strArr;
        String lastFirstName = "";
        letterIndexes.clear();
        // Example: if the letters for three rows come out as A, B, B, letterIndexes becomes {A:0,
        // B:1} and sections becomes [A, B, null].
        for (int index = 0; index < mList.size(); index++) {
            String pinyinLetter = PinyinUtils.getCopyLetter1(mList.get(index).getPinyin().toUpperCase());
            lastFirstName = index >= 1 ? PinyinUtils.getCopyLetter1(mList.get(index - 1).getPinyin().toUpperCase()) : "";
            if (!TextUtils.equals(pinyinLetter, lastFirstName)) {
                // letterIndexes is cleared before this loop, so only letters in the current rows
                // keep an index.
                letterIndexes.put(pinyinLetter, index);
                sections[index] = pinyinLetter;
            }
        }
        // isSelected mirrors each row's isCheked, so the adapter's check state matches the data.
        for (int j = 0; j < mList.size(); j++) {
            if (mList.get(j).getIsCheked() == 1) {
                isSelected.put(j, true);
            } else {
                isSelected.put(j, false);
            }
        }
        // checkInt counts matches among this response's rows only, and it is compared against the
        // full size of mList. Example: 4 rows that all match give checkInt 4, and the flag is set.
        if (mList.size() > 0 && mList.size() == checkInt) {
            mCopyAdapter.setChecked(true);
        } else {
            mCopyAdapter.setChecked(false);
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * 单选模式
     */
    public void mSingleBind(String result) {
        // Single-select parser. It follows the same flow as setContent, but it reads the name from
        // userName, adds contact and bank details to each Plan, and sets no checked state.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
        if (isSearch == 1) {
            isSearch = 0;
            mList.clear();
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject item = JSON.parseObject(jsonArray.get(i).toString());
                // Null entries in rows are skipped.
                if (item != null) {
                    // A missing avatar uses the default image; the "" + prefix turns a missing type
                    // value into the text "null".
                    Plan plan = new Plan(item.getIntValue("id"), item.getString("userName"), item.getString("pinyin"),
                            TextUtils.isEmpty(item.getString("avatars")) ? "http://m.app.example/html/images/defaultavatar.jpg" : item.getString("avatars"), "" + item.getString("type"));
                    plan.personnelName = item.getString("personnelName");
                    plan.commonTelephone = item.getString("commonTelephone");
                    plan.bankName = item.getString("bankName");
                    plan.bankAccount = item.getString("bankAccount");
                    mList.add(plan);
                }
            }
        }
        String[] strArr = new String[mList.size()];
        sections = strArr;
        String lastFirstName = "";
        letterIndexes.clear();
        for (int index = 0; index < mList.size(); index++) {
            // Letters here come from getCopyLetter3 on the pinyin as sent, without the
            // upper-casing used in multi-select mode.
            String pinyinLetter = PinyinUtils.getCopyLetter3(mList.get(index).getPinyin());
            lastFirstName = index >= 1 ? PinyinUtils.getCopyLetter3(mList.get(index - 1).getPinyin()) : "";
            if (!TextUtils.equals(pinyinLetter, lastFirstName)) {
                letterIndexes.put(pinyinLetter, index);
                sections[index] = pinyinLetter;
            }
        }
        // Only the single-select adapter is refreshed; isSelected is not used in this mode.
        mCopySingleAdapter.notifyDataSetChanged();
    }

    /**
     * Packs the arguments that onCreate reads back. A null mSelectedList is allowed and becomes an
     * empty list there.
     */
    public static ApprovalChosePersonnelListFragment newInstance(int type, int noCheckTab, boolean isMultiple, ArrayList<Plan> mSelectedList) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("noCheckTab", noCheckTab);
        bundle.putBoolean("isMultiple", isMultiple);
        bundle.putSerializable("mSelectedList", mSelectedList);
        ApprovalChosePersonnelListFragment fragment = new ApprovalChosePersonnelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {
        @Override
        protected List<byte[]> doInBackground(List<String>... lists) {
            List<byte[]> imgList = new ArrayList<>();
            return imgList;
        }

        @Override
        protected void onPostExecute(List<byte[]> bytes) {
            super.onPostExecute(bytes);
        }
    }
}
