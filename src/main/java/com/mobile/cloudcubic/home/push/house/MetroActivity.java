/*
 * Lists the subway lines of the city passed in through the "data" bundle and lets the user pick a
 * station on one of them. onCreate builds the request URL from the city and issues a GET.
 * onSuccess checks the status and hands the raw response to Bind, which appends one Choice per row
 * to the list it shares with ChoiceAdapter. Tapping a row name starts ChoiceActivity for a result
 * carrying the line number. When that returns result code 100, the chosen value is forwarded to
 * this activity's own caller and the activity finishes.
 */
package com.mobile.cloudcubic.home.push.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/***
 * 地铁
 *
 */
public class MetroActivity extends BaseActivity {
    /**
     * Request code for ChoiceActivity; onActivityResult only acts on results tagged with it.
     */
    private static final int REQUEST_CODE = 256;//地铁站request_code
    /**
     * Result code handed back to this activity's caller along with the chosen station under
     * "subway".
     */
    private static final int RESUEST_CODE = 10012;//地铁request_code
    private String url; //Volley请求数据URL
    private PullToRefreshScrollView mScrollView; //PullScrollView实例化对象
    private ListViewScroll gencenter_list;//地铁线路列表
    private ChoiceAdapter adapter;//数据适配器
    /**
     * Backing list of lines; the adapter holds this same instance, so it must be changed in place
     * and followed by notifyDataSetChanged.
     */
    private List<Choice> setStrat;
    private String subway = "";//地铁站
    private String city; //城市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The starting intent must carry a "data" bundle; its "city" string is also forwarded to
        // ChoiceActivity when a line is tapped.
        Bundle bundle = getIntent().getBundleExtra("data");
        city = bundle.getString("city");
        gencenter_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // Built once here and reused by every pull-down refresh, so the city stays fixed for the
        // life of the activity.
        url = "/mobileHandle/houseresource/houseresuorce.ashx?action=subwayline&city=" + city;

        setStrat = new ArrayList<>();
        adapter = new ChoiceAdapter(this, setStrat, R.layout.home_house_choice_item);
        gencenter_list.setAdapter(adapter);
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down loads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clears the list before the request so that Bind appends a fresh set instead of
                // duplicating lines. The adapter shares this list, so it is notified right after
                // the clear and again when Bind calls notifyDataSetChanged.
                setStrat.clear();
                adapter.notifyDataSetChanged();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, MetroActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Pull-up has nothing more to load; it only dismisses the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        setLoadingDiaLog(true);
        // Initial load: setStrat is still empty here, so Bind fills it without a clear. The
        // request code is the same one the refresh uses, and onSuccess does not tell them apart.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(MetroActivity.this, obj.getString("msg"));
        } else {
        Bind(result); }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The list stays as it was; after a pull-down that means it stays empty, because it was
        // cleared before the request.
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "地铁";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_decoration_designteam_main);
    }

    @Override
    protected void onIntentClick(View obj) {

    }

    @Override
    protected void onBackClick(View backLayout) {
       this.finish();

    }
    /**
     * Parses the response a second time and reads data.row. Each row becomes a Choice built from
     * lineNum and lineName, and fastjson's getIntValue yields 0 when lineNum is missing. A null or
     * empty row array adds nothing, but the adapter is still notified, so a cleared list redraws
     * empty. Entries are appended, never replaced, so callers must clear setStrat first.
     */
    public void Bind(String result){
        JSONObject objJson = JSON.parseObject(result);
        JSONObject dataJson =  JSON.parseObject(objJson.getString("data"));
        JSONArray jsonArr = JSON.parseArray(dataJson.getString("row"));
        if(jsonArr!=null&&jsonArr.size()>0){

            for(int i=0;i<jsonArr.size();i++){

                JSONObject jsonTemp = JSON.parseObject(jsonArr.get(i).toString());

                if(jsonTemp!=null){
                    Choice choice =new Choice(jsonTemp.getIntValue("lineNum"), jsonTemp.getString("lineName"));
                    setStrat.add(choice);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a station pick from ChoiceActivity with result code 100 is handled; any other
        // result is ignored and the activity stays open. The "bway" extra is re-sent as "subway".
        if (requestCode == REQUEST_CODE && resultCode == 100) {
            subway = data.getStringExtra("bway");
            Intent intent = new Intent();
            intent.putExtra("subway", subway);
            setResult(RESUEST_CODE, intent);
            finish();
        }
    }


    /**
     * Pair of a line number, which is sent on to ChoiceActivity, and its display name.
     */
    private class Choice {

        private int lineNum;  //地铁路线
        private String nameStr; //名称

        public int getLineNum() {
            return lineNum;
        }

        public String getNameStr() {
            return nameStr;
        }

        public Choice(int lineNum, String nameStr) {
            this.lineNum = lineNum;
            this.nameStr = nameStr;
        }
    }

    /**
     * 数据适配器
     */
    private class ChoiceAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Same instance as setStrat, so Bind's appends appear after notifyDataSetChanged.
         */
        private List<Choice> material; //数据集合
        private Activity mContext; //上下文
        private int resourceId;  //加载布局
        private LayoutInflater inflater;    //加载布局管理器

        public ChoiceAdapter(Activity mContext, List<Choice> material, int resourceId) {
            this.material = material;
            this.mContext = mContext;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given, and caches its three views in a
         * ViewHolder tag. Each bind resets the text, tag, listener and visibilities, so a recycled
         * row never keeps another position's values. The checkbox is always hidden and the choice
         * indicator always shown.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Choice choice = (Choice) getItem(position);
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.nameStr = view.findViewById(R.id.listview_name);
                holder.check = view.findViewById(R.id.plan_check);
                holder.choice = view.findViewById(R.id.choice_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.nameStr.setText(choice.getNameStr());
            // Only the name text is clickable; its tag carries the position that onClick uses to
            // look up the Choice.
            holder.nameStr.setTag(position);
            holder.nameStr.setOnClickListener(this);
            holder.check.setVisibility(View.GONE);
            holder.choice.setVisibility(View.VISIBLE);

            return view;
        }

        /**
         * Opens ChoiceActivity with num 4, the line number and the city. startActivityForResult is
         * the outer activity's method, so the reply arrives in MetroActivity.onActivityResult
         * under REQUEST_CODE.
         */
        @Override
        public void onClick(View v) {

            int position = (Integer) v.getTag();
            Choice choice = material.get(position);
            Intent intent = new Intent(mContext, ChoiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 4);
            bundle.putInt("linenum", choice.getLineNum());
            bundle.putString("city", city);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, REQUEST_CODE);
        }

        // ViewHolder
        class ViewHolder {

            TextView nameStr;
            CheckBox check;
            View choice;
        }
    }
}
