/*
 * Shows the details of one app version whose id comes from the "id" Intent extra. onCreate sends a
 * version-detail request with code 355, passing ProjectDisUtils.getUpdateUrl() as the third
 * argument. onSuccess parses the nested "data" object to fill the name, the publish date and the
 * HTML description. It also stores imagePath, which the "more" link opens as a one-file preview
 * through FileLoaderUtil. When imagePath is empty the link is hidden, and a tap made before it is
 * hidden only shows a toast. A scroll-friendly list shows the strings held in funCtion through
 * CoherentAdapter.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍
 */
public class FunctionActivity extends BaseActivity implements View.OnClickListener {
    private TextView vercode_tx;//版本号
    private TextView time_tx;//时间
    private TextView update_more_tx;//版本详情
    private TextView update_content_tx;//版本内容
    private ListViewScroll gencenter_list;//功能列表
    /**
     * Backing list for the function list; CoherentAdapter holds this same object.
     */
    private List<String> funCtion = new ArrayList<>();
    private int id;//版本ID
    private String imagePath;//版本详情地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Intent mIntent = getIntent();
        // Defaults to 0 when the extra is absent, and that 0 is still sent in the request.
        id=mIntent.getIntExtra("id",0);
        vercode_tx=(TextView)findViewById(R.id.vercode_tx);
        time_tx=(TextView)findViewById(R.id.time_tx);
        update_more_tx=(TextView)findViewById(R.id.update_more_tx);
        update_more_tx.setOnClickListener(this);
        update_content_tx=(TextView)findViewById(R.id.update_content_tx);
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST(
                "/mobileHandle/users/version.ashx?action=versiondetail&id="+id, 355,
                ProjectDisUtils.getUpdateUrl(), this);
        // Numbers each entry in place, so "A" at index 0 becomes "1.A;" and the second entry gets
        // "2." in front.
        for (int i = 0;i<funCtion.size();i++){
            funCtion.set(i,(i+1)+"."+funCtion.get(i)+";");
        }
        CoherentAdapter gencenterAdapter=new CoherentAdapter(this, funCtion,
                R.layout.mine_function_text_item);
        gencenter_list.setAdapter(gencenterAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_more_tx:
                // imagePath stays null until a successful reply sets it, so a tap before the reply
                // arrives also shows the toast.
                if(TextUtils.isEmpty(imagePath)){
                    ToastUtils.showShortCenterToast(this,"当前版本暂无详情介绍");
                }else{
                    // Wraps the single path in a one-element list and asks FileLoaderUtil to open
                    // index 0.
                    List<FileProjectDynamic> fileimage = new ArrayList<>();
                    FileProjectDynamic fileProject = new FileProjectDynamic();
                    fileProject.url=imagePath;
                    fileimage.add(fileProject);
                    FileLoaderUtil.getInstance(this).mFindFile(fileimage, 0,"文件预览");
                }
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "功能介绍";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_function_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        if(jsonObject.getIntValue("status") == 200){
            try {
                // "data" arrives as a nested JSON string and is parsed separately. Any exception
                // in this block is printed, and fields not yet set keep their layout values.
                JSONObject jsonob = JSON.parseObject(jsonObject.getString("data"));
                vercode_tx.setText(jsonob.getString("name"));//版本名称
                time_tx.setText(jsonob.getString("publishDate"));//时间
                // HTML entities are unescaped before Html.fromHtml; replacing "&amp;" turns "&amp;"
                // into "&".
                update_content_tx.setText(Html.fromHtml(jsonob.getString("description").replace("&lt;","<").replace("&gt;",">").replace("&amp;","&")));//版本内容
                imagePath=jsonob.getString("imagePath");//版本详情地址
                // The link is hidden when the reply has no detail path, so the toast branch in
                // onClick is reached only before a reply or when the view is still visible.
                if(TextUtils.isEmpty(imagePath)){
                    update_more_tx.setVisibility(View.GONE);//查看详情控件（TextView）
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // For any status other than 200, the server's "msg" goes to DialogBox.alertFins.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    /**
     * Description: 功能列表适配器
     */
    private class CoherentAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> cohe;
        private int resourceId;

        public CoherentAdapter(Context context, List<String> cohe, int resourceId) {
            // Stores the caller's list reference, so entries change along with funCtion.
            this.cohe = cohe;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return cohe.size();
        }

        public Object getItem(int position) {
            return cohe.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied.
                convertView = inflater.inflate(resourceId, null);
                TextView cohetitle_tx = (TextView) convertView.findViewById(R.id.func_tx);
                holder = new ViewHolder(cohetitle_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TextView cohetitle_tx = holder.cohetitle_tx;
            // Concatenating with "" turns the item into text for the TextView.
            cohetitle_tx.setText(getItem(position) + "");
            return convertView;
        }

        /**
         * Description:列表项视图引用
         */
        class ViewHolder {
            TextView cohetitle_tx;

            public ViewHolder(TextView cohetitle_tx) {
                this.cohetitle_tx = cohetitle_tx;
            }
        }
    }
}
