/*
 * Shows the details of one subordinate person. onCreate reads the person id and a depth flag from
 * the "data" bundle, looks up the views and sends a GET request with request code 355. onSuccess
 * hands the response text to Bind, which parses it and fills the avatar, the text counters and a
 * grid of card images. Bind also sets the field id from the response, and the click handlers pass
 * that id on to the red envelope and subordinate screens, so they send 0 until a response has been
 * bound. The datas list that Bind fills goes to PhotoViewActivity when a grid image is tapped.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;

/**
 * 类描述:下级详情页
 */
public class SubordinateDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout submyred_cust, subgetmyred_cust, xiajinum_cust;//我发出的红包、收到的红包、下级个数
    private CircleImageView subtitlepic_img;//头像
    private TextView xiajinum_tx, subtopjiname_text, subphonenum_tex, submyred_text, subgetmyred_tx, xiajigetmyred_tx
            , pushcustnum_tx, ordercustnum_tx;//返回下级个数、上级名称、电话号码、我发出的红包、收到的红包、下级收到的红包,推广客户、签单客户
    private GridView pingsum_grid;//名片列表
    private ArrayList<PicsItems> datas = new ArrayList<>();//图片浏览数据源
    /**
     * posiId is the id the caller sent and is used only to build the request. id is read back from
     * the response and used for every onward screen. index decides whether a further level of
     * subordinates may be opened.
     */
    private int posiId, index, id;//传递过来的Id，传递过来的index，数据id
    private LinearLayout pics_img_linear;//名片
    private String url;//Url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //接收传递的值
        Bundle bundle = this.getIntent().getBundleExtra("data");
        posiId = bundle.getInt("id");//下级人员id
        index = bundle.getInt("index");//判断能否继续查看下级
        submyred_cust = (LinearLayout) findViewById(R.id.submyred_cust);
        subgetmyred_cust = (LinearLayout) findViewById(R.id.subgetmyred_cust);
        xiajinum_cust = (LinearLayout) findViewById(R.id.xiajinum_cust);
        subtitlepic_img = (CircleImageView) findViewById(R.id.subtitlepic_img);
        xiajinum_tx = (TextView) findViewById(R.id.xiajinum_tx);
        subtopjiname_text = (TextView) findViewById(R.id.subtopjiname_text);
        subphonenum_tex = (TextView) findViewById(R.id.subphonenum_tex);
        submyred_text = (TextView) findViewById(R.id.submyred_text);
        subgetmyred_tx = (TextView) findViewById(R.id.subgetmyred_tx);
        xiajigetmyred_tx = (TextView) findViewById(R.id.xiajigetmyred_tx);
        pushcustnum_tx = (TextView) findViewById(R.id.pushcustnum_tx);
        ordercustnum_tx = (TextView) findViewById(R.id.ordercustnum_tx);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        pingsum_grid = (GridView) findViewById(R.id.pingsum_grid);
        //点击事件
        submyred_cust.setOnClickListener(this);
        subgetmyred_cust.setOnClickListener(this);
        xiajinum_cust.setOnClickListener(this);
        // The relative URL asks for the "bottom" view of the person whose userid is posiId.
        // Request and response handling go through _Volley(), which calls back onSuccess or
        // onFailure on this activity.
        url = "/mobileHandle/project/myupline.ashx?type=bottom&userid=" + posiId;
        _Volley().volleyRequest_GET(url, 355, SubordinateDetailsActivity.this);
    }

    @Override
    public void onSuccess(String msg, int requestCode) {
        setLoadingDiaLog(false);
        Bind(msg);
    }

    @Override
    public void onFailure(Object object, int requestCode) {
        // On failure only a toast is shown. The views keep their layout defaults and id stays 0,
        // so the click handlers still work but send id 0.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(SubordinateDetailsActivity.this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_subordinate_details_main);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "下级详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submyred_cust://我发出的红包
                // The two red envelope cases build the same bundle apart from title and num. In
                // both cases the id sent is the one from the response, not posiId.
                Bundle bundle = new Bundle();
                bundle.putString("title", "我的红包");
                bundle.putString("left", "近一月项目");
                bundle.putString("center", "近半年项目");
                bundle.putString("right", "全部项目");
                bundle.putString("num", "2");//接口需要的参数，默认为1，和2是为了区分我发出的红包，2表示我发出红包的意思
                bundle.putInt("id", id);
                Intent intent = new Intent(this, RedEnvelopeActivity.class);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.subgetmyred_cust://我收到的红包
                Intent intent1 = new Intent(this, RedEnvelopeActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "给我的红包");
                bundle1.putString("left", "近一月项目");
                bundle1.putString("center", "近半年项目");
                bundle1.putString("right", "全部项目");
                bundle1.putString("num", "1");//接口需要的参数，也是为了区分收到的红包，1
                bundle1.putInt("id", id);
                intent1.putExtra("data", bundle1);
                startActivity(intent1);
                break;
            case R.id.xiajinum_cust://下级个数
                //如果数值为零就不去查
                if (xiajinum_tx.getText().toString().equals("0")) {
                    DialogBox.alert(SubordinateDetailsActivity.this, "没有下级了！");
                } else {
                    // Only index 1 allows one more level to be opened. MySubordinatesActivity then
                    // gets num 2 and this person's id, and every other index value shows the limit
                    // alert.
                    if (index == 1) {
                        Intent intent2 = new Intent(SubordinateDetailsActivity.this, MySubordinatesActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("num", 2);//标识是下级详情
                        bundle2.putInt("id", id);
                        intent2.putExtra("data", bundle2);
                        startActivity(intent2);
                    } else {
                        DialogBox.alert(SubordinateDetailsActivity.this, "最多只能查看二级伙伴！");
                    }
                }
                break;
        }
    }

    /**
     * 绑定数据
     */

    public void Bind(String msg) {
        JSONObject jsonObject = JSON.parseObject(msg);
        // Any status other than 200 skips all binding and shows the server's msg in an alert.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject dataJson = JSON.parseObject(jsonObject.getString("data"));
            //下级少了多余层数据，需要再转一层
            JSONObject personJson = JSON.parseObject(dataJson.getString("rows"));
            // The id is stored in the field so the click handlers can read it after this method
            // returns.
            id = personJson.getIntValue("id");//人员id
            String imgurl = personJson.getString("imgurl");//头像
            String phone = personJson.getString("phone");//电话
            String name = personJson.getString("name");//名称
            String state = personJson.getString("state");//是否为上线
            String redpacktome = personJson.getString("redpacktome");//我收到的红包
            String mygiveredpack = personJson.getString("mygiveredpack");//我发送的红包
            String bottomlinepersonnum = personJson.getString("bottomlinepersonnum");//下级个数
            String redpacktomebybottomline = personJson.getString("redpacktomebybottomline");//下级收到红包数
            String pushcount = personJson.getString("pushCount");//推广客户数
            String sucesscount = personJson.getString("successCount");//客户已签约数
            JSONArray imgPath = JSON.parseArray(personJson.getString("imgPath"));//名片
            // When imgPath is missing, size becomes 0 and the array is empty. In that case both
            // the grid and the hide-section branch are skipped, so the card section keeps its
            // layout visibility.
            int size = imgPath == null ? 0 : imgPath.size();
            String[] imgpath = new String[size];
            if (imgPath != null) {
                if (imgPath.size() > 0) {
                    for (int i = 0; i < imgPath.size(); i++) {
                        // Each entry is turned back into text and parsed again as an object. A
                        // null entry leaves its slot null and hides the whole card section but
                        // does not shorten the array. For example, [{path:a}, null] gives imgpath
                        // = [a, null] with the section hidden.
                        JSONObject imageJson = imgPath.get(i) == null ? null : JSON.parseObject(imgPath.get(i).toString());
                        if (imageJson != null) {
                            imgpath[i] = imageJson.getString("path");
                        } else {
                            pics_img_linear.setVisibility(View.GONE);
                        }
                    }
                    // The adapter's count equals the full array length, null slots included.
                    pingsum_grid.setAdapter(new PingFenAdapter(SubordinateDetailsActivity.this, imgpath, R.layout.home_push_subord_cardbusiness_item));
                    // datas is appended to and never cleared, so grid positions line up with datas
                    // only while Bind has run once on an empty list.
                    for (int i = 0; i < size; i++) {
                        PicsItems imgUrls = new PicsItems();
                        imgUrls.setImg_url(imgpath[i]);
                        datas.add(imgUrls);
                    }
                    pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)// 点击图片，进行跳转
                        {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            bundle.putString("title", "名片详情");
                            intent.putExtra("data", bundle);
                            intent.putExtra("img_data", datas);
                            intent.setClass(SubordinateDetailsActivity.this, PhotoViewActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    //没有名片就隐藏控件
                    pics_img_linear.setVisibility(View.GONE);
                }
            }
            //绑定数据
            ImagerLoaderUtil.getInstance(SubordinateDetailsActivity.this).displayMyImage(imgurl, subtitlepic_img);//头像
            // Concatenating with "" turns a missing field into the text "null" instead of passing
            // a null reference to setText.
            subtopjiname_text.setText(name + "");//名称
            subphonenum_tex.setText(phone + "");//电话号码
            submyred_text.setText(mygiveredpack + "");//我发出的红包
            subgetmyred_tx.setText(redpacktome + "");//我收到的红包
            xiajinum_tx.setText(bottomlinepersonnum + "");//下级数
            pushcustnum_tx.setText(pushcount + "");//推广客户
            ordercustnum_tx.setText(sucesscount + "");//客户已签约
            // Only a literal ".0000" is removed. For example, "12.0000" shows as "12", while
            // "12.5000" is left unchanged.
            xiajigetmyred_tx.setText(redpacktomebybottomline.replace(".0000", "") + "");//下级收到的红包
        } else {
            DialogBox.alert(SubordinateDetailsActivity.this, jsonObject.getString("msg"));
        }
    }

    /**
     * Grid adapter over a fixed array of image paths, with one ImageView cell per path.
     */
    private class PingFenAdapter extends BaseAdapter {
        private String[] path;
        private int resourceId;
        private Context mContext;
        private LayoutInflater inflater;

        public PingFenAdapter(Context mContext, String[] time, int resourceId) {
            this.mContext = mContext;
            this.path = time;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return path.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the path, so callers must index into the
            // path array themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView coherent_img = null;
            // A new cell is inflated and given a ViewHolder only when the grid has no view to
            // recycle. A recycled cell reuses its stored ImageView instead of looking it up again.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                coherent_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                convertView.setTag(new ViewHolder(coherent_img));
            } else {
                ViewHolder coholder = (ViewHolder) convertView.getTag();
                coherent_img = coholder.coherent_img;
            }
            // The image is loaded on every bind, including for recycled cells, so a reused cell
            // gets the image for its new position.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[position], coherent_img);
            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }
        }
    }

}
