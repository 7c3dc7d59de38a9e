/*
 * Loads one page of company news for a company code and page type, turns each returned row into an
 * Information object and shows the list through InforAdapter in a ListViewScroll. The single GET
 * is sent from onCreate, and its success callback runs fianFlowingBind, which fills the shared
 * infor list, sets the adapter on that same list and wires row clicks. A tap looks up the tapped
 * position in infor and opens InformationDetailsActivity with that news id.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity {
    private ListViewScroll gencenter_list;
    private int pageid;
    private String companycode;
    /**
     * Holds the parsed rows; the adapter and the click handler both read this same list, so list
     * positions line up with rows.
     */
    private List<Information> infor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this); // 加入堆栈
        Bundle bundle = this.getIntent().getBundleExtra("data");
        // pageid is sent to the server as the pageType parameter.
        pageid = bundle.getInt("pageid");
        companycode=bundle.getString("companycode");

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        // Sets the layout shown while the list has no rows, which is what appears if the server
        // returns no rows.
        ScrollConstants.setListViewEmpty(gencenter_list, this);  //设置当没有数据的时候的显示样式

        infor=new ArrayList<>();
        // Tag 355 is not checked in the callbacks, since this is the only request made here.
        _Volley().volleyRequest_GET("/mobileHandle/project/companynews.ashx?action=listnew&companycode="+companycode+"&pageType="+pageid, 355,this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_information_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int Tag) {
        this.setLoadingDiaLog(false);
        // Any response, whatever its tag, is parsed as the news list.
        fianFlowingBind(result,this);
    }

    @Override
    public void onFailure(Object error, int Tag) {
        this.setLoadingDiaLog(false);
        ToastUtils.showShortToast(this,Config.RequestFailure);
    }

    private void fianFlowingBind(String result, Context context) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
        // Only status 200 fills the list; any other status shows the server's msg in a dialog and
        // leaves the list unset.
        if (jsonObject.getIntValue("status") == 200) {
            // data arrives as a nested JSON value and is reparsed from its string form before rows
            // is read.
            com.alibaba.fastjson.JSONObject data= JSON.parseObject(jsonObject.getString("data"));
            JSONArray rows = data.getJSONArray("rows");
            // A missing or empty rows array skips parsing, but the adapter is still set below, on
            // an empty list.
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    // Each row is reparsed from its string form; a missing id reads as 0 through
                    // getIntValue.
                    JSONObject row = JSON.parseObject(rows.get(i).toString());
                    if (row != null) {
                        int id =row.getIntValue("id");
                        String title=row.getString("title");
                        String logo=row.getString("logo");
                        String createtime=row.getString("createtime");
                        String month=row.getString("month");
                        String day=row.getString("day");
                        String content=row.getString("content");
                        Information information=new Information(id, title, logo, createtime, month, day, content);
                        // Rows are appended without clearing infor first, so a second call would
                        // add duplicates after the first page.
                        infor.add(information);
                    }
                }
            }

            // The adapter keeps a reference to infor rather than a copy, which is what lets the
            // click handler index infor directly.
            gencenter_list.setAdapter(new InforAdapter(this,infor, R.layout.mine_companyde_item));
            gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Information information=infor.get(position);
                    Intent intent=new Intent(InformationActivity.this,InformationDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("title","详情");
                    // Only the news id is passed on; the details screen fetches the full content
                    // itself.
                    bundle.putInt("id",information.getId());
                    intent.putExtra("data",bundle);
                    startActivity(intent);
                }
            });

        } else {
            DialogBox.alert(context, jsonObject.getString("msg"));
        }
    }

    /**
     * Adapts the Information list to rows showing a logo, title, creation time and content text.
     */
    private class InforAdapter extends BaseAdapter {
        /**
         * 上下文
         */
        private Context mContext;
        private LayoutInflater inflater;
        private List<Information> informations;
        private int resourceId;
        public InforAdapter(Context mContext, List<Information> infors, int resoureId) {
            super();
            this.mContext = mContext;
            this.informations = infors;
            this.resourceId = resoureId;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return informations.size();
        }

        @Override
        public Object getItem(int position) {
            return informations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position, not the news id; the click handler reads the id from
            // the Information object instead.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Information infor = (Information) getItem(position);
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (view == null) {
                view = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                // The holder fields do not follow the layout ids: left_wuse_tx gets the title,
                // left_red_tx the creation time and coheconter_tx the content.
                holder.coherent_img= (ImageActi) view.findViewById(R.id.coherent_img);
                holder.cohetitle_tx= (TextView) view.findViewById(R.id.left_wuse_tx);
                holder.coheconter_tx= (TextView) view.findViewById(R.id.left_red_tx);
                holder.zaojiaoname= (TextView) view.findViewById(R.id.coheconter_tx);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Falls back to defaultproject when the logo is not loaded.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(infor.getLogo(), holder.coherent_img,R.drawable.defaultproject);
            holder.cohetitle_tx.setText(infor.getTitle());
            holder.coheconter_tx.setText(infor.getCreatetime());
            holder.zaojiaoname.setText(infor.getContent());
            return view;
        }

        class ViewHolder {
            ImageActi coherent_img;
            TextView cohetitle_tx,coheconter_tx,zaojiaoname;
        }

    }
    /**
     * Value holder for one news row; month and day are parsed and kept, but the adapter shows only
     * logo, title, createtime and content.
     */
    private class Information {
        private int id;
        private String title;
        private String logo;
        private String createtime;
        private String month;
        private String day;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Information(int id, String title, String logo, String createtime, String month, String day, String content) {
            this.id = id;
            this.title = title;
            this.logo = logo;
            this.createtime = createtime;
            this.month = month;
            this.day = day;
            this.content = content;
        }
    }
    @Override
    protected String setTitleString() {
        return "资讯";
    }
}
