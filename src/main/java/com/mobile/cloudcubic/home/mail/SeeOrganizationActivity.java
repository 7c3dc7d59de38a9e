/*
 * Shows the organization view: a titled list of OrganizationBean entries plus the same sliding
 * search box used by the address book. handler turns a status-200 JSON reply into beans, refills
 * list and notifies the adapter created in init, which holds that same list object. onClick shifts
 * the search box and records tranX. dispatchTouchEvent hides the keyboard and, when the query is
 * empty, undoes that shift on a touch elsewhere.
 */
package com.mobile.cloudcubic.home.mail;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.mail.adapter.OrganizationAdapter;
import com.mobile.cloudcubic.home.mail.adapter.OrganizationBean;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.CircularBeadDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按组织架构查看 页面
 */
public class SeeOrganizationActivity extends BottomActivity implements View.OnClickListener,TextWatcher{

    private Context context = this;

    /*搜索框相关*/
    private TextView searchTv;//提示搜索框
    private View searchLl;//搜索布局
    private EditText mSearchET;//搜索文本框

    /*关于头部*/
    private TextView mTitleView;
    private View backView;

    private int screenWidth;//屏幕宽度
    private int spec;//左间距，便于对齐

    private View searchView;//搜索布局
    private ListView mListView;

    private String title;
    /**
     * This list is shared with the adapter, so handler must change this object in place and call
     * notifyDataSetChanged rather than assign a new list.
     */
    private List<OrganizationBean> list;
    private OrganizationAdapter<OrganizationBean> adapter;
    private InputMethodManager inputManager;//软键盘
    /**
     * Shift applied to searchLl when search opens; 0 means no shift is waiting to be undone.
     */
    private int tranX;//平移记录

    //查询项目动态人员
    private String url = "http://api.example/newmobilehandle/projectdynamic.ashx?action=personliable&projectId=34787";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject;
            try {
                // A parse failure, including one caused by a null msg.obj, ends here with the
                // generic error alert.
                jsonObject = JSON.parseObject(msg.obj.toString());
            } catch (Exception e) {
                DialogBox.alert(context, "程序异常，请联系客服!");
                return;
            }
            switch (msg.what) {
                case 512:
                    if (jsonObject.getIntValue("status") == 200) {
                        // Clearing first means each successful reply replaces the list contents
                        // instead of adding duplicates.
                        list.clear();
                        String obj = JSON.parseObject(msg.obj.toString()).getString("data");
                        JSONArray jsonArray = JSON.parseArray(JSON.parseObject(obj).getString("rows"));
                        // Each row of data.rows becomes one bean holding its name and its id, with
                        // the id read as a string.
                        for (int index = 0; index < jsonArray.size(); index++) {
                            JSONObject object = jsonArray.getJSONObject(index);
                            OrganizationBean person = new OrganizationBean();
                            person.name = object.getString("name");
                            person.id = object.getString("id");
                            list.add(person);
                        }
                        adapter.notifyDataSetChanged();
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
        setContentView(R.layout.home_mail_see_organization_main);
        init();
    }

    private void init() {
        mTitleView = (TextView) findViewById(R.id.mtitle_text);
        backView = findViewById(R.id.mback_btn);
        mListView = (ListView) findViewById(R.id.id_list_view);

        searchTv = (TextView) findViewById(R.id.id_search_hite);
        searchLl = findViewById(R.id.id_search_ll);
        mSearchET = (EditText)findViewById(R.id.id_search_et);//搜索文本框
        searchView=findViewById(R.id.id_search_rl);

        Drawable drawable=new CircularBeadDrawable(this.getResources().getColor(R.color.white),5);
        searchView.setBackgroundDrawable(drawable);

        screenWidth = this.getResources().getDisplayMetrics().widthPixels;//得到屏幕宽度数值
        spec=(int)getResources().getDimension(R.dimen.address_book_spec);
        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        //得到标题
        title =getIntent().getStringExtra("title");
        // An empty or missing title extra falls back to the default heading.
        mTitleView.setText(TextUtils.isEmpty(title)?"按组织架构查看":title);

        list = new ArrayList<>();
        // The adapter is given the list before getData runs, so later replies only need
        // notifyDataSetChanged.
        adapter = new OrganizationAdapter<>(context, list);
        mListView.setAdapter(adapter);

        getData();


        searchLl.setOnClickListener(this);
        mSearchET.addTextChangedListener(this);
        backView.setOnClickListener(this);
    }

    private void getData() {
    }

    //返回按钮功能   搜索功能
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.id_search_ll://搜索功能
                mSearchET.setVisibility(View.VISIBLE);
                // Example: screen 720, box 300, spec 15 gives -(420)*0.5+30 = -180.
                // dispatchTouchEvent later sets 210 - 180 - 30 = 0, which puts the box back.
                tranX=(int)((-(screenWidth-searchLl.getWidth())*0.5f)+spec*2);
                searchLl.setTranslationX(tranX);
                mSearchET.requestFocus();//获取焦点
                inputManager.showSoftInput(mSearchET, 0);//打开键盘
                break;

        }
    }

    //收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fires for touches outside the search box or inside the list. The event still goes on to
        // super, so taps on list rows work as usual.
        if(isOtherView(searchView,event)||!isOtherView(mListView,event)){
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            if(mSearchET.getText().length()==0) {
                mSearchET.setVisibility(View.GONE);
                // The shift is undone only once: after the translation returns to 0, tranX is
                // cleared so further touches skip this block.
                if (tranX != 0) {
                    searchLl.setTranslationX((screenWidth - searchLl.getWidth()) * 0.5f + tranX - spec * 2);
                    tranX = 0;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    //判斷点击位置
    private boolean isOtherView(View view,MotionEvent event){
        int[] position={0,0};
        view.getLocationInWindow(position);
        int curX = position[0];
        int curY = position[1];
        float xEvent=event.getX();
        float yEvent=event.getY();
        // The comparisons are strict, so a touch exactly on the view's border counts as outside
        // and the method returns true.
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
        // The hint disappears once any text is typed and returns when the field is cleared.
        // INVISIBLE keeps its layout space, so nothing around it moves.
        if (mSearchET.getText().length() > 0) {
            searchTv.setVisibility(View.INVISIBLE);//不显示
        } else {
            searchTv.setVisibility(View.VISIBLE);//显示
        }
    }


}
