/*
 * Shows one decoration company's detail page, loaded from the server by the company id that the
 * launching intent supplies. onCreate reads that id and the map coordinates, wires every view
 * through init, and calls getData. getData sends a GET request to the company detail endpoint. On
 * a 200 status, onSuccess passes the raw response to Bind. Bind fills the header fields, the
 * five-star rating grid and the member badges, then parses designers and owner comments into lists
 * that the inner adapters render. onClick opens other screens with companyid and companyCode from
 * the last Bind, so a tap before any successful load sends the field defaults, 0 and null.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 公司详情

public class CompanyDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageActi comprofile;// 公司logo
    private TextView profilecompanychang; // 公司名称
    private TextView profilephone;
    private LinearLayout profileph;// 拨打电话
    private LinearLayout profileowner_linear, profiledeteam_linear;
    private LinearLayout profilecommpro_linear;
    private GridView profileimeco_rat; // 星星评级
    private TextView profileimco_tx; // 星星人评价数量
    private TextView profilesingle_tx; // 单方费率
    private TextView profilecomm_tx; // 签约佣金
    private TextView profileaddress_tx;// 公司地址
    private TextView profiledeteam_tx; // 设计团队
    private TextView profilecommpro_tx; // 公司简介
    private TextView profiletime_tx; // 成立时间
    private TextView profileprice_tx; // 注册资金
    private TextView profileregister_tx;
    private TextView profileowerenv_tx; // 业主点评
    private GridViewScroll profiledeteam_grid;
    private ListViewScroll profileowner_list;
    private View tic;

    /**
     * Drawable ids for the five star slots. Bind builds a new array for the header and another for
     * every comment, so each RathingAdapter keeps its own array and a later rebuild never changes
     * stars that are already shown.
     */
    private int[] ratingBar = null;
    /**
     * A relative endpoint path with a trailing "id="; getData appends the intent id to it on every
     * request.
     */
    private String url;
    private RelativeLayout profilestar, profilesinglerate, profilecomm, profileaddress, profiledeteam,
            profilecommpro, profileiacri, profileownerev;
    /**
     * id comes from the launching intent and is used only to build the request, while companyid is
     * the id the server returns, which onClick forwards to other screens.
     */
    private int id, companyid;
    /**
     * Read from the intent keys "y" and "x" respectively, and passed on unchanged to the route
     * screen; the server response never changes them.
     */
    private String latitude, longitude;
    /**
     * Filled by Bind from the server response and read later by onClick, so they hold the values
     * from the most recent successful load.
     */
    private String companyName, tel, companyAddress, companyCode;
    private PullToRefreshScrollView mScrollView;

    /**
     * Owner comments that Bind parses and ProfileAdapter shows; getData replaces this list with an
     * empty one before every request.
     */
    private List<CompanyProfile> setStrat;
    private List<DesignCase> design;
    /**
     * Designers that Bind parses for the design-team grid; its size decides whether the team block
     * is shown.
     */
    private List<DesignerRows> nerRows;

    /**
     * Badge views whose visibility and background Bind sets from the server's user_level value.
     */
    private View profilememberde, profilebondde, profilepcendde;

    /**
     * Working values for the star computation, shared by the header and by every comment; after
     * Bind they hold the values of the last comment parsed, not the company average.
     */
    private float isRathingSum, isRathing;
    private int isRathingIndex;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        SysApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // The caller must put a Bundle under "data" that holds "id", "y" and "x"; without that
        // Bundle, the getInt call on the next line runs on null.
        Bundle bu = intent.getBundleExtra("data");
        id = bu.getInt("id");
        latitude = bu.getString("y");
        longitude = bu.getString("x");

        // Runs before the refresh setup because getData and Bind write into the views that init
        // looks up.
        init();

        url = "/mobileHandle/company/company.ashx?action=detail&id=";
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only a pull down reloads data; a pull up just
        // closes its spinner, because the page has nothing more to page in.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull down reloads the whole page, and getData clears the lists first so rows
                // are not duplicated.
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // The first load, which shows the loading dialog that onSuccess or onFailure later closes.
        getData(url);
    }

    /**
     * Looks up every view in the content layout and sends all clickable rows to this activity's
     * onClick, which tells them apart by view id.
     */
    void init() {
        comprofile = (ImageActi) findViewById(R.id.comprofile_img);// 公司logo
        profilememberde = findViewById(R.id.profilememberde);
        profilebondde = findViewById(R.id.profilebondde);
        profilepcendde = findViewById(R.id.profilepcendde);
        profilecompanychang = (TextView) findViewById(R.id.profilecompanychang_tx); // 公司名称
        profilephone = (TextView) findViewById(R.id.profilephone_tx);
        profileph = (LinearLayout) findViewById(R.id.profileph_linear);// 拨打电话
        profiledeteam_linear = (LinearLayout) findViewById(R.id.profiledeteam_linear);
        profilecommpro_linear = (LinearLayout) findViewById(R.id.profilecommpro_linear);
        profileowner_linear = (LinearLayout) findViewById(R.id.profileowner_linear);

        profileimeco_rat = (GridView) findViewById(R.id.profileimeco_rat); // 星星评级
        profileimco_tx = (TextView) findViewById(R.id.profileimco_tx); // 星星人评价数量
        profilesingle_tx = (TextView) findViewById(R.id.profilesingle_tx); // 单方费率
        profilecomm_tx = (TextView) findViewById(R.id.profilecomm_tx); // 签约佣金
        profileaddress_tx = (TextView) findViewById(R.id.profileaddress_tx);// 公司地址
        profiledeteam_tx = (TextView) findViewById(R.id.profiledeteam_tx); // 设计团队
        profilecommpro_tx = (TextView) findViewById(R.id.profilecommpro_tx); // 公司简介
        profiletime_tx = (TextView) findViewById(R.id.profiletime_tx); // 成立时间
        profileprice_tx = (TextView) findViewById(R.id.profileprice_tx); // 注册资金
        profileregister_tx = (TextView) findViewById(R.id.profileregister_tx);
        profileowerenv_tx = (TextView) findViewById(R.id.profileowerenv_tx); // 业主点评
        profiledeteam_grid = (GridViewScroll) findViewById(R.id.profiledeteam_grid);
        profileowner_list = (ListViewScroll) findViewById(R.id.profileowner_list);
        tic = findViewById(R.id.tic);

        profilestar = (RelativeLayout) findViewById(R.id.profilestar_rela);//点击星星评级详情
        profilesinglerate = (RelativeLayout) findViewById(R.id.profilesinglerate_rela); // 单方费率规则
        profilecomm = (RelativeLayout) findViewById(R.id.profilecomm_rela); // 签单佣点击
        profileaddress = (RelativeLayout) findViewById(R.id.profileaddress_rela); // 公司地址点击
        profiledeteam = (RelativeLayout) findViewById(R.id.profiledeteam_rela); // 设计团队点击
        profilecommpro = (RelativeLayout) findViewById(R.id.profilecommpro_rela); // 公司简介点击
        profileiacri = (RelativeLayout) findViewById(R.id.profileiacri_rela); // 设计案例点击
        profileownerev = (RelativeLayout) findViewById(R.id.profileownerev_rela); // 业主评论点击业主点评

        // All nine click targets share one listener, so adding a row means adding both a
        // setOnClickListener here and a case in onClick.
        profileph.setOnClickListener(this);
        profilestar.setOnClickListener(this);
        profilesinglerate.setOnClickListener(this);
        profilecomm.setOnClickListener(this);
        profileaddress.setOnClickListener(this);
        profiledeteam.setOnClickListener(this);
        profilecommpro.setOnClickListener(this);
        profileiacri.setOnClickListener(this);
        profileownerev.setOnClickListener(this);
    }

    /**
     * Sets up fresh result lists, shows the loading dialog and sends the request. The answer
     * arrives in onSuccess or onFailure, and Bind fills the lists created here.
     */
    private void getData(String url) {
        // New lists are made here instead of in Bind, so each reload starts empty and the adapters
        // from the previous load keep their own old lists.
        setStrat = new ArrayList<CompanyProfile>();
        design = new ArrayList<DesignCase>();
        nerRows = new ArrayList<DesignerRows>();
        setLoadingDiaLog(true);
        // The request is sent with code 355, but neither onSuccess nor onFailure checks the code,
        // since this screen sends only one kind of request.
        _Volley().volleyRequest_GET(url + id, 355, this);
    }

    @Override
    public void onSuccess(String result, int method) {
        // The dialog is closed and the pull spinner stopped before the status is checked, so both
        // stop whether or not the data is valid.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject ob = Utils.jsonIsTrue(result);
        // Only status 200 leads to Bind, which parses the whole response again; any other status
        // shows the server's msg text in an alert and leaves the current views as they are.
        if (ob.getIntValue("status") == 200) {
            Bind(result);
        } else {
            DialogBox.alert(this, ob.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int method) {
        // A network failure leaves the earlier content in place and only shows a short toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle arg0) {
        // Supplies the layout that init and onCreate later search with findViewById.
        setContentView(R.layout.home_push_decoration_companydetails_main);
    }

    @Override
    protected String setTitleString() {
        return "公司详情";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    /**
     * Parses the response JSON text and pushes every part into the views in a fixed order: header
     * fields, stars, text rows, badges, designers, then comments. The section visibilities come
     * last because they depend on how many rows were parsed. It must run on the UI thread after
     * init, because every field it writes to comes from there.
     */
    public void Bind(String result) {
        JSONObject obj = JSON.parseObject(result);
        // The "data" member is read as a string and parsed again into its own object, so every
        // later field lookup is made on the company object.
        JSONObject companyJson = JSON.parseObject(obj.getString("data"));

        companyid = companyJson.getIntValue("id");
        companyName = companyJson.getString("companyName");
        companyCode = companyJson.getString("companyCode");
        tel = companyJson.getString("tel");
        String logo = companyJson.getString("logo");
        companyAddress = companyJson.getString("address");
        String intro = companyJson.getString("intro");
        String createTime = companyJson.getString("createTime");
        String regPrice = companyJson.getString("regprice");
        String regOrganization = companyJson.getString("regurganization");
        int userlevel = companyJson.getIntValue("user_level");
        int isOpencloudServer = companyJson.getIntValue("isopencloudserver"); // 云服务
        String singleRate = companyJson.getString("singleRate"); // 单方费率
        final String tc = companyJson.getString("tc");

        isRathingSum = companyJson.getIntValue("avgscoreAll");
        int commentCount = companyJson.getIntValue("commentCount"); // 点评数量
        companyJson.getIntValue("designCaseCount"); // 案例数量（未使用）
        int designerCount = companyJson.getIntValue("designerCount"); // 设计师数量
        int allCommentCount = companyJson.getIntValue("allCommentCount"); // 总评论数

        // A zero isopencloudserver value shows the commission row and its divider; any other value
        // hides both.
        if (isOpencloudServer == 0) { //是否开通云服务
            profilecomm.setVisibility(View.VISIBLE);
            tic.setVisibility(View.VISIBLE);
        } else {
            profilecomm.setVisibility(View.GONE);
            tic.setVisibility(View.GONE);
        }

        // The logo is cached in memory and on disk and decoded as RGB_565, with the launcher icon
        // shown while it loads and if it fails.
        DisplayImageOptions options; // 加载图片
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(logo, comprofile, options);

        profilecompanychang.setText(companyName); // 公司名称
        // The shown number gets the extension text appended, but the phone click in onClick dials
        // tel without it.
        profilephone.setText(tel + "转803"); // 电话

        //********************************** 星星评级
        // 分数为10分制，每2分一颗星，余数显示半星
        isRathing = isRathingSum / 2 - (int) isRathingSum / 2;
        // Worked example: a score of 7 gives 7/2 = 3.5 and an integer half of 3, so isRathing is
        // 0.5 and isRathingIndex is 3. The result is three full stars, one half star and one empty
        // star. A score of 8 gives four full stars and one empty star, and any score of 10 or more
        // fills all five.
        isRathingIndex = (int) isRathingSum / 2;
        ratingBar = new int[5];
        for (int i = 0; i < ratingBar.length; i++) {
            if (i < isRathingIndex) {
                ratingBar[i] = R.drawable.icon_comment_sel;
            } else {
                if (isRathing != 0) {
                    // Clearing the fraction after its first use makes sure only the first slot
                    // that is not full gets the half star; every slot after it is empty.
                    isRathing = 0;
                    ratingBar[i] = R.drawable.icon_comment_sel2;
                } else {
                    ratingBar[i] = R.drawable.icon_comment_nor;
                }
            }
        }
        // Each bind gives the grid a new adapter over the new array, so a refresh replaces the
        // stars instead of adding to them.
        profileimeco_rat.setAdapter(new RathingAdapter(
                CompanyDetailsActivity.this, ratingBar,
                R.layout.all_rathing_item));

        profileimco_tx.setText(commentCount + "人评价");
        profilesingle_tx.setText(singleRate); // 单方费率
        profilecomm_tx.setText(tc); // 佣金
        profileaddress_tx.setText(companyAddress); // 公司地址

        // The text is built first and then read back so the span offsets match the exact string
        // that is shown.
        profiledeteam_tx.setText("共" + designerCount + "人");
        SpannableStringBuilder style = new SpannableStringBuilder(
                profiledeteam_tx.getText().toString());
        // The colour span runs from index 1 to one before the end. For "共12人", which has length 4,
        // it covers indices 1 to 3, the digits "12", and leaves the first and last characters in
        // the default colour.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.wuse37)), 1, profiledeteam_tx.getText().toString()
                .length() - 1, 33);
        profiledeteam_tx.setText(style);// 设计团队

        // The intro arrives with HTML escaped. These replacements undo &lt;, &gt; and &amp;
        // before Html.fromHtml renders it. A literal "amp;" elsewhere in the text stays.
        Spanned sp = Html.fromHtml(Utils.isContentNull(intro).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));//公司简介
        profilecommpro_tx.setText(sp);
        profiletime_tx.setText(Utils.isContentNull(createTime)); // 成立时间
        profileprice_tx.setText(Utils.isContentNull(regPrice)); // 注册资金
        profileregister_tx.setText(Utils.isContentNull(regOrganization));

        // 业主点评
        profileowerenv_tx.setText("共" + allCommentCount + "条");
        // The same colouring as the design-team count: for "共5条" only the "5" between the first
        // and last characters is coloured.
        SpannableStringBuilder style2 = new SpannableStringBuilder(
                profileowerenv_tx.getText().toString());
        style2.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.wuse37)), 1, profileowerenv_tx.getText().toString()
                .length() - 1, 33);
        profileowerenv_tx.setText(style2);// 业主点评

        // The intro block is only switched on here and never hidden in this method, so its hidden
        // state comes from the layout.
        if (intro != null && !intro.equals("")) {
            profilecommpro_linear.setVisibility(View.VISIBLE);
        }

        // Levels 0 to 5 choose which badges show and which pictures they use. Cases 1 to 3 change
        // only some badges and leave the rest as they were, and a level outside 0 to 5 changes
        // nothing.
        switch (userlevel) {
            case 0:
                // Level 0 is the only case that hides all three badges.
                profilememberde.setVisibility(View.GONE);
                profilebondde.setVisibility(View.GONE);
                profilepcendde.setVisibility(View.GONE);
                break;
            case 1:
                // Level 1 shows only the member badge; the bond and third badge keep whatever
                // visibility they had before, from the layout or an earlier load.
                profilememberde.setVisibility(View.VISIBLE);
                profilememberde.setBackgroundResource(R.drawable.icon_software_nor); //解锁公司软件会员
                break;
            case 2:
                // Levels 2 and 3 differ only in the member badge picture; both add the bond badge
                // and leave the third badge unchanged.
                profilememberde.setVisibility(View.VISIBLE);
                profilebondde.setVisibility(View.VISIBLE);
                profilememberde.setBackgroundResource(R.drawable.icon_bronzemedal_nor); //铜牌会员
                profilebondde.setBackgroundResource(R.drawable.icon_bond_nor); //保证金
                break;
            case 3:
                profilememberde.setVisibility(View.VISIBLE);
                profilebondde.setVisibility(View.VISIBLE);
                profilememberde.setBackgroundResource(R.drawable.icon_goldmedal_nor); //金牌会员
                profilebondde.setBackgroundResource(R.drawable.icon_bond_nor); //保证金
                break;
            case 4:
                // Levels 4 and 5 show all three badges and differ only in the member badge
                // picture.
                profilememberde.setVisibility(View.VISIBLE);
                profilebondde.setVisibility(View.VISIBLE);
                profilepcendde.setVisibility(View.VISIBLE);
                profilememberde.setBackgroundResource(R.drawable.icon_silvemedal_nor); //银牌会员
                profilebondde.setBackgroundResource(R.drawable.icon_bond_nor); //保证金
                profilepcendde.setBackgroundResource(R.drawable.icon_software_nor); //解锁公司软件会员
                break;
            case 5:
                profilememberde.setVisibility(View.VISIBLE);
                profilebondde.setVisibility(View.VISIBLE);
                profilepcendde.setVisibility(View.VISIBLE);
                profilememberde.setBackgroundResource(R.drawable.icon_diamonds_nor); //钻石会员
                profilebondde.setBackgroundResource(R.drawable.icon_bond_nor); //保证金
                profilepcendde.setBackgroundResource(R.drawable.icon_software_nor); //解锁公司软件会员
                break;
            default:
                break;
        }

        JSONArray designCaseRows = JSON.parseArray(companyJson.getString("designCaseRows"));
        if (designCaseRows != null && designCaseRows.size() > 0) {
            for (int i = 0; i < designCaseRows.size(); i++) {
                JSONObject caseJson = JSON.parseObject(designCaseRows.get(i).toString());
                if (caseJson != null) {
                    int id = caseJson.getIntValue("id");
                    String imgUrl = caseJson.getString("img_url");
                    String title = caseJson.getString("title");
                    String designerName = caseJson.getString("designerName");
                    String styleName = caseJson.getString("styleName");
                    String typeName = caseJson.getString("typeName");

                    DesignCase designCase = new DesignCase(
                            id, imgUrl, title, designerName, styleName, typeName);
                    design.add(designCase);
                }
            }
        }

        // Each array element is turned back into text and parsed as its own object. An element
        // that parses to null is skipped, so the list can be shorter than the array.
        JSONArray designerRows = JSON.parseArray(companyJson.getString("designerRows"));
        if (designerRows != null && designerRows.size() > 0) {
            for (int i = 0; i < designerRows.size(); i++) {
                JSONObject designerJson = JSON.parseObject(designerRows.get(i).toString());
                if (designerJson != null) {
                    // This local id shadows the activity's request id field inside the loop only;
                    // the field keeps its value.
                    int id = designerJson.getIntValue("id");
                    String name = designerJson.getString("name");
                    String nickname = designerJson.getString("nickname");
                    String avatars = designerJson.getString("avatars");
                    String position = designerJson.getString("position");

                    DesignerRows designerRow = new DesignerRows(
                            id, name, nickname, avatars, position);
                    nerRows.add(designerRow);
                }
            }
        }

        // The grid gets a new adapter over the list just filled, and that adapter keeps this list
        // even after a later getData replaces the field.
        profiledeteam_grid.setAdapter(new NerRowsAdapter(
                CompanyDetailsActivity.this, nerRows,
                R.layout.home_push_decoration_companydetails_item));
        // The click handler reads the row from the grid's own adapter, so a click always uses the
        // data that is shown.
        profiledeteam_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row is read from the adapter at the tapped position, and only its id is
                // passed on to the designer screen.
                DesignerRows designerRow = (DesignerRows) arg0.getItemAtPosition(arg2);
                Intent intent = new Intent();
                Bundle bu = new Bundle();
                intent.setClass(CompanyDetailsActivity.this,
                        DesignerInformationActivity.class);
                bu.putInt("id", designerRow.getId());
                intent.putExtra("data", bu);
                startActivity(intent);
            }
        });

        // Parses each owner comment, works out its own star array from its avgscore with the same
        // rule as the header, collects its image paths, and adds the result to setStrat.
        JSONArray commentRows = JSON.parseArray(companyJson.getString("commentRows"));
        if (commentRows != null && commentRows.size() > 0) {
            for (int i = 0; i < commentRows.size(); i++) {
                JSONObject commentJson = JSON.parseObject(commentRows.get(i).toString());
                if (commentJson != null) {
                    int commentId = commentJson.getIntValue("id");
                    String userName = commentJson.getString("userName");
                    String avatars = commentJson.getString("avatars");
                    int avgscore = commentJson.getIntValue("avgscore");
                    // The shared star fields are reused here, so after the loop they hold the last
                    // comment's values; the header grid is not affected because its array was
                    // already handed to its adapter.
                    isRathingSum = avgscore;
                    isRathing = isRathingSum / 2 - (int) isRathingSum / 2;
                    isRathingIndex = (int) isRathingSum / 2;
                    // A new array for each comment is required: reusing one array would make every
                    // comment show the stars of the last one parsed.
                    ratingBar = new int[5];
                    for (int j = 0; j < ratingBar.length; j++) {
                        if (j < isRathingIndex) {
                            ratingBar[j] = R.drawable.icon_comment_sel;
                        } else {
                            if (isRathing != 0) {
                                isRathing = 0;
                                ratingBar[j] = R.drawable.icon_comment_sel2;
                            } else {
                                ratingBar[j] = R.drawable.icon_comment_nor;
                            }
                        }
                    }
                    String commentRemark = commentJson.getString("commentremark");
                    String createtime = commentJson.getString("createtime");

                    JSONArray imageRows = JSON.parseArray(commentJson.getString("imageRows"));
                    // The path array has one slot per image element, and zero slots when imageRows
                    // is missing, so an adapter over it can count its items without a null check
                    // on the array.
                    String[] imageRowsd = new String[imageRows != null ? imageRows.size() : 0];
                    if (imageRows != null && imageRows.size() > 0) {
                        for (int k = 0; k < imageRows.size(); k++) {
                            JSONObject imageJson = JSON.parseObject(imageRows.get(k).toString());
                            if (imageJson != null) {
                                // Stores the path as the server sends it; the grid later removes
                                // "_thum" from it for display, and the photo viewer builds a full
                                // URL from it.
                                imageRowsd[k] = imageJson.getString("path");
                            }
                        }
                    }
                    CompanyProfile companyProfile = new CompanyProfile(commentId, userName, avatars,
                            avgscore, createtime, commentRemark, imageRowsd, ratingBar);
                    setStrat.add(companyProfile);
                }
            }
        }

        // The team block is shown only when at least one designer was parsed; the grid adapter
        // above was already set either way.
        if (nerRows.size() == 0) {
            profiledeteam_linear.setVisibility(View.GONE);
        } else {
            profiledeteam_linear.setVisibility(View.VISIBLE);
        }

        // The same rule for comments: an empty list hides the whole owner-review block, although
        // the list adapter below is still set.
        if (setStrat.size() == 0) {
            profileowner_linear.setVisibility(View.GONE);
        } else {
            profileowner_linear.setVisibility(View.VISIBLE);
        }
        profileowner_list.setAdapter(new ProfileAdapter(
                CompanyDetailsActivity.this, setStrat,
                R.layout.home_push_decoration_companydetails_scorelist_item));
    }

    @Override
    public void onClick(View v) {
        // A new Intent and Bundle are made on every click; the phone case ignores them and dials
        // directly.
        Intent intent = new Intent();
        Bundle bu = new Bundle();
        switch (v.getId()) {
            // The rating row and the owner-review row open the same evaluation screen with the
            // same id and companyCode.
            case R.id.profilestar_rela: // 公司评级
                intent.setClass(CompanyDetailsActivity.this, OwnerEvaluationActivity.class);
                bu.putInt("id", companyid);
                bu.putString("companyCode", companyCode);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;
            case R.id.profilesinglerate_rela: // 单方费率规则
                intent.setClass(CompanyDetailsActivity.this, ScoreRuleActivity.class);
                // Opens the rule screen with num 2, which is the only value this screen sends to
                // it.
                bu.putInt("num", 2);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;
            case R.id.profilecomm_rela: // 签单佣金
                intent.setClass(CompanyDetailsActivity.this, CommissionNoteActivity.class);
                bu.putInt("id", companyid);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;
            case R.id.profileph_linear: // 拨打电话 转803
                // Dials tel as the server sent it; if no load has succeeded yet, tel is still
                // null.
                DialPhoneConstants.getInstance().setDial(CompanyDetailsActivity.this, tel);
                break;
            case R.id.profileaddress_rela: // 公司地址
                intent.setClass(CompanyDetailsActivity.this, RouteActivity.class);
                // These coordinates come from the launching intent, not from the server, so the
                // route can start before Bind has run.
                bu.putString("latitude", latitude);
                bu.putString("longitude", longitude);
                bu.putString("company_name", companyName);
                bu.putString("company_address", companyAddress);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;
            case R.id.profiledeteam_rela: // 设计团队
                // The design team screen is keyed by companyCode, while the intro and case screens
                // below are keyed by companyid.
                intent.setClass(CompanyDetailsActivity.this, DesignTeamActivity.class);
                bu.putString("companyCode", companyCode);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;
            case R.id.profilecommpro_rela: // 公司简介
                intent.setClass(CompanyDetailsActivity.this, CompanyProfileActivity.class);
                bu.putInt("id", companyid);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;
            case R.id.profileiacri_rela: // 设计案例
                intent.setClass(CompanyDetailsActivity.this, IacriActivity.class);
                bu.putInt("id", companyid);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;

            case R.id.profileownerev_rela: // 业主评论
                intent.setClass(CompanyDetailsActivity.this, OwnerEvaluationActivity.class);
                bu.putInt("id", companyid);
                bu.putString("companyCode", companyCode);
                intent.putExtra("data", bu);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 设计案例
    private class DesignCaseAdapter extends BaseAdapter {

        private int resourceId;
        private LayoutInflater inflater;
        private List<DesignCase> material;
        private Activity mContext;

        class ViewHolder {
            ImageView handler_img;
            TextView title_name;
            TextView content_sum;

            public ViewHolder(ImageView handler_img, TextView itemtitlename,
                              TextView itemcontent) {
                this.handler_img = handler_img;
                this.title_name = itemtitlename;
                this.content_sum = itemcontent;
            }
        }

        public DesignCaseAdapter(Activity context, List<DesignCase> material, int resource) {
            this.mContext = context;
            this.material = material;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int item) {
            return material.get(item);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DesignCase designCase = (DesignCase) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);

                ImageView handler_img = (ImageView) convertView.findViewById(R.id.profile_img);
                TextView title_name = (TextView) convertView.findViewById(R.id.itemcontent);
                TextView content_sum = (TextView) convertView.findViewById(R.id.itemtitlename);

                holder = new ViewHolder(handler_img, title_name, content_sum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DynamicView.dynamicSizeRela((int) (DynamicView.dynamicWidth(mContext) / 1.8),
                    (int) (DynamicView.dynamicWidth(mContext) / 3.5), holder.handler_img);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(false)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(designCase.getImg_url(), holder.handler_img, options);
            holder.title_name.setText(designCase.getTitle());
            holder.content_sum.setText(designCase.getDesignerName() + "设计 " + designCase.getTypeName()
                    + "/" + designCase.getStyleName());
            return convertView;
        }

    }

    //******点评详情
    private class ProfileAdapter extends BaseAdapter {

        private int resourceId;
        private LayoutInflater inflater;
        private List<CompanyProfile> material;
        /**
         * Rebuilt on every image tap, so it holds only the images of the comment that was tapped
         * last.
         */
        private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
        private Context mContext;

        class ViewHolder {

            CircleImageView scoretoppic; // 头像
            GridView imecot_rat; // 评分星级
            TextView cohetitle_tx; // 名称
            TextView coheconter_tx; // 点评内容
            TextView cohephone_tx; // 时间
            GridViewScroll indivdual_grid; // 图片

        }

        public ProfileAdapter(Context context, List<CompanyProfile> material, int resource) {
            this.mContext = context;
            this.material = material;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int item) {
            return material.get(item);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row entity is final so the click listener below can capture it and open the
            // images of this row, even when the view is later reused for another row.
            final CompanyProfile entity = (CompanyProfile) getItem(position);
            ViewHolder holder = null;
            // A layout is inflated only when there is no view to reuse; a reused view gets its
            // holder back from its tag, so findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);

                holder = new ViewHolder();
                holder.scoretoppic = (CircleImageView) convertView.findViewById(R.id.score_toppic);
                holder.imecot_rat = (GridView) convertView.findViewById(R.id.imecot_rat);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.pingname_tx);
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.pingcont_tx);
                holder.cohephone_tx = (TextView) convertView.findViewById(R.id.pingtime_tx);
                holder.indivdual_grid = (GridViewScroll) convertView.findViewById(R.id.indivdual_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getAvatars(), holder.scoretoppic, R.drawable.userhead_portrait);

            holder.cohetitle_tx.setText(entity.getUserName()); // 名称
            holder.coheconter_tx.setText(entity.getCommentremark()); // 点评内容
            holder.cohephone_tx.setText(entity.getCreatetime()); // 时间

            // The star grid is made visible on every bind, so a reused row never keeps a
            // visibility set elsewhere.
            holder.imecot_rat.setVisibility(View.VISIBLE); // 星星评级
            // Each comment's own star array, built in Bind, feeds a new RathingAdapter on every
            // bind.
            holder.imecot_rat.setAdapter(new RathingAdapter(mContext, entity.getIsavg(), R.layout.all_rathing_item));
            // Passes 1 as num, the only value for which IndivGridAdapter loads its images.
            holder.indivdual_grid.setAdapter(new IndivGridAdapter(mContext, entity.getImageRows(),
                    R.layout.home_push_decoration_companydetails_indivgridimg_item, 1));
            // The listener is replaced on every bind so a reused view opens the images of the
            // comment it now shows, not the one it showed first.
            holder.indivdual_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    datas = new ArrayList<PicsItems>();
                    for (int i = 0; i < entity.getImageRows().length; i++) {
                        PicsItems pictures = new PicsItems();
                        // Every path of this comment becomes a full URL, so the viewer gets all
                        // images of the comment and not just the one that was tapped.
                        pictures.setImg_url(Utils.getImageFileUrl(entity.getImageRows()[i]));
                        datas.add(pictures);
                    }

                    Intent intent = new Intent();
                    Bundle bu = new Bundle();
                    // The tapped grid position is the viewer's starting index, and it matches the
                    // order of datas because both follow the imageRows order.
                    bu.putInt("position", arg2);
                    bu.putString("title", "评分详情");
                    intent.putExtra("data", bu);
                    intent.putExtra("img_data", datas);

                    intent.setClass(mContext, PhotoViewActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * Shows the image paths of one comment as a grid of thumbnails; it loads images only when num
     * is 1.
     */
    private class IndivGridAdapter extends BaseAdapter {
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;
        private String[] pics;
        private int num;

        class ViewHolder {
            ImageView datatime_tx;
            public ViewHolder(ImageView datatime_tx) {
                this.datatime_tx = datatime_tx;
            }
        }

        public IndivGridAdapter(Context context, String[] path, int resource, int num) {
            this.mContext = context;
            this.pics = path;
            this.num = num;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null path array counts as zero items, so the grid shows nothing instead of
            // failing.
            return pics != null ? pics.length : 0;
        }

        @Override
        public Object getItem(int item) {
            // Returns the raw stored path; getView changes only the copy it loads, not the array.
            return pics[item];
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The image view comes from the newly inflated layout or from the reused holder, so
            // both branches end with the same reference.
            ImageView datatime_tx;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                datatime_tx = (ImageView) convertView.findViewById(R.id.indiv_img);
                holder = new ViewHolder(datatime_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                datatime_tx = holder.datatime_tx;
            }

            // Any num other than 1 leaves the inflated image empty; a reused view then keeps the
            // picture it last showed.
            if (num == 1) {
                // Removing "_thum" loads the path without that marker, for example "a_thum.jpg"
                // becomes "a.jpg"; the user-head drawable is the fallback picture.
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(this.pics[position].replace("_thum", ""), datatime_tx, R.drawable.userhead_portrait);
            }
            return convertView;
        }
    }

    /**
     * Shows each designer's avatar, name and position in the design-team grid, using the same
     * view-reuse pattern as the other adapters.
     */
    private class NerRowsAdapter extends BaseAdapter {
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;
        private List<DesignerRows> material;

        class ViewHolder {
            CircleImageView handler_img;
            TextView title_name;
            TextView content_sum;

            public ViewHolder(CircleImageView handler_img, TextView itemtitlename,
                              TextView itemcontent) {
                this.handler_img = handler_img;
                this.title_name = itemtitlename;
                this.content_sum = itemcontent;
            }
        }

        public NerRowsAdapter(Context context, List<DesignerRows> material, int resource) {
            this.mContext = context;
            this.material = material;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int item) {
            return material.get(item);
        }

        @Override
        public long getItemId(int id) {
            // Uses the position as the row id; the click handler in Bind reads the row object by
            // position, not by this id.
            return id;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DesignerRows designerRows = (DesignerRows) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                CircleImageView handler_img = (CircleImageView) convertView
                        .findViewById(R.id.circleprofile_img);
                TextView title_name = (TextView) convertView.findViewById(R.id.itemname);
                TextView content_sum = (TextView) convertView.findViewById(R.id.itemposition);

                holder = new ViewHolder(handler_img, title_name, content_sum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Loads the avatar through the shared image helper, with the user-head drawable as the
            // fallback picture.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(designerRows.getAvatars(), holder.handler_img, R.drawable.userhead_portrait);

            // Concatenating with "" turns the field into a String before it goes to setText.
            holder.title_name.setText("" + designerRows.getName());
            holder.content_sum.setText("" + designerRows.getPosition());

            return convertView;
        }

    }

    private class DesignCase {
        private int id;
        private String img_url;
        private String title;
        private String designerName;
        private String styleName;
        private String typeName;

        public int getId() {
            return id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getTitle() {
            return title;
        }

        public String getDesignerName() {
            return designerName;
        }

        public String getStyleName() {
            return styleName;
        }

        public String getTypeName() {
            return typeName;
        }

        public DesignCase(int id, String img_url, String title, String designerName,
                          String styleName, String typeName) {
            this.id = id;
            this.img_url = img_url;
            this.title = title;
            this.designerName = designerName;
            this.styleName = styleName;
            this.typeName = typeName;
        }
    }

    /**
     * One designer parsed from designerRows; its id is what the grid click sends to the designer
     * screen, and name, avatars and position are what the grid shows.
     */
    private class DesignerRows {
        private int id;
        private String name;
        private String nickname;
        private String avatars;
        private String position;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatars() {
            return avatars;
        }

        public String getPosition() {
            return position;
        }

        public DesignerRows(int id, String name, String nickname, String avatars, String position) {
            this.id = id;
            this.name = name;
            this.nickname = nickname;
            this.avatars = avatars;
            this.position = position;
        }
    }

    /**
     * One owner comment. isavg holds the five star drawable ids that Bind computed from avgscore,
     * and imageRows holds the raw image paths that the thumbnail grid and the photo viewer read.
     */
    private class CompanyProfile {
        private int[] isavg;
        private int id;
        private String userName;
        private String avatars;
        private int avgscore;
        private String createtime;
        private String commentremark;
        private String[] imageRows;

        public int[] getIsavg() {
            return isavg;
        }

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatars() {
            return avatars;
        }

        public int getAvgscore() {
            return avgscore;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCommentremark() {
            return commentremark;
        }

        public String[] getImageRows() {
            return imageRows;
        }

        /**
         * Stores the given arrays as they are, so each comment must get its own star array from
         * Bind or several comments would share one.
         */
        public CompanyProfile(int id, String userName, String avatars, int avgscore,
                              String createtime, String commentremark, String[] imageRows, int[] isavg) {
            this.id = id;
            this.userName = userName;
            this.avatars = avatars;
            this.avgscore = avgscore;
            this.createtime = createtime;
            this.commentremark = commentremark;
            this.imageRows = imageRows;
            this.isavg = isavg;
        }
    }
}
