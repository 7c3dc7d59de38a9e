/*
 * Shows a company's profile, with introduction, scale, service flow, region, specialty, accepted
 * price, style and a strip of qualification images, loaded from the intro endpoint for the id in
 * the intent's "data" bundle. onCreate binds the views in init and starts a GET; onSuccess checks
 * for status 200 and passes the JSON to Bind. Bind fills the text views and builds the image strip
 * from attachmentRows. The paths array filled in Bind is shared with onItemClick, which hands
 * every path and the tapped position to PhotoViewActivity; before Bind the grid has no adapter, so
 * there is nothing to tap.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 公司简介---装修通公司详情
 */
public class CompanyProfileActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    public CompanyProfileActivity() {
    }
    private TextView profilefile_tx,pagenumber,companyscale_tx,servicehot,serviceregion,servicespecialty_tx,undertakeprice_tx,destyle_tx;
    private GridView quali_grid_view;
    /**
     * Image URLs from attachmentRows, indexed like the grid positions; onItemClick reads it to
     * build the viewer list.
     */
    private String[] paths;
    /**
     * Rebuilt from paths on every tap.
     */
    private ArrayList<PicsItems> thedatas;
    /**
     * Container of the qualification strip, hidden when there are no images.
     */
    private LinearLayout profileiacri_linear;
    private String url;
    /**
     * Company id from the intent; 0 when the "id" key is absent.
     */
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The intent must carry a Bundle extra named "data" holding the company id.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        init();
        url = "/mobileHandle/company/company.ashx?action=intro&id=";//公司简介
        getData(url);
    }
    void init(){
        quali_grid_view = (GridView)findViewById(R.id.quali_grid_view);
        profileiacri_linear=(LinearLayout)findViewById(R.id.profileiacri_linear);
        profilefile_tx=(TextView)findViewById(R.id.profilefile_tx);
        pagenumber = (TextView)findViewById(R.id.pagenumber);
        companyscale_tx=(TextView)findViewById(R.id.companyscale_tx);
        servicehot=(TextView)findViewById(R.id.servicehot);
        serviceregion=(TextView)findViewById(R.id.serviceregion);
        servicespecialty_tx=(TextView)findViewById(R.id.servicespecialty_tx);
        undertakeprice_tx=(TextView)findViewById(R.id.undertakeprice_tx);
        destyle_tx=(TextView)findViewById(R.id.destyle_tx);
        // Only item taps are registered here, with the activity as listener.
        quali_grid_view.setOnItemClickListener(this);
    }

    private void getData(String url) {
        setLoadingDiaLog(true);
        // Request code 355 is not checked in the callbacks.
        _Volley().volleyRequest_GET(url+id, 355,this);
    }
    @Override
    public void onSuccess(String json, int action) {
        setLoadingDiaLog(false);
        JSONObject object = Utils.jsonIsTrue(json);
        // A non-200 status shows the server's msg and leaves every field as laid out.
        if(object.getIntValue("status")==200){
            this.Bind(json);
        }else{
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object json, int action) {
        setLoadingDiaLog(false);
        // A network failure only toasts the fixed Config.RequestFailure text, with no dialog.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout set here holds the views that init looks up by id.
        this.setContentView(R.layout.home_push_decoration_companyprofile_main);
    }

    @Override
    protected String setTitleString() {
        return "公司简介";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    /**
     * The operation button does nothing on this screen.
     */
    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Parses data and fills every view; called only from onSuccess after the status check.
     */
    public void Bind(String json){
        JSONObject fullObject= JSON.parseObject(json);
        JSONObject object = JSON.parseObject(fullObject.getString("data"));
        int id=object.getIntValue("id");
        String intro=object.getString("intro");
        int attachmentCount=object.getIntValue("attachmentCount");
        String businessscope=object.getString("businessscope");
        String serviceflow=object.getString("serviceflow");
        String serviceregion_df=object.getString("serviceregion");
        String servicespecialty=object.getString("servicespecialty");
        String acceptprice=object.getString("acceptprice");
        String specialtystyle=object.getString("specialtystyle");

        JSONArray contactarray =JSON.parseArray( object.getString("attachmentRows"));
        // The array is sized from the row count, zero when attachmentRows is missing, so the later
        // length check needs no null test; a null row leaves a null slot at its index.
        paths=new String[contactarray == null ? 0 : contactarray.size()];
        if(contactarray!=null && contactarray.size()>0){
            for(int i = 0; i<contactarray.size(); i++) {
                JSONObject jsonobject = JSON.parseObject(contactarray.get(i).toString());
                if (jsonobject != null) {
                   String path = jsonobject.getString("path");
                    paths[i]=path;
                }

            }

        }
// With images, the grid gets one column per image and a width of 35% of the dynamic width per
// image, e.g. 3 images give 3 columns and three times that width, so the images lie in one row.
if(paths.length==0){
    profileiacri_linear.setVisibility(View.GONE);
}else {
    profileiacri_linear.setVisibility(View.VISIBLE);
    quali_grid_view.setNumColumns(paths.length);
    // The cast requires the grid's parent to be a LinearLayout.
    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) quali_grid_view.getLayoutParams();
    linearParams.width=paths.length* (int) (DynamicView.dynamicWidth(this) * 0.35);
    quali_grid_view.setLayoutParams(linearParams); //使上面的设置有效
    GalleryAdapter com_quali = new GalleryAdapter(this, paths,R.layout.home_push_subord_cardbusiness_item);
    quali_grid_view.setAdapter(com_quali);

        }

        // The server sends HTML that is entity-escaped; &lt; and &gt; are turned back into tags
        // first. Replacing "&amp;" with "&" turns "&amp;x" into "&x", so escaped entities survive
        // one more decode. A literal "amp;" elsewhere in the text stays.
        Spanned fromHtml = Html.fromHtml(Utils.isContentNull(intro).replace("&lt;","<").replace("&gt;",">").replace("&amp;","&"));
        profilefile_tx.setText(fromHtml);
        // The count comes from attachmentCount, not paths.length, so it shows the server's figure.
        pagenumber.setText("共"+attachmentCount+"张");
        companyscale_tx.setText(Utils.isContentNull(businessscope));
        // Like the other fields, serviceflow is passed through isContentNull, so a missing
        // value does not throw here.
        Spanned fromHtml1 = Html.fromHtml(Utils.isContentNull(serviceflow).replace("&lt;","<").replace("&gt;",">").replace("&amp;","&"));
        servicehot.setText(fromHtml1);
        serviceregion.setText(Utils.isContentNull(serviceregion_df));
        // Decoded the same way as intro and serviceflow.
        Spanned fromHtml2 = Html.fromHtml(Utils.isContentNull(servicespecialty).replace("&lt;","<").replace("&gt;",">").replace("&amp;","&"));
        servicespecialty_tx.setText(fromHtml2);
        undertakeprice_tx.setText(Utils.isContentNull(acceptprice));
        destyle_tx.setText(Utils.isContentNull(specialtystyle));



    }
    //----------------------------------点击响应事件
    @Override
    public void onClick(View view) {
        // Only mback_btn is handled, by closing the screen; other ids do nothing.
        switch (view.getId()) {
            case R.id.mback_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The viewer receives the tapped position and the full path list in grid order, so the
        // position indexes into img_data.
        Intent in = new Intent();
        in.setClass(this, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putString("title", "资质荣誉");
        in.putExtra("data", bundle);
        thedatas = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            PicsItems items = new PicsItems();
            items.setImg_url(paths[i]);
            thedatas.add(items);
        }
        in.putExtra("img_data", thedatas);
        startActivity(in);
    }

    //GridView数据适配器
    private class GalleryAdapter extends BaseAdapter {
        /**
         * Activity context used for DynamicView sizing in getView.
         */
        private Activity mContext;
        private String[] strings;
        private LayoutInflater inflater;
        private int resourceId;

        public GalleryAdapter(Activity context, String[] strings, int resourceId) {
            this.mContext = context;
            this.strings = strings;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count equals paths.length, so null slots still get a cell.
            return strings.length;
        }

        @Override
        public Object getItem(int position) {
            return strings[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView gallery_item_img;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                // Each image is sized once at inflation to 34% by 25% of the dynamic width;
                // recycled cells keep that size.
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.34), (int) (DynamicView.dynamicWidth(mContext) * 0.25), gallery_item_img);
                convertView.setTag(new ViewHolder(gallery_item_img));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                gallery_item_img = holder.gallery_item_img;
            }
            // Options are rebuilt for each cell; loading and failure both show the launcher icon,
            // and images are cached in memory and on disk as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // String.valueOf turns a null path into the text "null", which is then passed as the
            // URL.
            ImageLoader.getInstance().displayImage(String.valueOf(getItem(position)), gallery_item_img, options);
            return convertView;
        }

        /**
         * Holds the cell's image view so recycled cells skip findViewById.
         */
        class ViewHolder {
            ImageView gallery_item_img;

            public ViewHolder(ImageView gallery_item_img) {
                this.gallery_item_img = gallery_item_img;
            }
        }
    }
}
