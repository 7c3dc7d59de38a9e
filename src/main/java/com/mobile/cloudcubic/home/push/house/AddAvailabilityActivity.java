/*
 * Lets a user publish a new house listing, post a request with relase_type=1, or edit an existing
 * listing, and sends the form to the houseresuorce.ashx handler. onCreate reads num from the
 * "data" bundle to pick the mode and shows the matching price rows. It then requests either the
 * default location (357) or the listing detail (355), and Bind copies the detail reply into the
 * form. Choices for labels, subway, decoration/orientation/floor and city come back from child
 * screens through onActivityResult under request code 1010, told apart by result code. Submitting
 * uploads the locally picked images (20840), then setloadpath builds the form map and posts it
 * (20872), while typetrue blocks a second submit until a failure re-arms it.
 */
package com.mobile.cloudcubic.home.push.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.CityPickerActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布房源
 */
public class AddAvailabilityActivity extends BaseActivity implements View.OnClickListener {
    private EditText adddepobeizhu_ed;
    private EditText input_titlename;
    private EditText input_housetype;
    private EditText input_houseoffice;
    private EditText input_housearea;
    private EditText input_detailaddress;
    private EditText input_price;
    private EditText input_monthly;
    private EditText input_years;
    private EditText input_quarters;
    private EditText input_contactname;
    private EditText input_contactmoblie;
    private TextView choic_address;
    private TextView chice_lable;
    private TextView chice_metro;
    private TextView choic_other;

    private TextView houadtype1;
    private TextView houadtype2;
    private TextView houadtype3;
    private TextView houadtype4;

    private TextView monthly_price;
    private LinearLayout housetype_linear;
    private LinearLayout prices_linear;
    private LinearLayout monthly_linear;
    private LinearLayout years_linear;
    private LinearLayout quarters_linear;
    private LinearLayout findroom;

    private Button submit_btn;
    private Button preservation_btn;


    /**
     * Listing type sent as the type query parameter, "0" to "3": set by the houadtype buttons,
     * taken from the bundle when num is 1, or derived from the title in edit mode.
     */
    private String type;
    private String title;
    /**
     * Screen mode from the launching bundle: 1 adds a listing, 3 adds with relase_type=1 and shows
     * the findroom panel, and any other value edits the listing with this id.
     */
    private int num;

    /**
     * Listing id, used only in edit mode for the detail request and the edit post.
     */
    private int id;
    /**
     * Raw decoration, orientation and floor picks, where "--" marks no value; setloadpath strips
     * it before encoding them into the other field.
     */
    private String deco = "";
    private String chaox = "";
    private String floor = "";
    /**
     * Chosen city; an empty string means none is chosen, which blocks both submitting and the
     * subway lookup.
     */
    private String city = "";
    /**
     * County sent along with city; cleared when the city picker returns the same name for both.
     */
    private String cityarea;
    private TextView housetype_text;
    private TextView housearea_text;
    /**
     * Labels from the detail reply joined with the full-width comma for display.
     */
    private String lablenum = "";

    private ImageSelectView mSelectView;
    /**
     * Images already on the server (URLs that include the domain), kept apart from local files so
     * they are not uploaded again.
     */
    private ArrayList<String> gallPics;
    private boolean isReplace;
    /**
     * Which button started the submit: 1 for submit_btn, 2 for preservation_btn, which adds
     * addType=save to the post URL.
     */
    private int referenceValue;
    /**
     * Lets only one submit run at a time: cleared when a submit starts, set again on any request
     * failure or on a non-200 reply to the post.
     */
    private boolean typetrue = true;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_house_houaddavail_main);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");
        initView();
        // Titles other than the two checked here leave the rows as the layout defines them.
        if (num == 1) {
            title = bundle.getString("title");
            type = bundle.getString("type");
            if (title.equals("房屋出租")) {
                prices_linear.setVisibility(View.GONE);
                monthly_linear.setVisibility(View.VISIBLE);
                years_linear.setVisibility(View.GONE);
                quarters_linear.setVisibility(View.GONE);
                monthly_price.setText("元");
            } else if (title.equals("出售商铺写字楼")) {
                housetype_linear.setVisibility(View.GONE);
                prices_linear.setVisibility(View.GONE);
                monthly_linear.setVisibility(View.VISIBLE);
                years_linear.setVisibility(View.GONE);
                quarters_linear.setVisibility(View.GONE);
                monthly_price.setText("万元");
            }
            setTitleContent(title);
            setLoadingDiaLog(true);
            // Default location request; onSuccess fills city and cityarea from its reply.
            _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=prov", 357, this);
        } else if (num == 3) {
            title = bundle.getString("title");
            setTitleContent(title);
            findroom.setVisibility(View.VISIBLE);
            housearea_text.setText(" ");
            housetype_text.setText(" ");
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=prov", 357, this);
        } else {
            id = bundle.getInt("id");
            title = bundle.getString("title");
            setTitleContent("编辑房源");
            if (title.equals("租房")) {
                prices_linear.setVisibility(View.GONE);
                monthly_linear.setVisibility(View.VISIBLE);
                years_linear.setVisibility(View.GONE);
                quarters_linear.setVisibility(View.GONE);
                monthly_price.setText("元");
            } else if (title.equals("商铺写字楼")) {
                housetype_linear.setVisibility(View.GONE);
                prices_linear.setVisibility(View.GONE);
                monthly_linear.setVisibility(View.VISIBLE);
                years_linear.setVisibility(View.GONE);
                quarters_linear.setVisibility(View.GONE);
                monthly_price.setText("万元");
            }
            if (title.equals("租房")) {
                type = "2";
            } else if (title.equals("商铺写字楼")) {
                type = "3";
            } else if (title.equals("新房")) {
                type = "0";
            } else {
                type = "1";
            }
            setLoadingDiaLog(true);
            // Bind fills city from the detail reply, so no location request is made in this mode.
            _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=detail&id=" + id, 355, this);
        }
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Rebuilds gallPics from the current grid on each tap. Server URLs stay in gallPics and
        // count against the limit, and local paths go to the selector as its initial choice. With
        // 3 server images the selector allows 9 - 3 = 6 picks, so the grid stays within 9.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                gallPics.clear();
                ArrayList<String> strings = new ArrayList<>();
                int replacesize = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    String photoString = mSelectView.getResults().get(i);
                    if (!Utils.mIncluteDomainUrl(photoString)) {
                        strings.add(mSelectView.getResults().get(i));
                    } else {
                        replacesize += 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(AddAvailabilityActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - replacesize);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list",
                        strings);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        // Both the camera click and Bind add to gallPics, so it must exist before either of them
        // runs.
        gallPics = new ArrayList<>();
        submit_btn.setOnClickListener(this);
        preservation_btn.setOnClickListener(this);
        choic_address.setOnClickListener(this);
        chice_lable.setOnClickListener(this);
        chice_metro.setOnClickListener(this);
        choic_other.setOnClickListener(this);
        houadtype1.setOnClickListener(this);
        houadtype2.setOnClickListener(this);
        houadtype3.setOnClickListener(this);
        houadtype4.setOnClickListener(this);
    }

    /**
     * Binds every view field; onCreate calls it before touching any row, so it has to run first.
     */
    void initView() {
        submit_btn = (Button) findViewById(R.id.submit_btn);
        preservation_btn = (Button) findViewById(R.id.preservation_btn);
        choic_address = (TextView) findViewById(R.id.choic_address);
        chice_lable = (TextView) findViewById(R.id.chice_lable);
        chice_metro = (TextView) findViewById(R.id.chice_metro);
        choic_other = (TextView) findViewById(R.id.choic_other);

        monthly_price = (TextView) findViewById(R.id.monthly_price);
        housetype_linear = (LinearLayout) findViewById(R.id.housetype_linear);
        prices_linear = (LinearLayout) findViewById(R.id.prices_linear);
        monthly_linear = (LinearLayout) findViewById(R.id.monthly_linear);
        years_linear = (LinearLayout) findViewById(R.id.years_linear);
        quarters_linear = (LinearLayout) findViewById(R.id.quarters_linear);
        findroom = (LinearLayout) findViewById(R.id.findroom);

        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed); //房源描述
        input_titlename = (EditText) findViewById(R.id.input_titlename); //标题名称
        input_housetype = (EditText) findViewById(R.id.input_housetype);//户型
        input_houseoffice = (EditText) findViewById(R.id.input_houseoffice);//厅
        input_housearea = (EditText) findViewById(R.id.input_housearea);//楼盘面积
        input_detailaddress = (EditText) findViewById(R.id.input_detailaddress);//详细地址
        input_price = (EditText) findViewById(R.id.input_price);//房价
        input_monthly = (EditText) findViewById(R.id.input_monthly);//租金/月
        input_years = (EditText) findViewById(R.id.input_years); //使用年限
        input_quarters = (EditText) findViewById(R.id.input_quarters); //小区名称
        input_contactname = (EditText) findViewById(R.id.input_contactname); //联系人姓名
        input_contactmoblie = (EditText) findViewById(R.id.input_contactmoblie); //联系方式

        houadtype1 = (TextView) findViewById(R.id.houadtype1);
        houadtype2 = (TextView) findViewById(R.id.houadtype2);
        houadtype3 = (TextView) findViewById(R.id.houadtype3);
        houadtype4 = (TextView) findViewById(R.id.houadtype4);
        housetype_text = (TextView) findViewById(R.id.housetype_text);
        housearea_text = (TextView) findViewById(R.id.housearea_text);
    }

    /**
     * Clears the typed fields when the user switches listing type. setloadpath reads every field
     * whether or not its row is visible, so without this a price typed under one type would be
     * joined into salePrice with the other type's rent. The description and address are kept.
     */
    void nullViewValue() {
        input_titlename.setText("");
        input_monthly.setText(""); //租金/月
        input_price.setText("");//价格
        input_housetype.setText(""); //户型
        input_houseoffice.setText(""); //厅
        choic_other.setText(""); //装修
        input_years.setText(""); //使用年限
        input_housearea.setText(""); //楼盘面积
        input_quarters.setText(""); //小区名称
        input_detailaddress.setText(""); //详细地址
        chice_metro.setText(""); //地铁
        input_contactname.setText(""); //联系人姓名
        input_contactmoblie.setText(""); //联系方式
        if (gallPics.size() > 0) {
            mSelectView.setResults(new ArrayList<String>());
        }
        chice_lable.setText(""); //标签
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // 357 is the default location. An empty city shows the 请选择 prompt, which has length, so
        // the submit check rejects it through its city test instead.
        if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                city = data.getString("city");
                cityarea = data.getString("county");
                if (city.equals("")) {
                    choic_address.setText("请选择");
                } else {
                    choic_address.setText(city + " " + cityarea);
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                metroBind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Utils.ISDISCIP = 1;
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                typetrue = true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {
            setloadpath(result);
        }
    }

    /**
     * Any failed request, including the upload or the post, re-arms typetrue so the user can
     * submit again.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Opens MetroActivity only when the city's row array has entries; an empty array shows a
     * notice and a missing one does nothing. The chosen line comes back under request 1010 with
     * result 10012.
     */
    public void metroBind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        JSONArray zhezhong = JSON.parseArray(object.getString("row"));
        if (zhezhong != null) {
            if (zhezhong.size() > 0) {
                Intent intent = new Intent(this, MetroActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("city", city);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 1010);
            } else {
                DialogBox.alert(this, "当前城市暂未开放地铁线路");
            }
        }
    }


    /**
     * Highlights the first view as the chosen type and resets the other three, so callers pass the
     * tapped button first.
     */
    void isButton(TextView textView_one, TextView textView_two, TextView textView_three, TextView textView_four) {
        textView_one.setBackgroundResource(R.drawable.decobtnbkto);
        textView_one.setTextColor(getResources().getColor(R.color.wuse37));
        textView_two.setBackgroundResource(R.drawable.decobtnbk);
        textView_two.setTextColor(getResources().getColor(R.color.wuse41));
        textView_three.setBackgroundResource(R.drawable.decobtnbk);
        textView_three.setTextColor(getResources().getColor(R.color.wuse41));
        textView_four.setBackgroundResource(R.drawable.decobtnbk);
        textView_four.setTextColor(getResources().getColor(R.color.wuse41));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.submit_btn:
                // Both buttons check the same things in the same order: description, then title,
                // then address. The address check also needs a chosen city, so the placeholder
                // prompt does not pass it.
                if (adddepobeizhu_ed.length() < 1) {
                    DialogBox.alert(this, "请输入房源概况！");
                    return;
                } else if (input_titlename.length() < 1) {
                    DialogBox.alert(this, "请输入标题！");
                    return;
                } else if (choic_address.getText().toString().length() < 1 || city.equals("")) {
                    DialogBox.alert(this, "请选择地址！");
                } else {
                    // volleyUpload is called even when no local image is left; its reply under
                    // 20840 is what leads on to setloadpath.
                    if (typetrue) {
                        typetrue = false;
                        referenceValue = 1;
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < mSelectView.getResults().size(); i++) {
                            String photoString = mSelectView.getResults().get(i);
                            if (!Utils.mIncluteDomainUrl(photoString)) {
                                strings.add(mSelectView.getResults().get(i));
                            }
                        }
                        if (strings.size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        _Volley().volleyUpload(strings, 20840, this);
                    }
                }
                break;
            // Label picker, which answers with result 10001.
            case R.id.chice_lable:
                intent = new Intent(this, ChoiceActivity.class);
                bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 1010);
                break;
            // Checks that the city has subway lines before any picker opens; the reply goes to
            // metroBind.
            case R.id.chice_metro:
                if (city.equals("")) {
                    DialogBox.alert(this, "请先选择地址城市");
                    return;
                }
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=subwayline&city=" + city, 732, this);
                break;
            // City picker, which answers with result 20023 carrying city and cityarea.
            case R.id.choic_address:
                intent = new Intent(this, CityPickerActivity.class);
                bundle = new Bundle();
                bundle.putInt("num", 3);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 1010);
                break;
            // Decoration, orientation and floor picker, which answers with result 10003.
            case R.id.choic_other:
                intent = new Intent(this, ChoiceActivity.class);
                bundle = new Bundle();
                bundle.putInt("num", 3);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 1010);
                break;
            // Types 0 and 1 use the sale rows (price, years, community) in 万元, type 2 uses monthly
            // rent in 元, and type 3 also hides the house-type row and takes the monthly field in
            // 万元.
            case R.id.houadtype1:
                type = "0";
                nullViewValue();
                housetype_linear.setVisibility(View.VISIBLE);
                prices_linear.setVisibility(View.VISIBLE);
                monthly_linear.setVisibility(View.GONE);
                years_linear.setVisibility(View.VISIBLE);
                quarters_linear.setVisibility(View.VISIBLE);
                monthly_price.setText("万元");
                isButton(houadtype1, houadtype2, houadtype3, houadtype4);
                break;
            case R.id.houadtype2:
                type = "1";
                nullViewValue();
                housetype_linear.setVisibility(View.VISIBLE);
                prices_linear.setVisibility(View.VISIBLE);
                monthly_linear.setVisibility(View.GONE);
                years_linear.setVisibility(View.VISIBLE);
                quarters_linear.setVisibility(View.VISIBLE);
                monthly_price.setText("万元");
                isButton(houadtype2, houadtype1, houadtype3, houadtype4);
                break;
            case R.id.houadtype3:
                type = "2";
                nullViewValue();
                housetype_linear.setVisibility(View.VISIBLE);
                prices_linear.setVisibility(View.GONE);
                monthly_linear.setVisibility(View.VISIBLE);
                years_linear.setVisibility(View.GONE);
                quarters_linear.setVisibility(View.GONE);
                monthly_price.setText("元");
                isButton(houadtype3, houadtype2, houadtype1, houadtype4);
                break;
            case R.id.houadtype4:
                type = "3";
                nullViewValue();
                housetype_linear.setVisibility(View.GONE);
                prices_linear.setVisibility(View.GONE);
                monthly_linear.setVisibility(View.VISIBLE);
                years_linear.setVisibility(View.GONE);
                quarters_linear.setVisibility(View.GONE);
                monthly_price.setText("万元");
                isButton(houadtype4, houadtype2, houadtype3, houadtype1);
                break;
            // Same checks and flow as submit_btn, but referenceValue 2 adds addType=save to the
            // post.
            case R.id.preservation_btn:
                if (adddepobeizhu_ed.length() < 1) {
                    DialogBox.alert(this, "请输入房源概况！");
                    return;
                } else if (input_titlename.length() < 1) {
                    DialogBox.alert(this, "请输入标题！");
                    return;
                } else if (choic_address.getText().toString().length() < 1 || city.equals("")) {
                    DialogBox.alert(this, "请选择地址！");
                } else {
                    if (typetrue) { //同时只能有一个请求发起
                        typetrue = false;
                        referenceValue = 2;
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < mSelectView.getResults().size(); i++) {
                            String photoString = mSelectView.getResults().get(i);
                            if (!Utils.mIncluteDomainUrl(photoString)) {
                                strings.add(mSelectView.getResults().get(i));
                            }
                        }
                        if (strings.size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        _Volley().volleyUpload(strings, 20840, this);
                    }
                }
                break;

        }
    }

    /**
     * Builds the form map from every field and posts it under 20872; result is the upload reply
     * body, which is used as imageStr or appended to it.
     */
    public void setloadpath(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", adddepobeizhu_ed.getText().toString()); //房源描述
        map.put("title", input_titlename.getText().toString()); //标题名称
        map.put("houseCount", input_housetype.getText().toString());//room_count
        map.put("lobbyCount", input_houseoffice.getText().toString());//lobby_count 厅
        map.put("area", input_housearea.getText().toString()); //楼盘面积
        map.put("address", input_detailaddress.getText().toString()); //详细地址
        // Only one of price and monthly rent should hold text, because nullViewValue clears both
        // on a type switch; for example, price 120 with empty rent posts 120.
        map.put("salePrice", input_price.getText().toString() + input_monthly.getText().toString());//房价或租金
        map.put("year", input_years.getText().toString()); //使用年限
        map.put("community", input_quarters.getText().toString()); //小区名称
        map.put("name", input_contactname.getText().toString()); //联系人姓名
        map.put("mobile", input_contactmoblie.getText().toString()); //联系方式
        map.put("city", city);
        map.put("county", cityarea);
        // Labels are shown with the full-width comma and sent with the ASCII one.
        map.put("lable", chice_lable.getText().toString().replace("，", ","));  //标签
        map.put("subway", chice_metro.getText().toString());  //地铁
        // Encodes the picks as label|value pairs. With deco d, chaox -- and floor f this gives
        // Z|d, plus empty plus F|f, which is Z|d,F|f. If floor is empty the string ends in a
        // comma, which the next line trims, so Z|d, becomes Z|d.
        String other = isOther("Z", deco.replace("--", "")) + isOther("T", chaox.replace("--", "")) + isOther("F", floor.replace("--", ""));
        map.put("other", other.endsWith(",") ? other.substring(0, other.length() - 1) : other);
        // In the add modes imageStr is just the upload result, since server images only enter the
        // grid through Bind in edit mode.
        if (num == 1) {
            map.put("imageStr", result);
            if (referenceValue == 1) {
                _Volley().volleyStringRequest_POST("/mobileHandle/houseresource/houseresuorce.ashx?action=add&type=" + type, 20872, map, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/houseresource/houseresuorce.ashx?action=add&addType=save&type=" + type, 20872, map, this);
            }
        } else if (num == 3) {
            map.put("imageStr", result);
            if (referenceValue == 1) {
                _Volley().volleyStringRequest_POST("/mobileHandle/houseresource/houseresuorce.ashx?action=add&type=" + type + "&relase_type=1", 20872, map, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/houseresource/houseresuorce.ashx?action=add&addType=save&type=" + type + "&relase_type=1", 20872, map, this);
            }
        } else {
            // Edit mode keeps the server images: each domain URL loses its host, and they are
            // joined by commas ahead of the new uploads. With getHost() returning H, a grid of H/a
            // and H/b plus upload result c gives /a,/b,c, and with no new upload only /a,/b is
            // sent.
            String replacepath = "";
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                String photoString = mSelectView.getResults().get(i);
                if (Utils.mIncluteDomainUrl(photoString)) {
                    if (replacepath.equals("")) {
                        replacepath += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                    } else {
                        replacepath += (',' + (mSelectView.getResults().get(i).replace(Utils.getHost(), "")));
                    }
                }
            }
            if (result.equals("")) {
                map.put("imageStr", replacepath);
            } else {
                map.put("imageStr", replacepath.equals("") ? result : replacepath + "," + result);
            }
            if (referenceValue == 1) {
                _Volley().volleyStringRequest_POST("/mobileHandle/houseresource/houseresuorce.ashx?action=edit&id=" + id + "&type=" + type, 20872, map, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/houseresource/houseresuorce.ashx?action=edit&addType=save&id=" + id + "&type=" + type, 20872, map, this);
            }
        }
    }

    /**
     * Returns label|value for a non-empty value, with a trailing comma except for F, the last item
     * in the other string; an empty value adds nothing.
     */
    String isOther(String label, String value) {
        if (value.equals("")) {
            return "";
        } else {
            if (label.equals("F")) {
                return label + "|" + value;
            } else {
                return label + "|" + value + ",";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child picker shares request code 1010, and the result code tells which one
        // answered.
        if (requestCode == 1010) {
            if (resultCode == 10001) {
                // Shown with the full-width comma; setloadpath turns it back into the ASCII comma.
                chice_lable.setText(data.getStringExtra("lable").replace(",", "，"));
            } else if (resultCode == 10012) {
                chice_metro.setText(data.getStringExtra("subway"));
            } else if (resultCode == 10003) {
                deco = data.getStringExtra("deco");
                chaox = data.getStringExtra("chaox");
                floor = data.getStringExtra("floor");
                // Same display rule as Bind: the parts are joined by the full-width comma, and
                // parts that are only "--" are skipped.
                choic_other.setText(fuContent(deco, chaox + floor) + fuContent(chaox, floor) + floor.replace("--", ""));
            } else if (resultCode == 20023) {
                city = data.getStringExtra("city");
                cityarea = data.getStringExtra("cityarea");
                // When the picker returns the same name twice, only the city is kept so it is not
                // shown and sent twice.
                if (city.equals(cityarea)) {
                    cityarea = "";
                }
                choic_address.setText(city + " " + cityarea);
            }
        }

        // Image selector reply: server images from gallPics go first, then the new selection, and
        // together they replace the grid.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> results = null;
            ArrayList<String> nnResults = null;
            // get selected images from selector
            results = data.getStringArrayListExtra("selector_results");
            nnResults = new ArrayList<>();
            for (int i = 0; i < gallPics.size(); i++) {
                nnResults.add(gallPics.get(i));
            }
            for (int i = 0; i < results.size(); i++) {
                nnResults.add(results.get(i));
            }
            mSelectView.setResults(nnResults);

        }
    }

    /**
     * Returns value plus a full-width comma when something follows it (strO not empty once "--" is
     * removed), value alone when nothing follows, and "" when value is only "--". With deco d,
     * chaox -- and floor f, fuContent(d, --f) gives d，, fuContent(--, f) gives "" and the floor
     * adds f, making d，f.
     */
    String fuContent(String value, String strO) {
        if (value.replace("--", "").equals("")) {
            return "";
        } else {
            if (strO.replace("--", "").equals("")) {
                return value;
            } else
                return value + '，';
        }
    }

    /**
     * Copies the detail reply into the form and keeps deco, chaox, floor, city and cityarea for
     * setloadpath; "--" in the reply means no value and is stripped before display.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        input_titlename.setText(object.getString("title")); //标题名称
        // Rent-style titles fill the monthly field and the others fill the price field. 面议 leaves
        // the field empty; otherwise the 万 or 元 unit is removed, so 120万 becomes 120.
        if (title.equals("租房") || title.equals("商铺写字楼")) {
            if (!object.getString("price").equals("面议")) {
                input_monthly.setText(object.getString("price").replace("万", "").replace("元", "")); //租金/月
            }
        } else {
            if (!object.getString("price").equals("面议")) {
                input_price.setText(object.getString("price").replace("万", "").replace("元", ""));//价格
            }
        }

        input_housetype.setText(object.getString("room_count")); //户型
        input_houseoffice.setText(object.getString("lobby_count")); //厅
        deco = object.getString("renovation");
        chaox = object.getString("orientation");
        floor = object.getString("floor");
        choic_other.setText(fuContent(deco, chaox + floor) + fuContent(chaox, floor) + floor.replace("--", "")); //装修
        input_years.setText(object.getString("year").replace("--", "")); //使用年限
        input_housearea.setText(object.getString("area").replace("--", "")); //楼盘面积
        input_quarters.setText(object.getString("community").replace("--", "")); //小区名称
        input_detailaddress.setText(object.getString("address1").replace("--", "")); //详细地址
        city = object.getString("city");
        cityarea = object.getString("county");
        choic_address.setText(city.replace("--", "") + " " + cityarea.replace("--", ""));
        chice_metro.setText(object.getString("subway").replace("--", "")); //地铁
        adddepobeizhu_ed.setText(Utils.isContentHtml(object.getString("content"))); //房源描述
        // Labels are joined with the full-width comma, so a and b give a，b.
        JSONArray array = JSON.parseArray(object.getString("lableRow"));
        for (int o = 0; o < array.size(); o++) {
            JSONObject on = JSON.parseObject(array.get(o).toString());
            if (lablenum.equals("")) {
                lablenum = on.getString("lable");
            } else {
                lablenum = lablenum + "，" + on.getString("lable");
            }
        }

        // Server paths become full URLs, so the camera click and setloadpath treat them as domain
        // images and do not upload them again.
        JSONArray array1 = JSON.parseArray(object.getString("imageRow"));
        for (int o = 0; o < array1.size(); o++) {
            JSONObject on = JSON.parseObject(array1.get(o).toString());
            gallPics.add(Utils.getImageFileUrl(on.getString("path")));
        }
        mSelectView.setResults(gallPics);
        chice_lable.setText(lablenum.replace("--", ""));
        input_contactname.setText(object.getString("name")); //联系人姓名
        input_contactmoblie.setText(object.getString("mobile")); //联系方式
    }
}
