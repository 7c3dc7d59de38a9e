/*
 * Loads one designer's profile for the id passed in the "data" bundle. It shows the name,
 * position, region, signature and introduction, and renders the designer's case entries as an
 * image pager with a row of indicator dots. onCreate looks up the views, sizes the image frame and
 * the empty-case panel from the screen width, and sends a GET request. onSuccess hands the raw
 * response to Bind, which fills the text views and, for each case row, refills imageList and calls
 * deSignImage to rebuild the pager. The fields caseId, imageList, mDots and companyCode are shared
 * between Bind, deSignImage and the click handlers, so clicks read whatever Bind stored last.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.push.decoration.utils.CaseViewPagerAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

/**
 * 设计师资料
 *
 */
public class DesignerInformationActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Designer id from the launching intent; it is appended to the request URL and forwarded to
     * DesignCaseActivity.
     */
    private int id;
    /**
     * Id of the last non-null case row that Bind processed; the case panel and every pager image
     * read this field at click time to open CaseDetailsActivity.
     */
    private int caseId;
    /**
     * One slot per entry of the current row's imageRow, rebuilt for every row; a slot whose entry
     * parses to null stays null.
     */
    private String[] imageList;//图片地址


    private TextView caseprojectname;
    private TextView caseposition;
    private TextView caseadress;
    private TextView deginremakes;
    private TextView personalprofile;
    private TextView browse_number;
    private TextView number_of_cases;
    private TextView see_find;
    private TextView see_findcottell;
    private TextView inforprojectname;
    private TextView design_name;
    private FrameLayout frame_img;
    private ViewPager mViewpager;
    private CaseViewPagerAdapter mViewPagerAdp;
    /**
     * Two rows of ImageViews, each with one view per image and both loading the same URLs; handed
     * to CaseViewPagerAdapter together with imageList.
     */
    private ImageView[][] mImageViews;
    private LinearLayout layoutDots;
    /**
     * Indicator dots, one per imageList slot; setCurrentDot highlights the one whose index matches
     * the pager position.
     */
    private View[] mDots;
    private LinearLayout design;
    private RelativeLayout nocase;
    private View dotView;
    private String url;
    /**
     * Set by Bind from the response, so it is still null if see_find is tapped before a successful
     * response.
     */
    private String companyCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Requires a "data" bundle extra; without one getBundleExtra returns null and the getInt
        // call throws.
        Bundle bunde=getIntent().getBundleExtra("data");
        id=bunde.getInt("id");
        nocase= (RelativeLayout)findViewById(R.id.nocase);
        init();
        // Runs after init because init assigns frame_img. Example: on a 1080 px wide screen the
        // frame gets 680 px of height (1080 × 0.63 = 680.4, truncated) and the empty-case panel
        // gets 756 px.
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(DynamicView.dynamicWidth(DesignerInformationActivity.this) * 0.63f), frame_img);
        DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(DynamicView.dynamicWidth(DesignerInformationActivity.this) * .7f) , nocase);
        // The dot strip gets 88% of the screen width and a fixed height of 5 pixels; the cast
        // requires dotView's parent to supply FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dotView.getLayoutParams();
        lp.width= (int)(DynamicView.dynamicWidth(DesignerInformationActivity.this) * 0.88f);
        lp.height=5;
        dotView.setLayoutParams(lp);
        url="/mobileHandle/company/company.ashx?action=designerDetail&id=";
        getData("/mobileHandle/company/company.ashx?action=designerDetail&id=");
    }
    void init() {
        caseprojectname=(TextView)findViewById(R.id.caseprojectname);
        caseposition=(TextView)findViewById(R.id.caseposition);
        caseadress=(TextView)findViewById(R.id.caseadress);
        deginremakes=(TextView)findViewById(R.id.deginremakes);
        personalprofile=(TextView)findViewById(R.id.personalprofile);
        browse_number=(TextView)findViewById(R.id.browse_number);
        number_of_cases=(TextView)findViewById(R.id.number_of_cases);
        see_find=(TextView)findViewById(R.id.see_find);
        inforprojectname=(TextView)findViewById(R.id.inforprojectname);
        see_findcottell=(TextView)findViewById(R.id.see_findcottell);
        design_name=(TextView)findViewById(R.id.design_name);
        frame_img=(FrameLayout)findViewById(R.id.frame_img);
        mViewpager=(ViewPager)findViewById(R.id.viewpageview);
        layoutDots=(LinearLayout)findViewById(R.id.dotLayoutt);
        design=(LinearLayout)findViewById(R.id.design_linear);
        dotView=findViewById(R.id.dotView);
        design.setOnClickListener(this);
        see_find.setOnClickListener(this);
    }
    /**
     * 获取设计师资料接口
     */
    private void getData(String url) {
        // Shows the loading dialog before the GET, and both onSuccess and onFailure hide it. The
        // id is appended to the query (id 42 gives ...designerDetail&id=42), and 355 is the
        // request code that comes back as method.
        this.setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + id, 355, this);
    }

    @Override
    public void onSuccess(String json, int method) {
        this.setLoadingDiaLog(false);
        // A status other than 200 shows the server's msg in an alert and leaves the views as laid
        // out; Bind re-parses the raw json rather than reusing jo.
        JSONObject jo = Utils.jsonIsTrue(json);
        if (jo.getIntValue("status") == 200) {
            Bind(json);
        } else
            DialogBox.alert(this,jo.getString("msg"));
    }

    @Override
    public void onFailure(Object msg, int method) {
        this.setLoadingDiaLog(false);
        ToastUtils.showShortToast(DesignerInformationActivity.this, Config.RequestFailure);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_decoration_designerinfor_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected String setTitleString() {
        return "资料";
    }
    public void Bind(String json){
        JSONObject jo = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jo.getString("data"));
        String name = data.getString("name");
        data.getString("nickname");
        String position = data.getString("position");
        String signature = data.getString("signature");
        companyCode = data.getString("companyCode");
        String region = data.getString("region");
        String introduce = data.getString("introduce");
        // getIntValue yields 0 for a missing key, so the view and case counters then read "0浏览"
        // and "0个案例".
        int itemClick = data.getIntValue("itemClick");
        int caseCount = data.getIntValue("caseCount");
        caseprojectname.setText(name);
        // Position and region become visible only when non-empty; otherwise their visibility stays
        // as the layout sets it.
        if(position != null && !position.equals("")){
            caseposition.setVisibility(View.VISIBLE);
            caseposition.setText(position);
        }
        if(region != null && !region.equals("")){
            caseadress.setVisibility(View.VISIBLE);
            caseadress.setText(region);
        }
        // The entities are unescaped before Html.fromHtml so stored markup renders as HTML.
        // "&amp;" becomes "&"; an "amp;" elsewhere in the text stays.
        Spanned spanned2 = Html.fromHtml(Utils.isContentNull(signature)
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        deginremakes.setText(spanned2);
        // The introduction gets the same unescaping. Because "&amp;" is replaced last,
        // "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;", which Html.fromHtml shows as the literal text
        // "<b>" rather than as a tag.
        Spanned spanned = Html.fromHtml(
                Utils.isContentNull(introduce).replace("&lt;", "<")
                        .replace("&gt;", ">").replace("&amp;", "&"));
        personalprofile.setText(spanned);
        browse_number.setText(itemClick+"浏览");
        number_of_cases.setText(caseCount+"个案例");
        // When rows is absent or empty the loop is skipped, and the check after it swaps the case
        // panel for the no-case panel.
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null && rows.size() > 0) {
            // Every row overwrites the same views, caseId and imageList and rebuilds the pager, so
            // after the loop only the last non-null row remains on screen.
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (obj == null) {
                    continue;
                }
                caseId=obj.getIntValue("id");
                String title=obj.getString("title");
                int itemClick1=obj.getIntValue("itemClick");
                int collect=obj.getIntValue("collect");
                String hoursetype = Utils.isContentNull(obj.getString("hoursetype"));
                String styleName = Utils.isContentNull(obj.getString("styleName"));
                obj.getString("typeName");
                JSONArray imageArray = JSON.parseArray(obj.getString("imageRow"));
                // A missing imageRow gives a zero-length array, so deSignImage then builds no dots
                // and no pages.
                imageList=new String[imageArray == null ? 0 : imageArray.size()];
                if (imageArray != null && imageArray.size() > 0) {
                    for (int j = 0; j < imageArray.size(); j++) {
                        JSONObject image = JSON.parseObject(imageArray.get(j).toString());
                        if (image == null) {
                            continue;
                        }
                        String path = image.getString("path");
                        imageList[j]=path;
                    }
                }
                // Called only after imageList is filled, because deSignImage sizes the dots and
                // pages from it.
                deSignImage();
                inforprojectname.setText(title);
                see_findcottell.setText(itemClick1+"浏览 · "+collect+"收藏");
                // The slash appears only between two non-empty parts: hoursetype "A" with
                // styleName "" gives "A", while "A" and "B" give "A/B".
                if(hoursetype.equals("") || styleName.equals("")){
                    design_name.setText(name+"设计   "+hoursetype+styleName);
                }else{
                    design_name.setText(name+"设计   "+hoursetype+"/"+styleName);
                }
            }
        }
        if(rows == null || rows.size()==0){
            design.setVisibility(LinearLayout.GONE);
            nocase.setVisibility(RelativeLayout.VISIBLE);
        }
    }
    /**
     * This builds one indicator dot per image plus the pager pages. imageList must already be
     * filled by Bind.
     */
    private void deSignImage(){
        // Clears the dots of a previous row so repeated calls from Bind do not stack them.
        layoutDots.removeAllViews();
        mDots=new View[imageList.length];
        for(int i=0;i<imageList.length;i++){
            View dotViewx = new View(this);
            // Each dot gets 89.5% of the screen width split evenly, with the cast applied before
            // the division. Width 1080 and three images give (int)966.6 = 966, then 966 / 3 = 322
            // pixels. An empty imageList never reaches this division.
            AbsListView.LayoutParams dotlayp = new AbsListView.LayoutParams(
                    (int)(DynamicView.dynamicWidth(DesignerInformationActivity.this) * 0.895f)/imageList.length, 5);
            dotViewx.setLayoutParams(dotlayp);
            dotViewx.setBackgroundColor(getResources().getColor(R.color.no_color));
            layoutDots.addView(dotViewx);
            mDots[i] = dotViewx;
        }
        // Guard for a row without images, where there is no dot to highlight.
        if (mDots.length > 0) {
            mDots[0].setBackgroundResource(R.drawable.dotviewhite);
        }
        // Each image gets two ImageViews, one in each row of the array. Both load imageList[j]
        // with the same options: placeholder while loading and on failure, memory and disk cache,
        // RGB_565.
        mImageViews = new ImageView[2][imageList.length];
        for (int i = 0; i < mImageViews.length; i++) {
            for (int j = 0; j < mImageViews[i].length; j++) {
                ImageView cardImg = new ImageView(DesignerInformationActivity.this);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.loadin)
                        .showImageOnFail(R.drawable.loadin)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoader.getInstance().displayImage(imageList[j],cardImg, options);
               cardImg.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageViews[i][j] = cardImg;
                // The listener reads the caseId field when tapped, not when created, so it opens
                // the case Bind processed last.
                cardImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        intent = new Intent(DesignerInformationActivity.this,CaseDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",caseId);
                        intent.putExtra("data", bundle);

                        startActivity(intent);
                    }
                });
            }
        }
        // The adapter receives the image grid and the URL list; the pager starts on page 0, which
        // matches the first dot highlighted above.
        mViewPagerAdp = new CaseViewPagerAdapter(mImageViews,imageList);
        mViewpager.setAdapter(mViewPagerAdp);
        mViewpager.setCurrentItem(0);
        // setOnPageChangeListener replaces any listener set by an earlier call, so only one dot
        // updater stays active.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrentDot(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Divides width0 by width to num decimal places, rounding half up, using BigDecimals built
     * from decimal strings. divideWidth(2, 3, 2) gives 0.67 and divideWidth(1, 3, 2) gives 0.33. A
     * width of 0 makes BigDecimal.divide throw ArithmeticException.
     */
    public double divideWidth(int width0,int width,int num) {
        BigDecimal b1=new BigDecimal(Double.toString(width0));
        BigDecimal b2=new BigDecimal(Double.toString(width));
        double d =b1.divide(b2,num,BigDecimal.ROUND_HALF_UP).doubleValue();
        return d;
    }
    /**
     * Highlights the dot at position and resets every other dot to the no_color background; a
     * position outside mDots leaves all dots reset.
     */
    private void setCurrentDot(int position) {
        for (int i = 0; i < mDots.length; i++) {
            if (i == position) {
                mDots[i].setBackgroundResource(R.drawable.dotviewhite);
            } else {
                mDots[i].setBackgroundColor(getResources().getColor(R.color.no_color));
            }
        }
    }
    @Override
    public void onClick(View v) {
        // design_linear opens the details for caseId, which stays 0 if no case row was bound;
        // see_find opens DesignCaseActivity with the designer id, num 1 and companyCode.
        switch (v.getId()) {
            case R.id.design_linear:
                Intent intent = new Intent();
                Bundle bunde  = new Bundle();
                intent.setClass(this, CaseDetailsActivity.class);
                bunde.putInt("id",caseId);
                intent.putExtra("data", bunde);
                startActivity(intent);
                break;
            case R.id.see_find:
                Intent intent1=new Intent(this, DesignCaseActivity.class);
                Bundle bunde2=new Bundle();
                bunde2.putInt("id",id);
                bunde2.putInt("num",1);
                bunde2.putString("companyCode",companyCode);
                intent1.putExtra("data",bunde2);
                startActivity(intent1);
                break;
            default:
                break;
        }
    };

}
