/*
 * Drives a province, city and district picker over one ListView. loadData parses province_base.xml
 * from assets once into provinceList. Each of showProvinces, showCities and showDistricts sets
 * level, refills the shared names list and updates the path text. onItemClick uses level and the
 * current province or city to turn the tapped position back into a model, then either goes one
 * level down or calls choose, which returns or saves the result according to num and finishes.
 * Back presses climb the levels before leaving the screen.
 */
package com.mobile.cloudcubic.home.city;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.push.house.entity.ProvinceModel;
import com.mobile.cloudcubic.home.push.house.entity.XmlParserHandler;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 选择城市：按 省 → 市（→ 区/县）逐级选择，数据来自 assets/province_base.xml。
 * 传入 Bundle "data" 的 num：
 * 2 装修公司切换城市：选到市为止，保存到 SharedPreferences("cloudcity") 的 cityarea，并置 Utils.DECO_COMPANY = 1；
 * 3 房源地址：选到区/县为止，以结果码 20023 返回 city（市）、cityarea（区/县）。
 */
public class CityPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private int num;
    private TextView pathTx;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter keeps this same list object, so every show method clears and refills it and then
     * calls notifyDataSetChanged instead of assigning a new list.
     */
    private List<String> names = new ArrayList<>();
    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel currentProvince;
    private CityModel currentCity;
    /**
     * 0 省、1 市、2 区/县
     */
    private int level = 0;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_picker_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        // With no data bundle, num is 0, which choose handles like every value other than 3: the
        // city is saved to preferences, not returned.
        num = data == null ? 0 : data.getInt("num");
        pathTx = (TextView) findViewById(R.id.city_picker_path_tx);
        listView = (ListView) findViewById(R.id.city_picker_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
        showProvinces();
    }

    private void loadData() {
        try {
            InputStream input = getAssets().open("province_base.xml");
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // Runs only when parsing succeeds; on failure provinceList keeps its initial empty
            // list, so the screen shows no provinces behind the alert.
            provinceList = handler.getDataList();
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "城市数据读取失败");
        }
    }

    private void showProvinces() {
        level = 0;
        currentProvince = null;
        currentCity = null;
        names.clear();
        for (ProvinceModel province : provinceList) {
            names.add(province.getName());
        }
        pathTx.setText("请选择省份");
        adapter.notifyDataSetChanged();
    }

    private void showCities(ProvinceModel province) {
        level = 1;
        currentProvince = province;
        currentCity = null;
        names.clear();
        for (CityModel city : province.getCityList()) {
            names.add(city.getName());
        }
        pathTx.setText(province.getName() + " > 请选择城市");
        adapter.notifyDataSetChanged();
    }

    private void showDistricts(CityModel city) {
        level = 2;
        currentCity = city;
        names.clear();
        for (DistrictModel district : city.getDistrictList()) {
            names.add(district.getName());
        }
        // currentProvince was set by showCities, the only way to reach level 1, so it is non-null
        // here.
        pathTx.setText(currentProvince.getName() + " > " + city.getName() + " > 请选择区/县");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (level == 0) {
            showCities(provinceList.get(position));
        } else if (level == 1) {
            // The position indexes currentProvince's city list, which showCities copied into names
            // in the same order.
            CityModel city = currentProvince.getCityList().get(position);
            // Districts are offered only in mode 3, and only when the city's list is non-null and
            // non-empty; otherwise the city itself is chosen.
            if (num == 3 && city.getDistrictList() != null && city.getDistrictList().size() > 0) {
                showDistricts(city);
            } else {
                // The city name fills both arguments, so a mode-3 caller picking a city without
                // districts gets city and cityarea equal.
                choose(city.getName(), city.getName());
            }
        } else {
            choose(currentCity.getName(), currentCity.getDistrictList().get(position).getName());
        }
    }

    /**
     * 选定城市
     */
    private void choose(String city, String cityarea) {
        // Mode 3 returns the city and district with result code 20023. Every other num stores the
        // city name, never a district, under cityarea and sets Utils.DECO_COMPANY.
        if (num == 3) {
            Intent intent = new Intent();
            intent.putExtra("city", city);
            intent.putExtra("cityarea", cityarea);
            setResult(20023, intent);
        } else {
            SharedPreferences sharedCity = getSharedPreferences("cloudcity", Context.MODE_PRIVATE);
            sharedCity.edit().putString("cityarea", city).apply();
            Utils.DECO_COMPANY = 1;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Each press climbs one level, and the show methods reset the deeper selection; only at
        // the province level does the activity close.
        if (level == 2) {
            showCities(currentProvince);
        } else if (level == 1) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object result, int requestCode) {
    }

    @Override
    protected String setTitleString() {
        return "选择城市";
    }

    @Override
    protected void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onIntentClick(View v) {
    }
}
