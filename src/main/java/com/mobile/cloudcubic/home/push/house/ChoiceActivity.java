/*
 * An Android screen that lets the user pick values for a house listing and hands them back to the
 * caller through setResult before finishing. The int "num" in the "data" bundle picks one of four
 * modes: 1 is a multi-select tag list from the server, 2 lists the districts of a city parsed from
 * a bundled XML asset, 3 shows three single-choice groups (decoration, orientation, floor), and 4
 * lists the stations of a subway line. Server replies come back through onSuccess, which routes on
 * the request tag. All adapters read the same setStrat list, which the callbacks fill. Chosen
 * values sit in lablelist and in deco, chaox and floor until submit or a row tap returns them.
 */
package com.mobile.cloudcubic.home.push.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.city.CityModel;
import com.mobile.cloudcubic.home.city.DistrictModel;
import com.mobile.cloudcubic.home.push.house.entity.ProvinceModel;
import com.mobile.cloudcubic.home.push.house.entity.XmlParserHandler;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 标签，区域，其他
 *
 */
public class ChoiceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Pull-to-refresh container around the list; pulling down reloads the current mode, pulling up
     * only ends the gesture.
     */
    private PullToRefreshScrollView mScrollView;
    private Button submit_btn;
    private ListViewScroll gencenter_list;
    private ChoiceAdapter adapter;
    private OtherAdapter otherAdapter;
    /**
     * Backing list shared by whichever adapter the mode creates; a refresh clears it and the parse
     * methods or updateAreas append to it.
     */
    private List<Choice> setStrat;
    private String lable="";//选择的标签名字
    /**
     * In mode 1 this holds the names of the checked tags in the order they were checked, at most
     * four. In mode 3 it is a scratch buffer that each parse step fills, wraps in a Choice and
     * then replaces with a new list.
     */
    private List<String> lablelist = new ArrayList<>();
    /**
     * Single picks for the three mode 3 groups at rows 0, 1 and 2; they stay empty until the user
     * taps a grid cell.
     */
    private String deco = "",chaox = "",floor = "";
    private int linenum;
    private String city;
    private String url;
    /**
     * Mode flag from the intent. Only modes 1, 2 and 4 create adapter and only mode 3 creates
     * otherAdapter, so each mode touches only its own adapter.
     */
    private int num;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_house_choice_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // The caller must supply a Bundle under "data"; getBundleExtra returns null otherwise, and
        // the getInt call would then throw.
        Bundle bundle = intent.getBundleExtra("data");
        num = bundle.getInt("num");
        submit_btn = (Button)findViewById(R.id.submit_btn);
        gencenter_list = (ListViewScroll)findViewById(R.id.gencenter_list);
        setStrat = new ArrayList<Choice>();
        if(num == 1){
            setTitleContent("标签");
            // 标签接口
            url = "/mobileHandle/houseresource/houseresuorce.ashx?action=lable";
            // Flag 1 makes ChoiceAdapter show checkboxes and toggle rows instead of returning on
            // tap.
            adapter = new ChoiceAdapter(ChoiceActivity.this,setStrat,R.layout.home_house_choice_item,1);
            submit_btn.setVisibility(View.VISIBLE);
            submit_btn.setOnClickListener(this);
            gencenter_list.setAdapter(adapter);
            setLoadingDiaLog(true);
            // Tag 355 is shared with mode 4; Bind tells the two apart by num.
            _Volley().volleyRequest_GET(url,355,this);
        }else if(num == 2){
            city = bundle.getString("city");
            setTitleContent("地址");
            // Mode 2 makes no network call: the asset XML is parsed synchronously into the name
            // maps and the list is filled from them straight away.
            initProvinceDatas();
            // Flag 5 gives plain rows without a checkbox; tapping one returns that district.
            adapter = new ChoiceAdapter(ChoiceActivity.this,setStrat,R.layout.home_house_choice_item,5);
            gencenter_list.setAdapter(adapter);
            updateAreas(city);
        }else if(num == 3){
            setTitleContent("其他");
            // 装修程度&朝向&楼层分布图接口
            url = "/mobileHandle/houseresource/houseresuorce.ashx?action=zhuangxiu";
            otherAdapter = new OtherAdapter(ChoiceActivity.this,setStrat,R.layout.home_house_choice_item2);
            submit_btn.setVisibility(View.VISIBLE);
            submit_btn.setOnClickListener(this);
            gencenter_list.setAdapter(otherAdapter);
            setLoadingDiaLog(true);
            // Tag 732 starts a two-request chain: choiceBind adds the decoration group and then
            // asks for orientation with tag 357, and choice adds orientation and floor. The chain
            // fixes the row order 0, 1, 2 that OtherAdapter relies on.
            _Volley().volleyRequest_GET(url,732,this);
        }else if(num == 4){
            linenum= bundle.getInt("linenum");
            city= bundle.getString("city");
            setTitleContent("地铁站点");
            //subwayline 接口
            url = "/mobileHandle/houseresource/houseresuorce.ashx?action=subwayline&lineNum="+linenum+"&city="+city;
            adapter = new ChoiceAdapter(ChoiceActivity.this,setStrat,R.layout.home_house_choice_item,4);
            gencenter_list.setAdapter(adapter);
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url,355,this);
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down wipes the rows and every selection before reloading the same url.
                // New Choice objects start unchecked, so tags checked earlier are lost.
                setStrat.clear();
                lablelist.clear();
                deco = "";
                chaox = "";
                floor = "";
                setLoadingDiaLog(true);
                if(num == 1 || num==4) {
                    _Volley().volleyRequest_GET(url, 355,ChoiceActivity.this);
                }else if(num==3){
                    _Volley().volleyRequest_GET(url, 732,ChoiceActivity.this);
                }
                else{
                    // Mode 2 rebuilds from the maps already parsed, so the spinner and the refresh
                    // header are closed at once rather than in a callback.
                    updateAreas(city);
                    setLoadingDiaLog(false);
                    mScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is nothing to page in, so the pull-up gesture is just completed to reset
                // the footer.
                mScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Both callbacks close the spinner and the refresh header first, so the UI is not left
        // busy whatever the outcome.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only status 200 leads to parsing; any other status shows the server's msg in a dialog
        // and leaves the list as it is.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // 357 is the orientation step of mode 3, 355 is the tags or stations, and 732 is the
            // decoration step of mode 3.
            if (tag == 357) {
                choice(result);
            }else if(tag == 355){
                Bind(result);
            }else if(tag == 732){
                choiceBind(result);
            }
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(ChoiceActivity.this,result);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return null;
    }


    /**
     * Parses data.row and turns each non-null object into one row: "showStr" unchecked in mode 1,
     * "sitename" in mode 4. For example, two rows with showStr "A" and "B" in mode 1 give two
     * unchecked rows. A missing or empty array adds nothing but still refreshes the list.
     */
    public void Bind(String obj){
        JSONObject cont = JSON.parseObject(obj);
        JSONObject data = JSON.parseObject(cont.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("row"));
        if(array!=null && array.size() >0){
            for(int i=0;i<array.size();i++){
                JSONObject ob = JSON.parseObject(array.get(i).toString());
                if(ob != null){
                    Choice c = null;
                    if(num == 1){
                        c = new Choice(ob.getString("showStr"),false);
                    }else if(num == 4){
                        c = new Choice(ob.getString("sitename"));
                    }
                    // c would stay null in any other mode, but only modes 1 and 4 send tag 355.
                    setStrat.add(c);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * First step of the mode 3 chain: collects every row's showStr into the decoration group.
     */
    public void choiceBind(String obj){
        JSONObject cont = JSON.parseObject(obj);
        JSONObject data = JSON.parseObject(cont.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("row"));
        if(array!=null && array.size() >0){
            for(int i=0;i<array.size();i++){
                JSONObject ob = JSON.parseObject(array.get(i).toString());
                if(ob != null){
                    lablelist.add(ob.getString("showStr"));
                }
            }
        }
        // isSect -1 matches no grid position, so no cell of the new group is highlighted until the
        // user picks one.
        Choice c = new Choice(-1,"装修",lablelist);
        setStrat.add(c);
        // A fresh list is needed because the decoration Choice keeps a reference to the old one;
        // reusing it would let the orientation options leak into that group.
        lablelist = new ArrayList<String>();
        // 朝向接口
        setLoadingDiaLog(true);
        // The orientation request is sent only after the decoration reply is parsed, so decoration
        // is always row 0. The spinner is reopened because onSuccess has just closed it.
        _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=towards",357,this);
    }

    /**
     * Last step of the mode 3 chain: adds the orientation group from the server rows, then a floor
     * group built locally, and only then redraws the list.
     */
    public void choice(String obj) {
        JSONObject cont = JSON.parseObject(obj);
        JSONObject data = JSON.parseObject(cont.getString("data"));
        JSONArray array = JSON.parseArray(data.getString("row"));
        if(array!=null && array.size() >0){
            for(int i=0;i<array.size();i++){
                JSONObject ob = JSON.parseObject(array.get(i).toString());
                if(ob != null){
                    lablelist.add(ob.getString("showStr"));
                }
            }
        }
        Choice c = new Choice(-1,"朝向",lablelist);
        setStrat.add(c);
        lablelist = new ArrayList<String>();
        // The three floor options are fixed in code rather than fetched.
        lablelist.add("低楼层");
        lablelist.add("中楼层");
        lablelist.add("高楼层");
        Choice ch = new Choice(-1,"楼层",lablelist);
        setStrat.add(ch);
        // Leaves lablelist as an empty new list so the floor group keeps sole use of its own list.
        lablelist = new ArrayList<String>();
        otherAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.submit_btn:
                // Joins the checked tag names with commas in the order they were checked. For
                // example, checking "A" and then "B" gives "A,B". With nothing checked, the fixed
                // placeholder text is returned instead.
                if(num == 1){
                    for(int i=0;i<lablelist.size();i++){
                        if(lable.equals("")){
                            lable = lablelist.get(i);
                        }else{
                            lable = lable+","+lablelist.get(i);
                        }
                    }
                    if(lablelist.size() ==0){
                        lable = "请选择";
                    }
                    Intent intent = new Intent();
                    intent.putExtra("lable", lable);
                    // Tags come back under "lable" with result code 10001, and mode 3 uses 10003.
                    // Modes 2 and 4 have no submit button and return on a row tap instead.
                    setResult(10001, intent);
                    finish();
                }else if(num == 3){
                    Intent intent = new Intent();
                    // A group the user never touched is returned as an empty string.
                    intent.putExtra("deco", deco);
                    intent.putExtra("chaox", chaox);
                    intent.putExtra("floor", floor);
                    setResult(10003, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * One text row per Choice. Its own num field is the flag given at construction (1 tags, 4
     * station, 5 district) and hides the activity's num inside this class.
     */
    private class ChoiceAdapter extends BaseAdapter implements View.OnClickListener {
        private List<Choice> material;
        private Activity mContext;
        private LayoutInflater inflater;
        private int resourceId,num;

        public ChoiceAdapter(Activity context, List<Choice> list, int resourceId,int num) {
            this.material = list;
            this.mContext = context;
            this.num = num;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.material.size();
        }

        @Override
        public Object getItem(int position) {
            return this.material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item is read before the view is recycled, so the bound text always matches this
            // position.
            final Choice choice = (Choice) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.nameStr = (TextView) convertView.findViewById(R.id.listview_name);
                holder.check = (CheckBox) convertView.findViewById(R.id.plan_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(num == 1) {
                holder.nameStr.setText(choice.getNameStr());
                // The checkbox only shows the stored state; taps are caught on the name text, and
                // onClick flips the Choice and redraws.
                holder.check.setChecked(choice.getIscheck());
            }else{
                holder.nameStr.setText(choice.getNameStr());
                // Non-tag modes hide the checkbox; every row of such an adapter is hidden, so
                // recycled views never need it shown again.
                holder.check.setVisibility(View.GONE);
            }
            // The row position is stored on the text view so the single shared listener can find
            // its Choice.
            holder.nameStr.setTag(position);
            holder.nameStr.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            Choice s = material.get(tag);
            if(num == 1) {
                // A tap toggles the row, and lablelist is kept in step by adding or removing the
                // row's name.
                if (s.getIscheck()) {
                    s.setIscheck(false);
                    lablelist.remove(s.getNameStr());
                } else {
                    // With four tags already checked, a fifth tap shows an alert and returns
                    // before anything changes.
                    if(lablelist.size() ==4){
                        DialogBox.alert(mContext,"只能添加4个标签");
                        return;
                    }
                    s.setIscheck(true);
                    lablelist.add(s.getNameStr());
                }
                notifyDataSetChanged();
            }else if(num == 4){//地铁站
                // The station name is returned under "bway" with result code 100 and the screen
                // closes straight away.
                Intent intent = new Intent();
                intent.putExtra("bway", s.getNameStr());
                setResult(100, intent);
                finish();
            }else if(num==5){
                // The district name is returned under "cityarea" with result code 13565.
                Intent intent = new Intent();
                intent.putExtra("cityarea", s.getNameStr());
                setResult(13565, intent);
                finish();
            }
        }

        class ViewHolder {
            TextView nameStr;
            CheckBox check;
        }
    }
    /**
     * District names shown in mode 2, set by updateAreas.
     */
    private String[] areas ;
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String[] mProvinceDatas;
    /**
     * Filled by initProvinceDatas; each map is keyed by bare name: province to city names, city to
     * district names, district to zip code.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    /**
     * 更新区域
     * @param city
     */
    private void updateAreas(String city) {
        // A city missing from the asset data, including a null city, gets no array here; the list
        // then shows one row holding the city value itself. For example, a city with three
        // districts gives three rows, and an unknown city gives one.
        areas = mDistrictDatasMap.get(city);
        if (areas == null) {
            areas = new String[]{city};
        }
        for(int i = 0; i < areas.length; i++){
            Choice c = new Choice(areas[i]);
            setStrat.add(c);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 解析省市区的XML数据
     */
    protected void initProvinceDatas()
    {
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_base.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            // The SAX handler builds the province, city and district model tree, which is then
            // flattened into the maps below.
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            if (provinceList!= null && !provinceList.isEmpty()) {
                // The "current" fields are set to the first province, its first city and that
                // city's first district.
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList!= null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }
            // The keys are bare names, so a later city or district with the same name as an
            // earlier one replaces its entry.
            mProvinceDatas = new String[provinceList.size()];
            for (int i=0; i< provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j=0; j< cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size
                            ()];
                    for (int k=0; k<districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    /**
     * Grid cell adapter for one mode 3 group. It draws each option string and highlights the one
     * whose position equals isSelect.
     */
    private class RegionAdapter extends BaseAdapter{
        private List<String> material;
        private LayoutInflater inflater;
        private int resourceId, isSelect;

        public RegionAdapter(Context context, List<String> list, int resourceId, int isSelect) {
            this.material = list;
            this.isSelect = isSelect;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.material.size();
        }

        @Override
        public Object getItem(int position) {
            return this.material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView title;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                LinearLayout deco_linear = (LinearLayout) convertView.findViewById(R.id.deco_linear);
                title = (TextView) convertView.findViewById(R.id.func_tx);
                convertView.setTag(new ViewHolder(deco_linear, title));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                LinearLayout deco_linear = holder.deco_linear;
                title = holder.title_name;
            }
            // With isSelect at -1 no cell matches, so every option is drawn unselected.
            if (isSelect == position) {
                title.setTextColor(getResources().getColor(R.color.wuse37));
                title.setBackgroundResource(R.drawable.decobtnbkto);
            } else {
                title.setTextColor(getResources().getColor(R.color.wuse41));
                title.setBackgroundResource(R.drawable.decobtnbk);
            }
            title.setText(String.valueOf(getItem(position)));
            return convertView;
        }
        class ViewHolder {
            LinearLayout deco_linear;
            TextView title_name;

            public ViewHolder(LinearLayout deco_linear, TextView title_name) {
                this.deco_linear = deco_linear;
                this.title_name = title_name;
            }
        }
    }
    /**
     * Each row is one mode 3 group: its title plus a grid of options with one choice allowed.
     */
    private class OtherAdapter extends BaseAdapter{
        private List<Choice> material;
        private Activity mContext;
        private LayoutInflater inflater;
        private int resourceId;

        public OtherAdapter(Activity context, List<Choice> list, int resourceId) {
            this.material = list;
            this.mContext = context;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.material.size();
        }

        @Override
        public Object getItem(int position) {
            return this.material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Choice choice = (Choice) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.nameStr = (TextView) convertView.findViewById(R.id.listview_name);
                holder.grid = (GridViewScroll) convertView.findViewById(R.id.la_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameStr.setText(choice.getNameStr());
            // A new grid adapter is built on every bind. The selected index lives in the Choice,
            // so the highlight survives scrolling and rebinding.
            RegionAdapter adapter = new RegionAdapter(mContext,choice.getShowStr(),R.layout.home_house_choice_grid_item,choice.getIsSect());
            holder.grid.setAdapter(adapter);
            holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int psn, long arg3) {
                    // The tapped index is stored on the group, and the value goes to the field
                    // matching the row: 0 decoration, 1 orientation, 2 floor. This depends on the
                    // order the request chain added the rows.
                    choice.setIsSect(psn);
                    if (position == 0) {
                        deco = choice.getShowStr().get(psn);
                    } else if (position == 1) {
                        chaox = choice.getShowStr().get(psn);
                    } else if (position == 2) {
                        floor = choice.getShowStr().get(psn);
                    }
                    // The list is redrawn so the grid is rebuilt with the new highlight.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }


        class ViewHolder {
            TextView nameStr;
            GridViewScroll grid;
        }
    }
    /**
     * Row model shared by both adapters: nameStr is the visible text, ischeck is used by tag rows,
     * and isSect with showStr describe a mode 3 group.
     */
    private class Choice {
        private int isSect;
        private String nameStr;
        private boolean ischeck;
        private List<String> showStr;
        public int getIsSect() {
            return isSect;
        }

        public void setIsSect(int isSect) {
            this.isSect = isSect;
        }

        public List<String> getShowStr() {
            return showStr;
        }

        public String getNameStr() {
            return nameStr;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }

        public boolean getIscheck() {
            return ischeck;
        }

        /**
         * Plain rows built this way keep isSect at 0 and showStr null; only ChoiceAdapter uses
         * them, and it reads neither field.
         */
        public Choice(String nameStr) {
            this.nameStr = nameStr;
        }

        public Choice(String nameStr, boolean ischeck) {
            this.nameStr = nameStr;
            this.ischeck = ischeck;
        }

        public Choice(int isSect, String nameStr, List<String> showStr) {
            this.isSect = isSect;
            this.nameStr = nameStr;
            this.showStr = showStr;
        }
    }

}
