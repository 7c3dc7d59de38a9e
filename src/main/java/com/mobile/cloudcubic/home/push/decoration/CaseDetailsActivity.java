/*
 * Shows the details of one decoration case. It takes the case id from the "data" bundle of the
 * launching intent and requests the case detail JSON for that id. Bind then fills the header text
 * views, a numbered list of case images and a grid of similar cases. Pulling down repeats the
 * request, while pulling up only ends the refresh. The toolbar action button sends the collect
 * path that Bind chose from isCollect, and a successful reply loads the details again so the icon
 * and path switch over. Request codes 355 (details) and 357 (collect) tell the responses apart in
 * onSuccess.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//案例详情
public class CaseDetailsActivity extends BaseActivity {
    /**
     * Header views, looked up once in init and written only by Bind, so init must run before the
     * first response arrives.
     */
    private TextView caseprojectname, degcasename, casestyle, casearea, sumprice, housex, typename, salename, saleaddress, inspiration;
    private ListViewScroll gencenter_list;
    private GridViewScroll casede_grid;
    private LinearLayout casede_linear;
    /**
     * Image rows for the list adapter. getData replaces this with a new list before each request,
     * and Bind fills it, so a refresh never adds rows to the old ones.
     */
    private List<CaseDetails> setStrat;
    /**
     * Similar-case cards for the grid adapter, reset and filled the same way as setStrat.
     */
    private List<Similar> setSimilar;
    /**
     * Case id from the intent. It is added to the end of both the detail path and the collect path
     * when a request is sent.
     */
    private int id;
    /**
     * Detail path without the id. It is stored so pull-down refresh and the reload after
     * collecting can send the same request again.
     */
    private String url;
    /**
     * Collect or cancel path chosen by Bind from isCollect. It stays null until the first
     * successful Bind.
     */
    private String collect;
    private PullToRefreshScrollView mScrollView;//上下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");//案例ID
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        casede_grid = (GridViewScroll) findViewById(R.id.casede_grid);
        casede_linear = (LinearLayout) findViewById(R.id.casede_linear);
        init();
        url = "/mobileHandle/company/company.ashx?action=caseDetail&id=";
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // BOTH turns on the pull-down and pull-up gestures, but only pull-down loads anything.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The detail view has no further pages, so a pull-up only ends the refresh and the
                // indicator does not keep spinning.
                mScrollView.onRefreshComplete();
            }
        });
        // First load of the case when the screen opens.
        getData(url);
    }

    void init() {
        caseprojectname = (TextView) findViewById(R.id.caseprojectname);
        degcasename = (TextView) findViewById(R.id.degcasename);
        casestyle = (TextView) findViewById(R.id.casestyle);
        casearea = (TextView) findViewById(R.id.casearea);
        sumprice = (TextView) findViewById(R.id.sumprice);
        housex = (TextView) findViewById(R.id.housex);
        typename = (TextView) findViewById(R.id.typename);
        salename = (TextView) findViewById(R.id.salename);
        saleaddress = (TextView) findViewById(R.id.saleaddress);
        inspiration = (TextView) findViewById(R.id.inspiration);
    }


    /**
     * 获取案例详情
     *
     * @param urlString 请求地址
     */
    private void getData(String urlString) {
        setStrat = new ArrayList<CaseDetails>();
        setSimilar = new ArrayList<Similar>();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("" + urlString + id, 355, this);//案例详情
    }

    @Override
    public void onSuccess(String result, int CODE) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (CODE == 355) {//案例详情
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (CODE == 357) {//收藏
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The server message is shown after a successful collect or cancel, and then the
                // details are loaded again. The new isCollect value switches the icon and the
                // collect path, so the next click does the reverse.
                DialogBox.alert(this, object.getString("msg"));
                getData(url);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int CODE) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose ids init and onCreate look up.
        setContentView(R.layout.home_push_decoration_casedetails_main);

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        _Volley().volleyRequest_GET("" + collect + id, 357, this);
    }

    /**
     * Reads the "data" object from the result and fills the labelled header fields. It unescapes
     * and renders the HTML content, picks the collect action from isCollect, and fills setStrat
     * from "rows" and setSimilar from "listRows". Finally it attaches new adapters built over
     * those lists.
     */
    public void Bind(String result) {

        JSONObject object = JSON.parseObject(result);
        JSONObject json = JSON.parseObject(object.getString("data"));
        String title = json.getString("title");
        String designerName = json.getString("designerName");
        String styleName = json.getString("styleName");
        String area = json.getString("area");
        String content = json.getString("content");
        String price = json.getString("price");
        String hoursetype = json.getString("hoursetype");
        String projectname = json.getString("projectname");
        String projectaddress = json.getString("projectaddress");
        String typeName = json.getString("typeName");
        // getIntValue returns 0 when the key is absent, so a missing flag counts as not collected.
        int isCollect = json.getIntValue("isCollect");

        caseprojectname.setText(title);
        degcasename.setText("设计师：" + designerName);
        casestyle.setText("风格：" + styleName);
        casearea.setText("面积：" + area);
        sumprice.setText("总价：" + price);
        housex.setText("户型：" + hoursetype);
        typename.setText("方案类型：" + typeName);
        salename.setText("楼盘名称：" + projectname);
        saleaddress.setText("楼盘地址：" + projectaddress);
        // The payload arrives with its markup entity-escaped, so &lt; and &gt; are turned back
        // into angle brackets before Html.fromHtml renders it. Dropping this step would show the
        // tags as literal text.
        content = content.replace("&lt;", "<");
        content = content.replace("&gt;", ">");
        // Replacing "&amp;" with "&" turns "&amp;xx;" into "&xx;" so a doubly escaped entity is
        // decoded once more by Html.fromHtml. Only "amp;" right after an ampersand is touched.
        content = content.replace("&amp;", "&");
        Spanned spanned = Html.fromHtml(content);
        inspiration.setText(spanned);
        // A value of 0 shows the outline icon and makes the next click collect. Any other value
        // shows the selected icon and makes the next click cancel.
        if (isCollect == 0) {
            setOperationImage(R.mipmap.icon_all_collection_nor);
            collect = "/mobileHandle/company/company.ashx?action=collect&id=";
        } else {
            setOperationImage(R.mipmap.icon_all_collection_sel);
            collect = "/mobileHandle/company/company.ashx?action=collectCancel&id=";
        }
        // parseArray returns null when "rows" is absent, and the null check then skips the loop.
        // Each element is parsed again from its string form, and null entries are skipped.
        JSONArray rows1 = JSON.parseArray(json.getString("rows"));
        if (rows1 != null && rows1.size() > 0) {
            for (int i = 0; i < rows1.size(); i++) {
                JSONObject strat = JSON.parseObject(rows1.get(i).toString());
                if (strat != null) {
                    // This id is the image row's own id and hides the case id field only inside
                    // this loop.
                    int id = strat.getIntValue("id");
                    String path = strat.getString("path");
                    String remarks = strat.getString("remarks");
                    CaseDetails caseDetails = new CaseDetails(id, path, remarks);
                    setStrat.add(caseDetails);
                }
            }
        }
        // Similar cases follow the same parse-and-skip pattern. An absent "id" or "designerId"
        // becomes 0 through getIntValue.
        JSONArray listRows = JSON.parseArray(json.getString("listRows"));
        if (listRows != null && listRows.size() > 0) {
            for (int i = 0; i < listRows.size(); i++) {
                JSONObject strat = JSON.parseObject(listRows.get(i).toString());
                if (strat != null) {
                    int id = strat.getIntValue("id");
                    String title1 = strat.getString("title");
                    String path = strat.getString("path");
                    int designerId = strat.getIntValue("designerId");
                    String designerName1 = strat.getString("designerName");
                    String avatars = strat.getString("avatars");
                    String hoursetype1 = strat.getString("hoursetype");
                    String styleName1 = strat.getString("styleName");
                    Similar similar = new Similar(id, title1, path, designerId, designerName1, avatars, hoursetype1, styleName1);
                    setSimilar.add(similar);
                }
            }
        }

        // With no similar cases the whole section is hidden. A later refresh with results shows
        // it again.
        if (setSimilar.size() == 0) {
            casede_linear.setVisibility(View.GONE);
        } else {
            casede_linear.setVisibility(View.VISIBLE);
        }
        // New adapters are built on every Bind over the freshly filled lists, so no change
        // notification is needed on old adapters.
        SimilarAdapter similardapter = new SimilarAdapter(this, setSimilar, R.layout.home_push_decoration_similar_item);
        casede_grid.setAdapter(similardapter);

        CaseDetailsAdapter sadapter = new CaseDetailsAdapter(this, setStrat, R.layout.home_push_decoration_casedetails_item);
        gencenter_list.setAdapter(sadapter);

    }

    @Override
    protected String setTitleString() {
        return "案例详情";
    }

    /**
     * One image row of the case. path is the image URL given to ImageLoader, and remarks is
     * entity-escaped HTML shown below the image.
     */
    private class CaseDetails {
        private int id;
        private String path;
        private String remarks;

        public int getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getRemarks() {
            return remarks;
        }

        public CaseDetails(int id, String path, String remarks) {
            this.id = id;
            this.path = path;
            this.remarks = remarks;
        }
    }


    /**
     * One similar-case card. id opens another case detail screen, designerId opens the designer
     * page, and path and avatars are the image URLs for the card.
     */
    private class Similar {
        private int id;
        private String title;
        private String path;
        private int designerId;
        private String designerName;
        private String avatars;
        private String hoursetype;
        private String styleName;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        public int getDesignerId() {
            return designerId;
        }

        public String getDesignerName() {
            return designerName;
        }

        public String getAvatars() {
            return avatars;
        }

        public String getHoursetype() {
            return hoursetype;
        }

        public String getStyleName() {
            return styleName;
        }

        public Similar(int id, String title, String path, int designerId, String designerName, String avatars, String hoursetype, String styleName) {
            this.id = id;
            this.title = title;
            this.path = path;
            this.designerId = designerId;
            this.designerName = designerName;
            this.avatars = avatars;
            this.hoursetype = hoursetype;
            this.styleName = styleName;
        }
    }


    /**
     * 案例图片明细
     */
    private class CaseDetailsAdapter extends BaseAdapter {
        /**
         * Adapter for the numbered image list. It reads the list it was given at construction,
         * which is the setStrat list filled by that same Bind.
         */
        private List<CaseDetails> material;
        private LayoutInflater inflater;
        private int resourceId;
        private Activity mContext;

        public CaseDetailsAdapter(Activity context, List<CaseDetails> objects, int resourceId) {
            material = objects;
            mContext = context;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int i) {
            return material.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CaseDetails entity = (CaseDetails) getItem(position);
            ViewHolder holder = null;
            ImageView handler_img;
            TextView title_name;
            TextView itemcollection;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                handler_img = (ImageView) convertView.findViewById(R.id.caseprofile_img);
                title_name = (TextView) convertView.findViewById(R.id.casedeitemcontent);
                itemcollection = (TextView) convertView.findViewById(R.id.caseitemcollection);
                holder = new ViewHolder(handler_img, title_name, itemcollection);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                handler_img = holder.handler_img;
                title_name = holder.title_name;
                itemcollection = holder.itemcollection;
            }
            // Shows the launcher icon while loading and on failure, caches the image in memory and
            // on disk, waits 10 ms before loading, and uses RGB_565 to lower bitmap memory.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .delayBeforeLoading(10)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(entity.getPath(), handler_img, options);
            // The number shown is 1-based, so position 0 displays "1".
            title_name.setText("" + (position + 1));
            // Remarks get the same entity unescaping as the main content. A null remarks value
            // is shown as empty text.
            String contentClick = entity.getRemarks() == null ? "" : entity.getRemarks();
            contentClick = contentClick.replace("&lt;", "<");
            contentClick = contentClick.replace("&gt;", ">");
            contentClick = contentClick.replace("&amp;", "&");
            Spanned spanned1 = Html.fromHtml(contentClick);
            itemcollection.setText(spanned1);

            return convertView;
        }

        /**
         * Holds the three views of one image row so a recycled row skips the lookups.
         */
        class ViewHolder {
            ImageView handler_img;//案例图片
            TextView title_name;//序号
            TextView itemcollection;

            public ViewHolder(ImageView handler_img, TextView title_name, TextView itemcollection) {
                this.handler_img = handler_img;
                this.title_name = title_name;
                this.itemcollection = itemcollection;
            }
        }
    }

    /**
     * 同款
     */
    private class SimilarAdapter extends BaseAdapter {
        /**
         * Adapter for the similar-case grid. mContext is used for sizing, image loading and
         * building the intents the cards start.
         */
        private List<Similar> material;
        private LayoutInflater inflater;
        private int resourceId;
        private Activity mContext;

        public SimilarAdapter(Activity context, List<Similar> objects, int resourceId) {
            this.mContext = context;
            material = objects;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int i) {
            return material.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Similar entity = (Similar) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.handler_img = (ImageView) convertView.findViewById(R.id.profilee_img);
                holder.simname_img = (CircleImageView) convertView.findViewById(R.id.simname_img);
                holder.title_name = (TextView) convertView.findViewById(R.id.simitemcontent);
                holder.content_sum = (TextView) convertView.findViewById(R.id.simitemtitlename);
                holder.intde_linear = (LinearLayout) convertView.findViewById(R.id.intde_linear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both sizes come from DynamicView.dynamicWidth, and the int cast truncates. For
            // example, if that returns 1080, width is 1080 / 1.8 = 600 and height is 1080 / 3.5 =
            // 308.57, stored as 308.
            int mWidth = (int) (DynamicView.dynamicWidth(mContext) / 1.8);
            int mHeight = (int) (DynamicView.dynamicWidth(mContext) / 3.5);
            DynamicView.dynamicSizeLinear(mWidth, mHeight, holder.handler_img);

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loadin)
                    .showImageOnFail(R.drawable.loadin)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // The case image and the designer avatar both use the loadin drawable as their
            // placeholder.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getPath(), holder.handler_img, R.drawable.loadin);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getAvatars(), holder.simname_img, R.drawable.loadin);
            holder.title_name.setText(entity.getTitle());
            // The slash goes between house type and style only when both are non-empty; otherwise
            // they are joined directly, so a single value stands alone. A null from the server
            // counts as empty.
            String hoursetype = entity.getHoursetype() == null ? "" : entity.getHoursetype();
            String styleName = entity.getStyleName() == null ? "" : entity.getStyleName();
            // For example, house type "3B2L" and style "Modern" give "<designer>   3B2L/Modern".
            // With only style "Modern", the result is "<designer>   Modern".
            if (!hoursetype.equals("") && !styleName.equals("")) {
                holder.content_sum.setText(entity.getDesignerName() + "   " + hoursetype + "/" + styleName);
            } else {
                holder.content_sum.setText(entity.getDesignerName() + "   " + hoursetype + styleName);
            }

            // The final entity is captured, so tapping the image opens the case at this position.
            // It starts a new instance of this same activity with the "data" bundle and "id" key
            // that onCreate reads.
            holder.handler_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, CaseDetailsActivity.class);
                    bundle.putInt("id", entity.getId());
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
            // Tapping the designer area passes designerId under the same "data" bundle and "id"
            // key to DesignerInformationActivity.
            holder.intde_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(mContext, DesignerInformationActivity.class);
                    bundle.putInt("id", entity.getDesignerId());
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the five views of one grid card. They are filled in the branch that inflates a new
         * view and read back from the tag when a view is recycled.
         */
        class ViewHolder {
            ImageView handler_img;//案例图片
            CircleImageView simname_img;//头像
            TextView title_name;//标题
            TextView content_sum;//设计师及户型风格
            LinearLayout intde_linear;
        }
    }


}
