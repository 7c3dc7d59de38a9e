/*
 * Shows a searchable, letter-indexed list of payee accounts fetched from the financial
 * user-account endpoint, in a multi-select or single-select mode chosen by the isMultiple
 * argument. newInstance packs type, noCheckTab, isMultiple and the preselected plans into
 * arguments. onCreate reads them, builds the list view and registers a receiver, and the first
 * POST is sent either from onCreate or from executeLoad depending on type. Each reply with request
 * code 355 goes to setContent or mSingleBind, which fill the shared mList, rebuild letter
 * positions and refresh the matching adapter. Row clicks go out as "mSelected" broadcasts
 * addressed to this app's package, and incoming "mSelectedList" broadcasts resync the checked
 * rows.
 */
package com.mobile.cloudcubic.home.finance_new.invoicing.activity;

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
import com.mobile.cloudcubic.home.finance_new.invoicing.adapter.PayeePickPersonnelJsonAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the network callback and as the click listener for both adapters, though initView builds
 * only one adapter per instance, chosen by isMultiple.
 */
public class PayeePersonnelListJsonFragment extends SingleBaseFragment implements HttpManagerIn,PlanListAdapter.OnCopyClickListener, PayeePickPersonnelJsonAdapter.OnCopyClickListener {
    private ListView mListView;
    private SearchView searchView;
    /**
     * At most one of this field and mCopyAdapter is non-null: mCopyAdapter when isMultiple is
     * true, this one otherwise.
     */
    private PayeePickPersonnelJsonAdapter mCopySingleAdapter;
    private PlanListAdapter mCopyAdapter ;
    private CopyLetterBar mLetterBar ;
    /**
     * The same list instance is handed to whichever adapter is built, so the parsing methods
     * mutate it in place and call notifyDataSetChanged instead of building a new adapter.
     */
    private List<Plan> mList = new ArrayList<Plan>();
    private ArrayList<Plan> mSelectedList =new ArrayList<Plan>() ;
    /**
     * Maps a section letter to the row where its run starts; the instance given to the adapter is
     * cleared and refilled in place on each reply, never replaced.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
    /**
     * Row index to checked flag for the multi-select adapter; keys are positions in mList, so they
     * only line up with the current list contents.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Selections made by click, keyed by the adapter's key; insertion order fixes the order of
     * names passed to updateLocateState.
     */
    private LinkedHashMap<String, Plan> planMaps = new LinkedHashMap<String, Plan>();
    private String[] sections ;
    private int type = 0;
    /**
     * The selected list travels as a Serializable argument; onCreate reads it back and substitutes
     * an empty list when it is absent.
     */
    public static PayeePersonnelListJsonFragment newInstance(int type, int noCheckTab, boolean isMultiple, ArrayList<Plan> selectedList) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("noCheckTab", noCheckTab);
        bundle.putBoolean("isMultiple", isMultiple);
        bundle.putSerializable("mSelectedList", selectedList);
        PayeePersonnelListJsonFragment fragment = new PayeePersonnelListJsonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private int noCheckTab;
    private boolean isMultiple;//多选  true

    /**
     * Set to 1 by a search so the next successful reply clears mList before adding rows; other
     * replies append to the rows already present.
     */
    private int isSearch;
    /**
     * True once mReceiver is registered, so onDestroy unregisters only a receiver that was
     * registered; Android throws when unregistering one that never was.
     */
    private boolean isRegrise;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pick_chosepersonnellist_fragment,container,false);
        Bundle bundle = getArguments();
        // Views, receiver and URL are set up only when arguments are present; without them the
        // host activity is finished and the bare inflated view is returned.
        if (bundle != null) {
            this.type = bundle.getInt("type");
            this.noCheckTab=bundle.getInt("noCheckTab");
            this.isMultiple=bundle.getBoolean("isMultiple");
            this.mSelectedList=(ArrayList<Plan>) bundle.getSerializable("mSelectedList");
            if(mSelectedList==null){
                mSelectedList=new ArrayList<>();
            }
            initView(view);
            regFilter();
            dataUrl="/api/Financial/GetUserAccountlist";
            // Types 0 and 4 request at once, and every other type waits for executeLoad; both
            // paths send an empty keyword and request code 355.
            if(type==0||type==4){
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl,355,mapParameter(put("keyword",""),put("tabIndex",type)),this);
            }

        } else {
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
            return view;
        }
        return view;
    }
    private String dataUrl="";
    @Override
    protected void executeLoad() {
        if(type!=0&&type!=4){
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl,355,mapParameter(put("keyword",""),put("tabIndex",type)),this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isRegrise){
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public void regFilter(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("mSelectedList");
        // From Android 13 (TIRAMISU) a runtime-registered receiver must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED stops other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
        isRegrise=true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the local selection with the list carried by the broadcast, then marks each
            // row whose id and type match an entry. Rows that match nothing keep their earlier
            // isCheked and isSelected values; nothing is reset here.
            if(intent.getAction().equals("mSelectedList")){
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) intent.getSerializableExtra("mSelectedList"));
                boolean isAdd=intent.getBooleanExtra("isAdd",false);
                int i=0;
                for (int j=0;j< mSelectedList.size(); j++) {
                    for (int iAll = 0; iAll < mList.size(); iAll++) {
                        // Matching here compares both the id and the type, as setContent does.
                        if(mList.get(iAll).getId()==mSelectedList.get(j).getId() && TextUtils.equals(mList.get(iAll).getType(), mSelectedList.get(j).getType())){
                            Plan plan=mList.get(iAll);
                            plan.setIsCheked(1);
                            mList.set(iAll,plan);
                            // The plan is always marked checked, but its isSelected flag follows
                            // isAdd, which is false when the sender omits that extra.
                            isSelected.put(iAll, isAdd);
                            i++;
                            // Stops at the first matching row, so each selected entry adds at most
                            // one to i.
                            break;
                        }
                    }
                }
                // i counts how many selected ids were found in the list. The "all checked" state
                // is set only when that count equals the list size. For example,
                // with 5 rows, exactly 5 matches turn it on.
                if(mList.size()==i){
                    mCopyAdapter.setChecked(true);
                }else{
                    mCopyAdapter.setChecked(false);
                }
                mCopyAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initView(View view) {

        // init search view
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setHint("请输入名字查询");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String text) {
                // Marks the request as a search so its reply replaces the list; any "&keyword="
                // text is removed from the entered string before it is sent.
                isSearch = 1;
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(dataUrl,355,mapParameter(put("keyword",text.replace("&keyword=","")),put("tabIndex",type)),PayeePersonnelListJsonFragment.this);
            }
        });

        mListView = (ListView) view.findViewById(R.id.listview_all_city);
        mLetterBar = (CopyLetterBar) view.findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay((TextView) view.findViewById(R.id.tv_letter_overlay));
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The jump position comes from whichever adapter is active, matching the
                // isMultiple choice made below.
                if(isMultiple){
                    int position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }else{
                    int position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }
            }
        });
        // mList is still empty at this point, so the adapter starts with a zero-length sections
        // array.
        sections = new String[mList.size()];
        if(isMultiple){
            mCopyAdapter = new PlanListAdapter(getActivity(),mList,letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        }else{
            mCopySingleAdapter=new PayeePickPersonnelJsonAdapter(getActivity(),mList,letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }


    @Override
    public void onCopyClick(Plan mPlan) {
        // Accounts with typeInt 0 are refused with a toast; any other plan is broadcast as
        // "mSelected" without an isAdd extra.
        if(mPlan.typeInt==0){
            ToastUtils.showShortCenterToast(getActivity(),"请选择常规收款人账户");
            return;
        }else {
            Intent intent = new Intent();
            intent.setAction("mSelected");
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("plan", mPlan);
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onCopyClick(String key, Plan plan) {
        // Putting an existing key replaces its plan but keeps its original position, so names
        // stays in first-selection order. Selecting keys a, b, then a again gives names [a's name,
        // b's name].
        planMaps.put(key, plan);
        String[] names = new String[planMaps.size()];
        int i = 0;
        Iterator<Map.Entry<String, Plan>> iterator = planMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Plan> entry = iterator.next();
            names[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(names);
        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("isAdd", true);
        intent.putExtra("plan", plan);
        getActivity().sendBroadcast(intent);
    }
    @Override
    public void onRemoveClick(String key) {
        // Removing a key that is not in the map changes nothing, yet the names are still rebuilt
        // and the removal broadcast carrying idStr still goes out.
        planMaps.remove(key);
        String[] names = new String[planMaps.size()];
        int i = 0;
        Iterator<Map.Entry<String, Plan>> iterator = planMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Plan> entry = iterator.next();
            names[i] = entry.getValue().getName();
            i++;
        }
        mCopyAdapter.updateLocateState(names);
        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("isAdd", false);
        intent.putExtra("idStr", key);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        setLoadingDiaLog(false);
        // Only request code 355 is handled; the mode fixed at creation decides which parser runs.
        if(requestCode==355){
            if(isMultiple){
                setContent(data);
            }else{
                mSingleBind(data);
            }
        }
    }
    @Override
    public void onFailure(Object data, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    private void setContent(String data) {
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        // A status other than 200 shows the server message and leaves mList and the adapter
        // untouched.
        if(jsonObject.getIntValue("status")!= 200){
            DialogBox.alert(getActivity(),jsonObject.getString("msg"));
        }else {
            JSONArray array = JSON.parseArray(jsonObject.getString("data"));
            if(isSearch==1){
                isSearch=0;
                mList.clear();
            }
            int i=0;
            if (array != null) {
                for (int j = 0; j < array.size(); j++) {
                    JSONObject jsonObject1 = JSON.parseObject(array.get(j).toString());
                    // The server flag is the starting value; a match against mSelectedList on both
                    // id and type forces it to 1 and adds one to i.
                    int isChecked = jsonObject1.getIntValue("isCheked");
                    for (int k = 0; k < mSelectedList.size(); k++) {
                        if (jsonObject1.getIntValue("id") == mSelectedList.get(k).getId() && jsonObject1.getString("type").equals(mSelectedList.get(k).getType())) {
                            isChecked = 1;
                            i++;
                            break;
                        }
                    }
                    // An empty or missing avatars value is replaced with the default avatar
                    // address.
                    Plan plan = new Plan(jsonObject1.getIntValue("id"), jsonObject1.getString("name"), isChecked, jsonObject1.getString("pinyin"), TextUtils.isEmpty(jsonObject1.getString("avatars")) ? "http://m.app-host.example/html/images/defaultavatar.jpg" : jsonObject1.getString("avatars"),jsonObject1.getString("type"));
                    mList.add(plan);
                }
            }

            // The letter section array is rebuilt at the size of the list, but it is not passed
            // back to the adapter here. letterIndexes is cleared first, so only letters from the
            // current list keep positions.
            sections = new String[mList.size()];
            letterIndexes.clear();
            // A row opens a section when its letter differs from the previous row's. With derived
            // letters A, A, B, A, sections gets entries at 0, 2 and 3, and the map ends as A→3,
            // B→2, because a later run of a letter overwrites the earlier position.
            for (int j = 0; j < mList.size(); j++) {
                // 当前汉语拼音首字母
                String currentStr = PinyinUtils.getCopyLetter1(mList.get(j).getPinyin().toUpperCase());
                // 上个首字母，如果不存在为空串
                String previewStr = (j - 1) >= 0 ? PinyinUtils.getCopyLetter1(mList.get(j - 1).getPinyin().toUpperCase()) : "";
                if (!TextUtils.equals(currentStr, previewStr)) {// 比较前一个首字母和后一个首字母是否相同，不同则表示有新的分类
                    letterIndexes.put(currentStr, j);
                    sections[j] = currentStr;
                }
            }
            // Each row's isCheked is copied into isSelected by position, so the adapter's flags
            // follow the rows just parsed and matched.
            for (int l=0;l< mList.size();l++){
                if(mList.get(l).getIsCheked()==1){
                    isSelected.put(l,true);
                }else{
                    isSelected.put(l, false);
                }
            }
            // i counts the server rows that matched an entry in mSelectedList. The header check is
            // set only when that count equals the list size. For example, a list of 10
            // rows with 10 matches sets it to true.
            if(mList.size()==i){
                mCopyAdapter.setChecked(true);
            }else{
                mCopyAdapter.setChecked(false);
            }
            mCopyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-select parsing reads userName instead of name and copies the bank fields, with
     * remarks stored as personnelName; it does no selection matching and sets no header check.
     */
    public void mSingleBind(String data){
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        if(jsonObject.getIntValue("status")!= 200){
            DialogBox.alert(getActivity(),jsonObject.getString("msg"));
        }else {
            JSONArray array = JSON.parseArray(jsonObject.getString("data"));
            if(isSearch==1){
                isSearch=0;
                mList.clear();
            }
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject1 = JSON.parseObject(array.get(i).toString());
                    if(jsonObject1!=null){
                        // Concatenating with "" turns a missing avatars or type into the text
                        // "null" rather than a null reference.
                        Plan plan = new Plan(jsonObject1.getIntValue("id"), jsonObject1.getString("userName"),  jsonObject1.getString("pinyin"),  jsonObject1.getString("avatars")+"",  jsonObject1.getString("type")+"");
                        // typeInt reads the same type field as an int; onCopyClick(Plan) refuses
                        // plans whose typeInt is 0.
                        plan.typeInt=jsonObject1.getIntValue("type");
                        plan.bankName=jsonObject1.getString("bankName");
                        plan.bankAccount=jsonObject1.getString("bankAccount");
                        plan.personnelName=jsonObject1.getString("remarks");
                        plan.bankAddress=jsonObject1.getString("bankAddress");
                        mList.add(plan);
                    }
                }
            }
            sections = new String[mList.size()];
            letterIndexes.clear();
            for (int j = 0; j < mList.size(); j++) {
                // 当前汉语拼音首字母
                String currentStr = PinyinUtils.getCopyLetter3(mList.get(j).getPinyin());
                // 上个首字母，如果不存在为空串
                String previewStr = (j - 1) >= 0 ? PinyinUtils.getCopyLetter3(mList.get(j - 1).getPinyin()) : "";
                if (!TextUtils.equals(currentStr, previewStr)) {// 比较前一个首字母和后一个首字母是否相同，不同则表示有新的分类
                    letterIndexes.put(currentStr, j);
                    sections[j] = currentStr;
                }
            }
            mCopySingleAdapter.notifyDataSetChanged();
        }
    }


    /**
     * doInBackground returns a new empty list whatever strings it is given, and onPostExecute only
     * calls the superclass.
     */
    class mQiNiuAsync extends AsyncTask<List<String>,Integer,List<byte[]>>{
        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            List<byte[]> list=new ArrayList<byte[]>();
            return list;
        }

        @Override
        protected void onPostExecute(List<byte[]> bytes) {
            super.onPostExecute(bytes);
        }
    }
}
