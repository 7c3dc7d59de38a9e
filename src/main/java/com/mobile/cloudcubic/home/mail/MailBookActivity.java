/*
 * Shows the address book: people grouped by the first letter of their pinyin, a side letter bar
 * that jumps to a group, a search box that slides aside when tapped, and a link to the
 * organization view. A server reply in handler goes to Bind on status 200. Bind turns rows into
 * Plan objects, marks where each letter group starts, and installs a new adapter. onClick and
 * dispatchTouchEvent share tranX, so the search box shift made on a tap is undone on a later touch
 * elsewhere while the query is empty.
 */
package com.mobile.cloudcubic.home.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.mail.adapter.AddressBookAdapter;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.CircularBeadDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录页面
 */
public class MailBookActivity extends BottomActivity implements View.OnClickListener,TextWatcher,AdapterView.OnItemClickListener{

    private Context context=this;

    private TextView searchTv;//提示搜索框
    private View searchLl;//搜索布局
    private EditText mSearchET;//搜索文本框

    private int screenWidth;//屏幕宽度
    private int spec;//左间距，便于对齐

    private CopyLetterBar mLetterBar;//字母栏
    private View searchView;//搜索布局
    private ListView mListView;
    private AddressBookAdapter adapter;
    /**
     * Rows in arrival order. Bind appends and does not sort, so a letter group is contiguous only
     * when the server sends rows ordered by pinyin.
     */
    private List<Object> plans;
    private HashMap<String, Integer> letterIndexes;
    /**
     * Same length as plans. An entry holds the group letter at the first row of each group and
     * stays null at every other row.
     */
    private String[] sections;
    private View seeOrganization;//按组织查看

    private InputMethodManager inputManager;//软键盘
    /**
     * Translation applied to searchLl when search opens; 0 means the box is at its resting place.
     */
    private int tranX;//平移记录

    //查询联系人列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject;
            try {
                // A null msg.obj or non-JSON text throws here and is caught, so the user sees only
                // the generic error alert.
                jsonObject = JSON.parseObject(msg.obj.toString());
            } catch (Exception e) {
                DialogBox.alert(context, "程序异常，请联系客服!");
                return;
            }
            switch (msg.what) {
                case 512:
                    // Only what 512 is handled. Status 200 passes the raw string to Bind; any
                    // other status shows the server's msg text.
                    if (jsonObject.getIntValue("status") == 200) {
                        Bind(msg.obj.toString());
                    } else {
                        DialogBox.alert(context, jsonObject.getString("msg"));
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_mail_mailbook_main);
        initData();
    }

    /**
     * Reads data and then rows, re-parsing each level from its string form. If rows is absent the
     * loop is skipped, and the grouping below still runs over whatever plans already holds.
     */
    protected void Bind(String respose) {
        JSONObject jsonObjParent = JSON.parseObject(respose);
        JSONObject jsonObject = JSON.parseObject(jsonObjParent.getString("data"));
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null) {
            int size = jsonArray.size();
            for (int index = 0; index < size; index++) {
                JSONObject object = JSON.parseObject(jsonArray.get(index).toString());
                if (object != null) {
                    int id = object.getIntValue("id");//id
                    String name = object.getString("name");//姓名
                    String pinyin = object.getString("pinyin");//拼音字母
                    String avatars = object.getString("avatars");//头像地址
                    String type = object.getString("type");//人员类型
                    plans.add(new Plan(id, name, pinyin, avatars, type));
                }
            }
        }
        // Example: first letters A, A, B, D give sections {A, null, B, D} and letterIndexes {A=0,
        // B=2, D=3}. The first row always starts a group because it is compared with an empty
        // string.
        sections = new String[plans.size()];
        for (int index = 0; index < plans.size(); index++) {
            /*当前汉语拼音首字母*/
            String currentStr = PinyinUtils.getCopyLetter(((Plan) plans.get(index)).getPinyin());
            /*上个汉语拼音首字母，如果不存在为空字符串*/
            String previewStr = (index - 1) >= 0 ? PinyinUtils.getCopyLetter(((Plan) plans.get(index - 1)).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                // If a letter appears again after a different letter, put overwrites its index
                // with the start of the later run.
                letterIndexes.put(currentStr, index);
                //首字母变化处记录分组字母
                sections[index] = currentStr;
            }
        }
        // This adapter replaces the one made in initData. The letter bar listener reads the
        // adapter field at tap time, so it uses this one.
        adapter = new AddressBookAdapter(context, plans, letterIndexes, sections);
        mListView.setAdapter(adapter);
    }


    private void initData() {
        ((TextView) findViewById(R.id.mtitle_text)).setText("通讯录");
        ((Button) findViewById(R.id.mback_btn)).setOnClickListener(this);

        searchTv = (TextView) findViewById(R.id.id_search_hite);
        searchLl = findViewById(R.id.id_search_ll);
        mSearchET = (EditText)findViewById(R.id.id_search_et);//搜索文本框
        searchView=findViewById(R.id.id_search_rl);

        Drawable drawable=new CircularBeadDrawable(this.getResources().getColor(R.color.white),5);
        searchView.setBackgroundDrawable(drawable);

        mListView = (ListView) findViewById(R.id.id_list_view);//客户列表
        seeOrganization=findViewById(R.id.id_see_organization);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;//得到屏幕宽度数值
        spec=(int)getResources().getDimension(R.dimen.address_book_spec);
        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        plans = new ArrayList<>();
        letterIndexes = new HashMap<>();

        adapter = new AddressBookAdapter(context, plans, letterIndexes, sections);
        mListView.setAdapter(adapter);

        getDada();

        //右侧的字母索引滚动至listView指定位置
        TextView mLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mLetterOverlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // getLetterPosition turns the tapped letter into a list row, and setSelection
                // scrolls the list to that row.
                int position = adapter.getLetterPosition(letter);//得到右侧listView跳转位置数
                mListView.setSelection(position);
            }
        });

        searchLl.setOnClickListener(this);
        mSearchET.addTextChangedListener(this);
        mListView.setOnItemClickListener(this);
        seeOrganization.setOnClickListener(this);
    }

    private void getDada() {
    }

    //返回按钮功能   搜索功能    查看组织功能
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.id_search_ll://搜索功能
                mSearchET.setVisibility(View.VISIBLE);
                // Moves the box left by half the free width, then back right by two spec. Example:
                // screen 1080, box 400, spec 20 gives -(680)*0.5+40 = -300.
                tranX=(int)((-(screenWidth-searchLl.getWidth())*0.5f)+spec*2);
                // tranX is kept so dispatchTouchEvent can undo exactly this shift.
                searchLl.setTranslationX(tranX);
                mSearchET.requestFocus();//获取焦点
                inputManager.showSoftInput(mSearchET, 0);//打开键盘
                break;
            case R.id.id_see_organization:
                Intent intent=new Intent(context, SeeOrganizationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 目标已在栈中时清除其上的Activity
                // SeeOrganizationActivity shows this extra as its title and falls back to the same
                // text when the extra is missing.
                intent.putExtra("title", "按组织架构查看");
                startActivity(intent);
                break;

        }
    }

    //收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for a touch outside the search box or inside the list. The keyboard is hidden, and
        // with an empty query the field hides and the shift is undone.
        if(isOtherView(searchView,event)||!isOtherView(mListView,event)){
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            if(mSearchET.getText().length()==0) {
                mSearchET.setVisibility(View.GONE);
                if (tranX != 0) {
                    // Using the numbers above, 340 + (-300) - 40 = 0, so the box returns to its
                    // resting place. tranX is then reset so later touches skip this step.
                    searchLl.setTranslationX((screenWidth - searchLl.getWidth()) * 0.5f + tranX - spec * 2);
                    tranX = 0;
                }
            }
        }
        // The event is always passed on, so this check never consumes the touch.
        return super.dispatchTouchEvent(event);
    }

    //判斷点击位置
    private boolean isOtherView(View view,MotionEvent event){
        // Returns false only when the event point lies strictly inside the view's rectangle in
        // window coordinates; a point on an edge counts as outside.
        int[] position={0,0};
        view.getLocationInWindow(position);
        int curX = position[0];
        int curY = position[1];
        float xEvent=event.getX();
        float yEvent=event.getY();
        if(xEvent>curX && xEvent< (curX + view.getWidth()) && yEvent>curY && yEvent< (curY + view.getHeight())){
            return false;
        }
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint is made INVISIBLE rather than GONE, so it keeps its space and the search row
        // does not change size.
        if (mSearchET.getText().length() > 0) {
            searchTv.setVisibility(View.INVISIBLE);//不显示
        } else {
            searchTv.setVisibility(View.VISIBLE);//显示
        }
    }

    //点击列表跳转详细信息
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped position and id are not put in the intent, so the detail screen shows what
        // its own getData sets.
        Intent intent=new Intent(context, DetailedInformationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 目标已在栈中时清除其上的Activity
        startActivity(intent);
    }


}
