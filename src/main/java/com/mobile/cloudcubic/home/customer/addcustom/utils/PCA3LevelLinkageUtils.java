/*
 * Shows a bottom-anchored dialog with three linked WheelViews for a province, a city and a
 * district, and passes the chosen names to a SelectPCAI callback when the confirm text is tapped.
 * showDayDialog first fills the shared lists and maps from a JSON response string. It then
 * replaces the default names with any saved province, city and area preferences, and preselects
 * the wheels by substring match. Each wheel's listeners refill the wheels below it and keep the
 * current-name fields in step, while isScroll makes confirm ignore taps during a scroll and for
 * 400 ms after it. A second loader builds the same structures from an XML asset with SAX, adding
 * suffixes to the names.
 */
package com.mobile.cloudcubic.home.customer.addcustom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.CityModel;
import com.mobile.cloudcubic.home.city.DistrictModel;
import com.mobile.cloudcubic.home.push.house.entity.ProvinceModel;
import com.mobile.cloudcubic.home.push.house.entity.XmlParserHandler;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 省市区联动
 */
public class PCA3LevelLinkageUtils {

    /**
     * Province names in wheel order; the same strings are the keys of mCitisDatasMap and the first
     * half of every district key, so the three structures must use identical spellings.
     */
    private ArrayList<String> mProvinceDatas = new ArrayList<>();//省名
    /**
     * Maps a province name to its city names, in the order the city wheel shows them.
     */
    private Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<>();//市名
    /**
     * Maps districtKey(province, city) to that city's district names in wheel order.
     */
    private Map<String, ArrayList<String>> mDistrictDatasMap = new HashMap<>();//区域名
    /**
     * Filled only by the XML loader and keyed by district name alone, so a later district with the
     * same name replaces an earlier zip code.
     */
    private Map<String, String> mZipcodeDatasMap = new HashMap<>();//邮政编码
    /**
     * Set by any wheel's selecting callback and cleared 400 ms after a selection ends; confirm
     * taps are dropped while it is true.
     */
    private boolean isScroll;
    /**
     * Runs the delayed resets of isScroll and the confirm text color.
     */
    private Handler handler;
    /**
     * Replaced by each showDayDialog call; the confirm handler dismisses it.
     */
    public AlertDialog dialog;

    /**
     * Null until a loader, a saved preference or a wheel sets it; it is also the key for the city
     * list that the city and district listeners read.
     */
    private String mCurrentProviceName;//当前省的名称

    private String mCurrentCityName;//当前市的名称

    /**
     * Starts empty rather than null, so a callback made with no district data gets an empty
     * string.
     */
    private String mCurrentDistrictName = "";//当前区的名称

    private String mCurrentZipCode = "";//当前区的邮政编码

    public PCA3LevelLinkageUtils() {
        // Bound to the looper of the constructing thread, which must have one; the delayed
        // runnables touch the confirm view, so this is normally the UI thread.
        handler = new Handler(Looper.myLooper());
    }

    /**
     * Order matters: data is loaded before any wheel gets a list, and saved preferences are read
     * after loading so they replace the defaults the loader took from the first row. Returns this
     * so the caller can reach the dialog field.
     */
    public PCA3LevelLinkageUtils showDayDialog(Context context, final SelectPCAI timeI, String resultStr) {
        dialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        initProvinceDatas(context, resultStr);// 初始化数据
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.home_bottom_day_dialog, null);
        // 初始化控件
        final WheelView wheelDay = (WheelView) viewDialog.findViewById(R.id.wheelView_day);
        final WheelView wheelCity = (WheelView) viewDialog.findViewById(R.id.wheelView_hour);
        final WheelView wheelArea = (WheelView) viewDialog.findViewById(R.id.wheelView_time);
        final TextView confirmTv = (TextView) viewDialog.findViewById(R.id.tv_confirm);

        // The cast requires context to be an Activity. Only non-empty saved values replace the
        // defaults, and they may be partial names that the matching loop further down resolves to
        // full entries.
        HashMap<String,String> valueMaps = SharePreferencesUtils.getBasePreferencesStrGroup((Activity) context,new String[]{"province", "city", "area"});
        if(!TextUtils.isEmpty(valueMaps.get("province")))
            mCurrentProviceName = valueMaps.get("province");
        if(!TextUtils.isEmpty(valueMaps.get("city")))
            mCurrentCityName = valueMaps.get("city");
        if(!TextUtils.isEmpty(valueMaps.get("area")))
            mCurrentDistrictName = valueMaps.get("area");
        wheelDay.setCyclic(false);
        wheelDay.setData(mProvinceDatas);
        wheelDay.setOnSelectListener(new WheelView.OnSelectListener() {
            // When a province scroll ends, the city wheel is refilled with that province's cities
            // (an empty list if none are mapped) and reset to the first entry, then the district
            // wheel is refilled for that first city. Example: provinces ["A省","B省"], id 1 with
            // cities ["X市","Y市"] selects "X市" and districts from "B省|X市".
            @Override
            public void endSelect(int id, String text) {
                // 400 ms later isScroll is cleared and the full confirm color restored; the city
                // and district listeners schedule the same reset.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    wheelCity.refreshData(mCitisDatasMap.get(mProvinceDatas.get(id))==null
                            ?new ArrayList<String>()
                            :mCitisDatasMap.get(mProvinceDatas.get(id)));
                    wheelCity.setDefault(0);
                    ArrayList<String> cities = mCitisDatasMap.get(mProvinceDatas.get(id));
                    // With no cities, firstCity is empty and the key becomes e.g. "B省|", which
                    // normally matches no entry, so the district wheel is emptied.
                    String firstCity = cities == null || cities.isEmpty() ? "" : cities.get(0);
                    ArrayList<String> districts = mDistrictDatasMap.get(districtKey(mProvinceDatas.get(id), firstCity));
                    wheelArea.refreshData(districts==null
                            ?new ArrayList<String>()
                            :districts);
                    wheelArea.setDefault(0);
                    // The province, city and district names are recorded only after both child
                    // wheels are refilled. If the lookups throw, the previous names are kept.
                    mCurrentProviceName = mProvinceDatas.get(id);
                    mCurrentCityName = firstCity;
                    mCurrentDistrictName = districts == null || districts.isEmpty() ? "" : districts.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // While the province wheel moves only the province name is tracked, and the city and
            // district names still belong to the old province; confirm cannot report that mix
            // because isScroll is set in this same callback.
            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                // #501F79FF is ARGB with alpha 0x50 (about 31% opaque), dimming the confirm text
                // while taps are ignored.
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentProviceName = mProvinceDatas.get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        wheelCity.setCyclic(false);
        // Filled with the cities of the default or saved province; if the saved name is only part
        // of an entry this lookup misses, and the matching loop below refills the wheel.
        wheelCity.setData(mCitisDatasMap.get(mCurrentProviceName));
        wheelCity.setOnSelectListener(new WheelView.OnSelectListener() {
            // City lists are found through mCurrentProviceName, so this relies on that field
            // naming the list the city wheel shows. Example: province "A省" with cities
            // ["X市","Y市"], id 1 refills districts from "A省|Y市" and takes its first district. A
            // province without a city list throws here and the exception is only logged.
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    ArrayList<String> districts = mDistrictDatasMap.get(districtKey(mCurrentProviceName, mCitisDatasMap.get(mCurrentProviceName).get(id)));
                    wheelArea.refreshData(districts==null
                            ?new ArrayList<String>()
                            :districts);
                    wheelArea.setDefault(0);
                    mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(id);
                    mCurrentDistrictName = districts == null || districts.isEmpty() ? "" : districts.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wheelArea.setCyclic(false);
        // The district list is keyed by province and city name together.
        wheelArea.setData(mDistrictDatasMap.get(districtKey(mCurrentProviceName, mCurrentCityName)));
        wheelArea.setOnSelectListener(new WheelView.OnSelectListener() {
            // The index is resolved against the list for the current province and city, which the
            // province and city listeners keep matching what this wheel shows.
            @Override
            public void endSelect(int id, String text) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                        confirmTv.setTextColor(Color.parseColor("#1F79FF"));
                    }
                }, 400);
                try {
                    mCurrentDistrictName = mDistrictDatasMap.get(districtKey(mCurrentProviceName, mCurrentCityName)).get(id);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void selecting(int id, String text) {
                isScroll = true;
                confirmTv.setTextColor(Color.parseColor("#501F79FF"));
                try {
                    mCurrentDistrictName = mDistrictDatasMap.get(districtKey(mCurrentProviceName, mCurrentCityName)).get(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a scroll or within 400 ms after it stops do nothing, and the dialog
                // stays open.
                if (isScroll) return;
                timeI.selectPCA(mCurrentProviceName, mCurrentCityName, mCurrentDistrictName);
                dialog.dismiss();
            }
        });

        // Matching is by substring and the first entry containing the saved name wins, e.g. a
        // saved "A" selects "A省"; an empty name skips its level, and each level is tried only
        // after its parent matched.
        for (int i = 0; i < mProvinceDatas.size(); i++) {
            if (!TextUtils.isEmpty(mCurrentProviceName) && mProvinceDatas.get(i).contains(mCurrentProviceName)) {
                mCurrentProviceName = mProvinceDatas.get(i);
                wheelCity.refreshData(mCitisDatasMap.get(mCurrentProviceName));
                wheelDay.setDefault(i);
                // The city and district loops use the matched list entries as map keys, since the
                // saved names may be only substrings of them.
                for (int j = 0; j < mCitisDatasMap.get(mCurrentProviceName).size(); j++) {
                    if (!TextUtils.isEmpty(mCurrentCityName) && mCitisDatasMap.get(mCurrentProviceName).get(j).contains(mCurrentCityName)) {
                        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(j);
                        wheelArea.refreshData(mDistrictDatasMap.get(districtKey(mCurrentProviceName, mCurrentCityName)));
                        wheelCity.setDefault(j);
                        for (int k = 0; k < mDistrictDatasMap.get(districtKey(mCurrentProviceName, mCurrentCityName)).size(); k++) {
                            if (!TextUtils.isEmpty(mCurrentDistrictName) && mDistrictDatasMap.get(districtKey(mCurrentProviceName, mCurrentCityName)).get(k).contains(mCurrentDistrictName)) {
                                // Only the wheel position is set; mCurrentDistrictName keeps the
                                // saved value instead of the full entry, and that value is what
                                // confirm reports unless the district wheel is moved.
                                wheelArea.setDefault(k);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }

        // The same 400 ms reset used after a selection ends, so confirm starts enabled and in full
        // color.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScroll = false;
                confirmTv.setTextColor(Color.parseColor("#1F79FF"));
            }
        }, 400);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The content view is set after show(), since an AlertDialog builds its own layout when
        // first shown and would replace a view set earlier.
        dialog.setContentView(viewDialog);
        // Anchors the window at the bottom and stretches it to full width, so the wheels appear as
        // a bottom sheet.
        Window ddlgWindow = dialog.getWindow();
        ddlgWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lParams = ddlgWindow.getAttributes();
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        ddlgWindow.setAttributes(lParams);
        return this;
    }

    /**
     * Receives the names held when confirm is tapped; the district may be empty, and the province
     * or city can be null when neither the data nor the preferences supplied one.
     */
    public interface SelectPCAI {
        void selectPCA(String province, String city, String district);
    }

    /**
     * Key of mDistrictDatasMap: province and city together, since city names repeat across provinces.
     */
    private static String districtKey(String province, String city) {
        // Example: districtKey("A省", "X市") returns "A省|X市"; a null city gives "A省|null".
        return province + "|" + city;
    }

    /**
     * 解析省市区的XML数据
     */

    private void initProvinceDatas(Context mContext) {
        // Reads province_base.xml from the assets with SAX, and XmlParserHandler collects
        // ProvinceModel objects with their cities and districts. Any failure, such as an empty
        // name or a first city with no districts, is caught as a Throwable and logged, keeping
        // whatever was added so far.
        AssetManager assets = mContext.getAssets();

        try {
            InputStream input = assets.open("province_base.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                // The last character decides the suffix: a name ending in 区 is kept, the four
                // listed names get 市, and every other name gets 省; the loop below uses the same
                // rule, so the default equals a list entry.
                if (provinceList.get(0).getName().substring(provinceList.get(0).getName().length() - 1, provinceList.get(0).getName().length()).contains("区")) {
                    mCurrentProviceName = provinceList.get(0).getName();
                } else {
                    if (provinceList.get(0).getName().equals("北京") || provinceList.get(0).getName().equals("天津") ||
                            provinceList.get(0).getName().equals("上海") || provinceList.get(0).getName().equals("重庆")) {
                        mCurrentProviceName = provinceList.get(0).getName() + "市";
                    } else {
                        mCurrentProviceName = provinceList.get(0).getName() + "省";
                    }
                }

                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    if (cityList.get(0).getName().substring(cityList.get(0).getName().length() - 1, cityList.get(0).getName().length()).contains("市")) {
                        mCurrentCityName = cityList.get(0).getName();
                    } else {
                        mCurrentCityName = cityList.get(0).getName() + "市";
                    }

                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    // An empty district list for the first city throws here and ends the whole
                    // load.
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                if (provinceList.get(i).getName().substring(provinceList.get(i).getName().length() - 1, provinceList.get(i).getName().length()).contains("区")) {
                    mProvinceDatas.add(provinceList.get(i).getName());
                } else {
                    if (provinceList.get(i).getName().equals("北京") || provinceList.get(i).getName().equals("天津") ||
                            provinceList.get(i).getName().equals("上海") || provinceList.get(i).getName().equals("重庆")) {
                        mProvinceDatas.add(provinceList.get(i).getName() + "市");
                    } else {
                        mProvinceDatas.add(provinceList.get(i).getName() + "省");
                    }
                }
                List<CityModel> cityList = provinceList.get(i).getCityList();
                ArrayList<String> cityNames = new ArrayList<>();
                // A city name is kept if it ends in 市 or 区 and otherwise gets 市 appended, e.g. a
                // bare "X" becomes "X市".
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    if (cityList.get(j).getName().substring(cityList.get(j).getName().length() - 1, cityList.get(j).getName().length()).contains("市")
                            || cityList.get(j).getName().substring(cityList.get(j).getName().length() - 1, cityList.get(j).getName().length()).contains("区")) {
                        cityNames.add(cityList.get(j).getName());
                    } else {
                        cityNames.add(cityList.get(j).getName() + "市");
                    }

                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();

                    ArrayList<String> districtNames = new ArrayList<>();

                    DistrictModel[] districtArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        districtArray[k] = districtModel;
                        districtNames.add(districtModel.getName());
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(districtKey(mProvinceDatas.get(i), cityNames.get(j)), districtNames);
                }

                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(mProvinceDatas.get(i), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析省市区的json数据
     */

    private void initProvinceDatas(Context mContext, String resultStr) {
        // Expects status 200 and a data object whose rows array holds one single-key object per
        // province, mapping the province name to an array of single-key city objects whose values
        // are district name arrays. Example: a row {"A省":[{"X市":["D1","D2"]}]} adds province "A省",
        // cities ["X市"] and districts ["D1","D2"] under "A省|X市". Any other status leaves
        // everything empty, and parse failures are logged, keeping what was filled.
        try {
            JSONObject jsonObject = Utils.jsonIsTrue(resultStr);
            int statusCode = jsonObject.getIntValue("status");
            if (statusCode == 200) {
                String data = jsonObject.getString("data");
                JSONObject send = JSON.parseObject(data);
                JSONArray obj = JSON.parseArray(send.getString("rows"));
                for (int i = 0; i < obj.size(); i++) {
                    //初始化默认选中的省、市、区
                    JSONObject province = JSON.parseObject(obj.getString(i));
                    if (province != null) {
                        // keySet().toString() gives "[A省]" for a one-key object, and stripping the
                        // brackets leaves the name; with several keys the result would be a
                        // comma-joined string, so each object must hold exactly one key.
                        JSONArray cityObj = province.getJSONArray(province.keySet().toString().replace("[", "").replace("]", ""));
                        // The first row, first city and first district become the default names,
                        // which saved preferences may replace later.
                        if (i == 0) {
                            mCurrentProviceName = province.keySet().toString().replace("[", "").replace("]", "");
                        }
                        mProvinceDatas.add(province.keySet().toString().replace("[", "").replace("]", ""));
                        ArrayList<String> cityName = new ArrayList<>();
                        for (int j = 0; j < cityObj.size(); j++) {
                            JSONObject city = JSON.parseObject(cityObj.get(j).toString());
                            if (city != null) {
                                JSONArray areaObj = city.getJSONArray(city.keySet().toString().replace("[", "").replace("]", ""));
                                if (i == 0 && j == 0) {
                                    mCurrentCityName = city.keySet().toString().replace("[", "").replace("]", "");
                                }
                                cityName.add(city.keySet().toString().replace("[", "").replace("]", ""));
                                ArrayList<String> areaName = new ArrayList<>();
                                for (int m = 0; m < areaObj.size(); m++) {
                                    if (i == 0 && j == 0 && m == 0) {
                                        mCurrentDistrictName = areaObj.get(m).toString();
                                    }
                                    areaName.add(areaObj.get(m).toString());
                                }
                                // 市-区/县的数据，保存到mDistrictDatasMap
                                mDistrictDatasMap.put(districtKey(mProvinceDatas.get(i), cityName.get(j)), areaName);
                            }
                        }
                        // 省-市的数据，保存到mCitisDatasMap
                        mCitisDatasMap.put(mProvinceDatas.get(i), cityName);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
