/*
 * Shows a person picker for a project: it fetches people from one endpoint and binds them to a
 * multi-select PersonnelListAdapter or a single-select XzPersonAdapter, chosen by isMultiple, and
 * builds a letter index so the side letter bar can jump through the list. newInstance packs the
 * arguments, and onCreate reads them and builds dataUrl. The load then starts in onCreate or in
 * executeLoad, depending on type. Picks and removals go out to the host as "mSelected" broadcasts,
 * while incoming "mSelectedList" broadcasts update the checked state here. When isCopyUser is 1, a
 * long press opens a popup that sets or cancels a default user and then reloads the list.
 */
package com.mobile.cloudcubic.home.pick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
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

public class ChosePersonnelListFragment extends SingleBaseFragment implements HttpManagerIn,
        PersonnelListAdapter.OnCopyClickListener, XzPersonAdapter.OnCopyClickListener {


    /**
     * Only one of the two adapters is created, chosen by isMultiple in initView; mCopyAdapter is
     * the multi-select one that setContent and the receiver use.
     */
    private PersonnelListAdapter mCopyAdapter;
    private XzPersonAdapter mCopySingleAdapter;
    private ListView mListView;
    private CopyLetterBar mLetterBar;
    /**
     * Both adapters are given this same list object, so each load changes it in place rather than
     * replacing it.
     */
    private List<Plan> mList = new ArrayList<>();
    /**
     * People already chosen when the picker opened, matched against loaded rows by id and type to
     * pre-check them; each "mSelectedList" broadcast replaces its contents.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();
    /**
     * Maps each index letter to the first list position that carries it; it is shared with the
     * adapter and filled during each load without being cleared.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    private String[] sections;
    /**
     * Checked flag per list position, shared with the multi-select adapter.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<>();

    /**
     * Multi-select picks keyed by the name string the adapter reports; insertion order sets the
     * order of avatars passed to updateLocateState.
     */
    private LinkedHashMap<String, Plan> planMaps = new LinkedHashMap<>();

    private int projectId;
    private int type = 0;//区别成员，执行人，负责人；0 人员 1 执行人 3 负责人 4 干系人
    private boolean isMultiple; //单选还是多选
    private String dataUrl = "";
    private int noCheckTab;//是否被禁用的人 1 为禁用的人
    private int isSearch; // 1搜索
    private View itemView;

    private int isCopyUser;
    private SearchView searchView;
    private int noCheckGYS;
    private int myWorkFlowId;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pick_chosepersonnellist_fragment, container, false);
        Bundle bundle = getArguments();
        // Without arguments no request can be built, so the user is told and the host activity is
        // closed.
        if (bundle != null) {
            type = bundle.getInt("type");
            projectId = bundle.getInt("projectId");
            noCheckTab = bundle.getInt("noCheckTab");
            noCheckGYS = bundle.getInt("noCheckGYS");
            isCopyUser = bundle.getInt("isCopyUser");
            myWorkFlowId = bundle.getInt("myWorkFlowId");
            isMultiple = bundle.getBoolean("isMultiple");
            // newInstance puts this list in as a Serializable; a missing entry becomes an empty
            // list so later loops can run.
            mSelectedList = (ArrayList<Plan>) bundle.getSerializable("mSelectedList");
            if (mSelectedList == null) {
                mSelectedList = new ArrayList<>();
            }
            // Views are set up before the receiver is registered and before any request, because
            // the response and broadcast handlers use the adapters.
            initView(view);
            regFilter();
            // Search requests append the typed text directly to the end of this URL. fromModule is
            // 1 when myWorkFlowId is positive, otherwise 0.
            dataUrl = "/newmobilehandle/projectdynamic.ashx?action=personliablev1&projectId=" + projectId + "&type=" + type +
                    "&notgr=" + noCheckTab+"&notgys="+noCheckGYS +"&isCopyUser="+isCopyUser+
                    "&myWorkFlowId="+myWorkFlowId+"&fromModule="+(myWorkFlowId>0?1:0);
            // Types 0 and 4 load at once; other types wait for executeLoad.
            if (type == 0 || type == 4) {
                setLoadingDiaLog(true);
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 0x163, this);
            }
        } else {
            ToastUtils.showShortCenterToast(getContext(), "数据有误，请重新打开");
            getActivity().finish();
        }
        return view;
    }

    @Override
    protected void executeLoad() {
        // Types 0 and 4 are left out here because onCreate has already requested their list.
        if (type != 0 && type != 4) {
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyRequest_GET(dataUrl, 0x163, this);
        }
    }

    /**
     * Keys written here must match those read back in onCreate; the selected list travels as a
     * Serializable.
     */
    public static ChosePersonnelListFragment newInstance(int projectId, int type, int noCheckTab, boolean isMultiple,
                                                         ArrayList<Plan> mSelectedList, int noCheckGYS, int isCopyUser,int myWorkFlowId) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("type", type);
        bundle.putInt("noCheckTab", noCheckTab);
        bundle.putInt("noCheckGYS", noCheckGYS);
        bundle.putInt("isCopyUser", isCopyUser);
        bundle.putInt("myWorkFlowId", myWorkFlowId);
        bundle.putBoolean("isMultiple", isMultiple);
        bundle.putSerializable("mSelectedList", mSelectedList);
        ChosePersonnelListFragment choseFragment = new ChosePersonnelListFragment();
        choseFragment.setArguments(bundle);
        return choseFragment;
    }

    private void initView(View view) {
        searchView = (SearchView) view.findViewById(R.id.search_view);
        searchView.setHint("请输入名字查询");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String value) {
                // Flags the next response as a replacement, so the handlers clear mList instead of
                // appending to it.
                isSearch = 1;
                HttpClientManager.getInstance().volleyRequest_GET(dataUrl + value, 0x163, ChosePersonnelListFragment.this);
            }
        });
        mListView = (ListView) view.findViewById(R.id.listview_all_city);
        mLetterBar = (CopyLetterBar) view.findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay((TextView) view.findViewById(R.id.tv_letter_overlay));
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The jump position comes from whichever adapter initView created, so the branch
                // must match the one below.
                int position;
                if (isMultiple) {
                    position = mCopyAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                } else {
                    position = mCopySingleAdapter.getLetterPosition(letter);
                    mListView.setSelection(position);
                }
            }
        });

        // mList is still empty here, so this array has length 0; each load later assigns a new
        // array to the field.
        sections = new String[mList.size()];
        if (isMultiple) {
            mCopyAdapter = new PersonnelListAdapter(getActivity(), mList, letterIndexes, sections, isSelected);
            mListView.setAdapter(mCopyAdapter);
            mCopyAdapter.setOnCityClickListener(this);
        } else {
            mCopySingleAdapter = new XzPersonAdapter(getActivity(), mList, letterIndexes, sections);
            mListView.setAdapter(mCopySingleAdapter);
            mCopySingleAdapter.setOnCityClickListener(this);
        }
    }

    @Override
    public void onCopyClick(String id, String name, String type) {
        String headImg = "";
        String mobile = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == Integer.valueOf(id)) {
                headImg = mList.get(i).getAvtars();
                mobile=mList.get(i).mobile;
                break;
            }
        }
        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.putExtra("idStr", id);
        intent.putExtra("nameStr", name);
        intent.putExtra("headStr", headImg);
        intent.putExtra("mobile", mobile);
        intent.putExtra("typeStr", type);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onCopyClick(String name, Plan plan) {
        planMaps.put(name, plan);
        String[] state = new String[planMaps.size()];
        Iterator it = planMaps.entrySet().iterator();
        int index = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Plan str = (Plan) entry.getValue();
            state[index] = str.getAvtars();
            index++;
        }
        mCopyAdapter.updateLocateState(state);

        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.putExtra("isAdd", true);
        intent.putExtra("plan", plan);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onRemoveClick(String name) {
        planMaps.remove(name);
        String[] state = new String[planMaps.size()];
        Iterator it = planMaps.entrySet().iterator();
        int index = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Plan str = (Plan) entry.getValue();
            // In the remove path, the state array holds avatars for the entries that remain.
            state[index] = str.getAvtars();
            index++;
        }
        mCopyAdapter.updateLocateState(state);

        Intent intent = new Intent();
        intent.setAction("mSelected");
        intent.putExtra("isAdd", false);
        intent.putExtra("idStr", name);
        intent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(intent);

    }

    @Override
    public void onLongClick(View view, int position) {
        if (isCopyUser == 1) {
            showItemPopWindow(view, position);
        }
    }

    @Override
    public void onSuccess(String resultUrl, int tag) {
        setLoadingDiaLog(false);
        if (tag == 0x163) {
            if (isMultiple) {
                setContent(resultUrl);
            } else {
                mSingleBind(resultUrl);
            }
        } else if (tag == 0x2dc) {
            JSONObject jsonObject = Utils.jsonIsTrue(resultUrl);
            if (jsonObject.getIntValue("status") == 200) {
                // Setting isSearch makes the reload replace the current rows; otherwise setContent
                // would append the whole list again after the existing rows.
                isSearch = 1;
                _Volley().volleyRequest_GET(dataUrl, 0x163, this);
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            } else {
                DialogBox.alert(getContext(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Parses a multi-select response, appends rows, marks those already chosen, rebuilds the
     * letter index and sets the select-all state. A non-200 status shows the server message and
     * leaves the list unchanged.
     */
    private void setContent(String resultUrl) {
        JSONObject jsonObject = Utils.jsonIsTrue(resultUrl);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(dataObj.getString("rows"));

            // A search or reload clears the rows and puts a placeholder row with pinyin "↑" and id
            // 0 at position 0; a first load appends without it.
            if (isSearch == 1) {
                isSearch = 0;
                mList.clear();
                mList.add(0, new Plan(0, "", 0, "↑", "0"));
            }
            int num = 0;
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    // A row is checked if the server marks it or if mSelectedList holds an entry
                    // with the same id and type; num counts only the matches from mSelectedList.
                    int isChekced = object.getIntValue("isCheked");
                    for (int j = 0; j < mSelectedList.size(); j++) {
                        if (object.getIntValue("id") == mSelectedList.get(j).getId() && object.getString("type").equals(mSelectedList.get(j).getType())) {
                            isChekced = 1;
                            num++;
                            break;
                        }
                    }

                    // An empty avatar is replaced by a fixed default image URL.
                    Plan plan = new Plan(object.getIntValue("id"), object.getString("name"), isChekced, object.getString("pinyin"),
                            TextUtils.isEmpty(object.getString("avatars")) ? "http://m.pickapp.example/html/images/defaultavatar.jpg" : object.getString("avatars")
                            , object.getString("type"), object.getIntValue("isdefault"));
                    mList.add(plan);
                }
            }

            sections = new String[mList.size()];
            // A letter is recorded only where it differs from the previous row's letter, e.g. rows
            // with letters A, A, B give letterIndexes A→0, B→2 and sections [A, null, B]. If a
            // letter shows up again after another letter, its later start overwrites the earlier
            // index.
            for (int index = 0; index < mList.size(); index++) {
                String letter = PinyinUtils.getCopyLetter1(mList.get(index).getPinyin().toUpperCase());
                String preLetter = "";
                if (index >= 1) {
                    preLetter = PinyinUtils.getCopyLetter1(mList.get(index - 1).getPinyin().toUpperCase());
                }
                if (!TextUtils.equals(letter, preLetter)) {
                    letterIndexes.put(letter, index);
                    sections[index] = letter;
                }
            }
            // Rebuilds the position-to-checked map from every row's flag, so positions keep
            // matching mList after a clear.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIsCheked() == 1) {
                    isSelected.put(i, true);
                } else {
                    isSelected.put(i, false);
                }
            }
            // The placeholder row is not counted, so select-all turns on when every real row was
            // matched from mSelectedList: a header plus 3 rows with num 3 gives 4 - 1 == 3. An
            // empty list with num 0 also turns it on.
            int headerRows = !mList.isEmpty() && "↑".equals(mList.get(0).getPinyin()) ? 1 : 0;
            if (mList.size() - headerRows == num) {
                mCopyAdapter.setChecked(true);
            } else {
                mCopyAdapter.setChecked(false);
            }
            mCopyAdapter.notifyDataSetChanged();

        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * Single-select counterpart of setContent: it keeps no checked state, adds no placeholder row,
     * and passes pinyin to getCopyLetter1 without upper-casing. Null entries in rows are skipped;
     * stockerName and mobile are kept for onCopyClick.
     */
    public void mSingleBind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject dataObj = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(dataObj.getString("rows"));
            if (isSearch == 1) {
                isSearch = 0;
                mList.clear();
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                    if (object != null) {
                        Plan plan = new Plan(object.getIntValue("id"), object.getString("name"), object.getString("pinyin")
                                , object.getString("avatars"), object.getString("type"));
                        plan.stockerName = object.getString("stockerName");
                        plan.mobile = object.getString("mobile");
                        mList.add(plan);
                    }
                }
            }
            sections = new String[mList.size()];
            for (int index = 0; index < mList.size(); index++) {
                String letter = PinyinUtils.getCopyLetter1(mList.get(index).getPinyin());
                String preLetter = "";
                if (index >= 1) {
                    preLetter = PinyinUtils.getCopyLetter1(mList.get(index - 1).getPinyin());
                }
                if (!TextUtils.equals(letter, preLetter)) {
                    letterIndexes.put(letter, index);
                    sections[index] = letter;
                }
            }
            mCopySingleAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }


    /**
     * The incoming list replaces mSelectedList, and each match also stores the isAdd extra in
     * isSelected. Matching here uses id alone, while setContent also compares type. Select-all is
     * tested with one row taken off mList's size, e.g. 5 rows and 4 selected turn it on.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mSelectedList")) {
                mSelectedList.clear();
                mSelectedList.addAll((ArrayList<Plan>) intent.getSerializableExtra("mSelectedList"));
                boolean logo = intent.getBooleanExtra("isAdd", false);
                // marks the first list row found for each selected person
                for (int i = 0; i < mSelectedList.size(); i++) {
                    for (int j = 0; j < mList.size(); j++) {
                        if (mList.get(j).getId() == mSelectedList.get(i).getId()) {
                            Plan tem = mList.get(j);
                            tem.setIsCheked(1);
                            mList.set(j, tem);
                            // This key is the list position, as in setContent.
                            isSelected.put(j, logo);
                            break;
                        }
                    }
                }
                if (mList.size() - 1 == mSelectedList.size()) {
                    mCopyAdapter.setChecked(true);
                } else {
                    mCopyAdapter.setChecked(false);
                }
                mCopyAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * regFilter sets this, so onDestroy unregisters only a receiver that was registered.
     */
    private boolean isRegrise = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Registered as not exported, so broadcasts from other apps do not reach mReceiver; the filter
     * accepts only the "mSelectedList" action.
     */
    public void regFilter() {
        /*
         * 注册接收器并设置处理动作
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mSelectedList");
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    class mQiNiuAsync extends AsyncTask<List<String>, Integer, List<byte[]>> {

        @Override
        protected List<byte[]> doInBackground(List<String>... params) {
            List<byte[]> list = new ArrayList<>();

            return list;
        }

        @Override
        protected void onPostExecute(List<byte[]> result) {

            super.onPostExecute(result);
        }
    }


    /**
     * Popup that sets or clears the long-pressed person as a default copy recipient: a row with
     * isdefault 1 gets the cancel action, any other row the set action. The body posts useridstr
     * as type|id, e.g. type "2" and id 15 give "2|15", and the 0x2dc response reloads the list.
     */
    private void showItemPopWindow(View view, final int position) {
        // Kept in a field so the dismiss listener can restore the row's background.
        itemView = view;
        boolean isDefaultCopy = false;
        if (mList.get(position).getIsdefault() == 1) {
            isDefaultCopy = true;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.home_workreport_add_people_set_default, null);
        TextView tvSet = (TextView) contentView.findViewById(R.id.tv_set);
        // The popup is a fixed 160 by 58 dp, and a touch outside it dismisses it.
        final PopupWindow window = new PopupWindow(contentView, Utils.dip2px(getActivity(), 160), Utils.dip2px(getActivity(), 58));
        window.setOutsideTouchable(true);
        final boolean finalIsDefaultCopy = isDefaultCopy;
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingDiaLog(true);
                HashMap<String, String> map = new HashMap<>();
                map.put("useridstr", mList.get(position).getType() + "|" + mList.get(position).getId());
                if (finalIsDefaultCopy) {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=cancledefaultuser&projectid=" + projectId, 0x2dc, map, ChosePersonnelListFragment.this);
                } else {
                    _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=setdefaultuser&projectid=" + projectId, 0x2dc, map, ChosePersonnelListFragment.this);
                }
                window.dismiss();
            }
        });
        if (isDefaultCopy) {
            tvSet.setText("取消设置默认抄送人员");
        } else {
            tvSet.setText("设置默认抄送人员");
        }
        // A transparent background is set before showing; the popup sits a third of the row width
        // in from the left and half the row height up from the row's bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.showAsDropDown(view, view.getWidth() / 3, -view.getHeight() / 2);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
        });
        // Grey highlight while the popup is open; the dismiss listener turns the row back to
        // white.
        itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_gray));
    }

}
