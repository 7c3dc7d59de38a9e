/*
 * Shows one material record's details, fetched from a server endpoint picked by a mode number
 * passed in the launching intent. onCreateView reads the "data" bundle, chooses the layout and
 * stores the ids. onCreate then finds the text views and sends a GET tagged 355, and onSuccess
 * routes the reply to one of four binders by the same mode. In mode 4 a confirm bar can appear;
 * confirming sends a request tagged 20872 and, on success, repeats the detail request to refresh
 * the screen. The mode field num and the ids set in onCreateView are shared state that every later
 * step reads.
 */
package com.mobile.cloudcubic.home.material;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.math.BigDecimal;

/**
 * The activity serves as the click listener for the mode-4 confirm bar and as the network callback
 * for both request tags, 355 and 20872.
 */
public class MaterialDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These value views are written by every binder, each time from the last item parsed; in mode
     * 3 the two price views stay unset because their container is hidden.
     */
    private TextView pinname_tx, guige_tx, mapin_tx, matype_tx, madanw_tx;
    private TextView manuml_tx, madprice_tx, yueprice_tx, mabeiz_tx;
    private TextView caddress_tx;
    /**
     * id's query parameter depends on the mode: djId in modes 1 and 3, goodsId in 2, repertoryId
     * in 4 and clId in 5. repertoryId is read only in modes 1 and 3, and num holds the mode (1 to
     * 5).
     */
    private int id, repertoryId, num;
    /**
     * String ids from the bundle: djId for modes 4 and 5, reperId for mode 2, and idd for mode 5,
     * where it is sent as djdId.
     */
    private String djId, reperId,idd;
    /**
     * Kept in a field so that a successful mode-4 confirmation can repeat the same detail request.
     */
    private String url;
    /**
     * Looked up only in mode 4, so it stays null in every other mode.
     */
    private RelativeLayout queren_lineai;
    private LinearLayout price_rela;


    /**
     * Relies on onCreateView having already set the content view and filled num and the ids,
     * because the view lookups and the URL choice below read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application-wide SysApplication instance.
        SysApplication.getInstance().addActivity(this);


        pinname_tx = (TextView) this.findViewById(R.id.pinname_tx);
        guige_tx = (TextView) this.findViewById(R.id.guige_tx);
        mapin_tx = (TextView) this.findViewById(R.id.mapin_tx);
        matype_tx = (TextView) this.findViewById(R.id.matype_tx);
        caddress_tx = (TextView) this.findViewById(R.id.caddress_tx);
        madanw_tx = (TextView) this.findViewById(R.id.madanw_tx);
        manuml_tx = (TextView) findViewById(R.id.manuml_tx);
        madprice_tx = (TextView) findViewById(R.id.madprice_tx);
        yueprice_tx = (TextView) findViewById(R.id.yueprice_tx);
        mabeiz_tx = (TextView) findViewById(R.id.mabeiz_tx);
        price_rela = (LinearLayout) this.findViewById(R.id.price_rela);




        // the detail request depends on the mode passed in "num"
        if (num == 1) {
            // Example for mode 1: id 7, repertoryId 3 and no "type" extra give
            // "...repertorydetail&djId=7&repertoryId=3&type=0", since getIntExtra falls back to 0.
            url = "/mobileHandle/materialapply/goodsdistribution.ashx?action=repertorydetail&";
            url += "djId=" + id + "&repertoryId=" + repertoryId + "&type=" + getIntent().getIntExtra("type",0);
        } else if (num == 2) {
            url = "/mobileHandle/financial/materialmoney.ashx?action=cDetail&";
            // Mode 2 sends id as goodsId and passes the String reperId unchanged as repertoryId.
            url += "goodsId=" + id + "&repertoryId=" + reperId;
        } else if (num == 3) {
            url = "/mobileHandle/materialapply/projectMaterial.ashx?action=repertorydetail&";
            url += "djId=" + id + "&repertoryId=" + repertoryId + "&type=" + getIntent().getIntExtra("type",0);
        }else if(num == 4){
            url = "/mobileHandle/materialapply/goodsdistribution.ashx?action=repertorydetail&";
            // Mode 4 uses the same endpoint as mode 1 with the roles swapped: the bundle's djId
            // string becomes djId and id becomes repertoryId.
            url += "djId=" + djId + "&repertoryId=" + id +"&type=" + getIntent().getIntExtra("type",0);
        }else if(num == 5){
            url = "/mobileHandle/materialapply/requestOrderList.ashx?action=cldetail&";
            // Mode 5 sends id as clId, along with the bundle strings djId and idd as djdId.
            url += "clId=" + id +"&djId=" + djId + "&djdId=" + idd;
        }
        // The loading dialog opened here is closed in onSuccess or onFailure, whichever callback
        // the request reaches.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }


    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        switch (flag) {
            case 355:
                // Only a status of 200 reaches a binder, and each binder parses the raw result
                // again and checks the status a second time.
                JSONObject json = Utils.jsonIsTrue(result);
                int status = json.getIntValue("status");
                if (status == 200) {
                    // Modes 1 and 4 share detaBind because both call the same endpoint and get the
                    // same item layout back.
                    if (num == 1) {
                        detaBind(result);
                    } else if (num == 2) {
                        Bind(result);

                    }else if (num == 3) {
                        materialScienceBind(result);
                    }else if(num == 4){
                        detaBind(result);
                    }else if(num == 5){
                        mateBind(result);
                    }
                } else {
                    // For any non-200 status the server's "msg" text is shown as a short toast and
                    // the views are left as they are.
                    String msg = json.getString("msg");
                    ToastUtils.showShortToast(this, msg);
                }
                break;
            // Reply to the single-item confirmation sent from the mode-4 action sheet.
            case 20872:
                JSONObject object = Utils.jsonIsTrue(result);
                int status1 = object.getIntValue("status");
                if (status1 == 200) {
                    DialogBox.alert(this, "提交成功");
                    // Re-issues the stored detail URL under tag 355, so detaBind runs again and
                    // shows or hides the confirm bar according to the ststus the server now
                    // returns.
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET(url, 355, this);
                } else {
                    ToastUtils.showShortToast(this, object.getString("msg"));
                }


                break;

        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Closes the loading dialog and hands the error to the shared Config.setRequestFailure
        // handler, whichever request failed.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Reads the launch bundle and picks the layout: modes 1, 4 and 5 share the material-details
     * layout, and modes 2 and 3 share the select layout. Bundle.getInt returns 0 for a missing
     * key, so an absent "num" matches no branch.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        num = bundle.getInt("num");
        if (num == 1) {
            setContentView(R.layout.home_material_amaterialdetails_main);
            repertoryId = bundle.getInt("repertoryId");
        } else if (num == 2) {
            setContentView(R.layout.home_material_aselectmaterialdetails_main);
            reperId = bundle.getString("reperId");
        }  else if (num == 3) {
            setContentView(R.layout.home_material_aselectmaterialdetails_main);
            repertoryId = bundle.getInt("repertoryId");
        }else if (num == 4) {
            setContentView(R.layout.home_material_amaterialdetails_main);
            // The confirm bar starts hidden and is shown only after detaBind sees a ststus other
            // than "1".
            queren_lineai = (RelativeLayout) findViewById(R.id.queren_lineai);
            queren_lineai.setVisibility(View.GONE);
            djId = bundle.getString("djId");
        }else if (num == 5) {
            setContentView(R.layout.home_material_amaterialdetails_main);
            djId = bundle.getString("djId");
            idd = bundle.getString("idd");
        }
    }

    @Override
    protected void onBackClick(View view) {
        // Back simply finishes this activity.
        finish();
    }


    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the mode-4 confirm bar registers this listener, and only while the item's
            // ststus is not "1".
            case R.id.queren_lineai:
                //提交
                new ActionSheetDialog(MaterialDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The confirmation passes djId and id in the same roles as
                                        // the mode-4 detail URL, and its reply arrives in
                                        // onSuccess under tag 20872.
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdistribution.ashx?action=singleok&" +
                                                "djId=" + djId + "&repertoryId=" + id, 20872, MaterialDetailsActivity.this);
                                    }
                                }).show();
                break;
        }
    }



    /**
     * Binds mode 3, where "data" is a single object rather than an items array; the price block is
     * hidden, so only descriptive fields and the quantity are shown.
     */
    public void materialScienceBind(String data){
        JSONObject json = JSON.parseObject(data);
        int status = json.getIntValue("status");
        if (status == 200) {
            JSONObject object1 = JSON.parseObject(json.getString("data"));
            String J_Spec, cName, bName, j_remark, unitName, locality;
            int repertoryId;
            String goodsId;
            String ststus, totalPrice, expend, unitPrice, j_name;
            repertoryId = object1.getIntValue("repertoryId");
            expend = object1.getString("expend");
            ststus = object1.getString("ststus");
            unitPrice = object1.getString("unitPrice");
            J_Spec = object1.getString("J_Spec");
            cName = object1.getString("cName");
            bName = object1.getString("bName");
            j_remark = object1.getString("j_remark");
            goodsId = object1.getString("goodsId");
            unitName = object1.getString("unitName");
            locality = object1.getString("locality");
            totalPrice = object1.getString("totalPrice");
            j_name = object1.getString("j_name");
            String jsonObject_imagelist = object1.getString("imagelist");//图片
            JSONArray jsonArray = JSON.parseArray(jsonObject_imagelist);
            try {
                // Appending "" turns a missing field into the literal text "null" instead of
                // leaving the view's earlier text.
                pinname_tx.setText(j_name + "");
                guige_tx.setText(J_Spec + "");
                mapin_tx.setText(bName + "");
                matype_tx.setText(cName + "");
                caddress_tx.setText(locality + "");
                madanw_tx.setText(unitName + "");
                // Strips a trailing ".00000", so "8.00000" shows as "8". If expend is null,
                // replace throws, and the catch below logs it while skipping the price hide and
                // the remark.
                manuml_tx.setText(expend.replace(".00000","") + "");
                price_rela.setVisibility(View.GONE);
                mabeiz_tx.setText(j_remark + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DialogBox.alert(MaterialDetailsActivity.this, json.getString("msg"));
        }
    }


    /**
     * Binds mode 2 by looping over "items". Each item overwrites the same views, so with several
     * items only the last one stays visible; a missing or empty array leaves the layout's default
     * text.
     */
    public void Bind(String data) {
        JSONObject json = JSON.parseObject(data);
        int status = json.getIntValue("status");
        if (status == 200) {
            JSONObject object = JSON.parseObject(json.getString("data"));

            int length = 0;
            JSONArray array_items = JSON.parseArray(object.getString("items"));
            if (array_items != null) {
                length = array_items.size();
            }
            if (array_items != null && length > 0) {
                for (int i = 0; i < array_items.size(); i++) {
                    JSONObject object1 = JSON.parseObject(array_items.get(i).toString());
                    if (object1 != null) {
                        String unitName, j_remark;
                        String j_Spec, bName;
                        int goodsId, repertoryId;
                        String totalPrice, expend, unitPrice, j_name, ccName, locality;
                        goodsId = object1.getIntValue("goodsId");
                        repertoryId = object1.getIntValue("repertoryId");
                        j_name = object1.getString("j_name");
                        // This endpoint uses the keys j_spec, brandname and ccName, which differ
                        // from the keys read by the other binders.
                        j_Spec = object1.getString("j_spec");
                        j_remark = object1.getString("j_remark");
                        locality = object1.getString("locality");
                        unitName = object1.getString("unitName");
                        bName = object1.getString("brandname");
                        ccName = object1.getString("ccName");
                        expend = object1.getString("expend");
                        unitPrice = object1.getString("unitPrice");
                        totalPrice = object1.getString("totalPrice");

                        pinname_tx.setText(j_name + "");
                        guige_tx.setText(j_Spec + "");
                        mapin_tx.setText(bName + "");
                        matype_tx.setText(ccName + "");
                        caddress_tx.setText(locality + "");
                        madanw_tx.setText(unitName + "");
                        manuml_tx.setText(expend.replace(".00000","") + "");
                        // Prices keep two decimals: "35.00000" becomes "35.00", while "35.50000"
                        // is unchanged because only the exact ".00000" substring is replaced.
                        madprice_tx.setText(unitPrice.replace(".00000",".00") + "");
                        yueprice_tx.setText(totalPrice.replace(".00000",".00") + "");
                        mabeiz_tx.setText(j_remark + "");
                    }
                }

            }


        } else {
            DialogBox.alert(MaterialDetailsActivity.this, json.getString("msg"));
        }
    }


    /**
     * Binds modes 1 and 4 from the "items" array, shown as in Bind with the last item winning;
     * "amount" supplies the total and "quantity" the count.
     */
    public void detaBind(String data) {
        JSONObject json = JSON.parseObject(data);
        int status = json.getIntValue("status");
        if (status == 200) {
            JSONObject object = JSON.parseObject(json.getString("data"));

            int length = 0;
            JSONArray array_items = JSON.parseArray(object.getString("items"));
            if (array_items != null) {
                length = array_items.size();
            }
            if (array_items != null && length > 0) {
                for (int i = 0; i < array_items.size(); i++) {
                    JSONObject object1 = JSON.parseObject(array_items.get(i).toString());
                    if (object1 != null) {
                        String quantity, unitName, j_remark;
                        String j_SalePrice, j_Spec, bName;
                        int repertoryId;
                        String ststus, totalPrice, j_name, cName, locality;
                        repertoryId = object1.getIntValue("repertoryId");
                        quantity = object1.getString("quantity");
                        ststus = object1.getString("ststus");
                        j_SalePrice = object1.getString("j_salePrice");
                        j_Spec = object1.getString("J_Spec");
                        cName = object1.getString("cName");
                        bName = object1.getString("bName");
                        j_remark = object1.getString("j_remark");
                        unitName = object1.getString("unitName");
                        locality = object1.getString("locality");
                        totalPrice = object1.getString("amount");
                        j_name = object1.getString("j_name");
                        // The mode check matters because queren_lineai was looked up only in mode
                        // 4 and is null otherwise. A ststus of "1" hides the bar; any other value
                        // shows it and wires the click.
                        if(num == 4){
                            if(ststus.equals("1")){
                                queren_lineai.setVisibility(View.GONE);
                            }else{
                                queren_lineai.setVisibility(View.VISIBLE);
                                queren_lineai.setOnClickListener(this);
                            }
                        }
                        pinname_tx.setText(j_name + "");
                        guige_tx.setText(j_Spec + "");
                        mapin_tx.setText(bName + "");
                        matype_tx.setText(cName + "");
                        caddress_tx.setText(locality + "");
                        madanw_tx.setText(unitName + "");
                        manuml_tx.setText(quantity.replace(".00000","") + "");
                        madprice_tx.setText(j_SalePrice.replace(".00000",".00") + "");
                        yueprice_tx.setText(totalPrice.replace(".00000",".00") + "");
                        mabeiz_tx.setText(j_remark + "");
                    }
                }

            }

            int totalsize = object.getIntValue("totalsize");

        } else {
            DialogBox.alert(MaterialDetailsActivity.this, json.getString("msg"));
        }
    }

    /**
     * Binds mode 5, again letting the last item in "items" fill the views.
     */
    public void mateBind(String data){
        JSONObject json = JSON.parseObject(data);
        int status = json.getIntValue("status");
        if (status == 200) {
            JSONObject object = JSON.parseObject(json.getString("data"));

            int length = 0;
            JSONArray array_items = JSON.parseArray(object.getString("items"));
            if (array_items != null) {
                length = array_items.size();
            }
            if (array_items != null && length > 0) {
                for (int i = 0; i < array_items.size(); i++) {
                    JSONObject json_item = JSON.parseObject(array_items.get(i).toString());
                    if (json_item != null) {
                        String goodsId = json_item.getString("goodsId");
                        String j_name = json_item.getString("j_name");
                        String quantity = json_item.getString("quantity");
                        String submitOrder = json_item.getString("amount");
                        String unitName = json_item.getString("unitName");
                        String locality = json_item.getString("locality");
                        String j_goodsClass = json_item.getString("cName");
                        String brandName = json_item.getString("bName");
                        String j_remark = json_item.getString("j_remark");
                        String unitCost = json_item.getString("J_UnitCost");
                        String priceoss = json_item.getString("j_salePrice");
                        String j_spec = json_item.getString("J_Spec");
                        String jsonObject_imagelist = json_item.getString("imagelist");//图片
                        JSONArray jsonArray = JSON.parseArray(jsonObject_imagelist);

                        pinname_tx.setText(j_name + "");
                        guige_tx.setText(j_spec + "");
                        mapin_tx.setText(brandName + "");
                        matype_tx.setText(j_goodsClass + "");
                        caddress_tx.setText(locality + "");
                        madanw_tx.setText(unitName + "");
                        manuml_tx.setText(quantity.replace(".00000","") + "");
                        // Rounds the sale price half-up to one decimal before converting to float:
                        // "12.35" gives 12.4, and "35.00000" shows as "35.0". A non-numeric string
                        // makes the BigDecimal constructor throw NumberFormatException, which
                        // nothing here catches.
                        float f2 = new BigDecimal(priceoss).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
                        madprice_tx.setText(f2 + "");
                        // The "amount" field is rounded the same way to one decimal and shown as
                        // the total.
                        float f3 = new BigDecimal(submitOrder).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
                        yueprice_tx.setText(f3 + "");
                        mabeiz_tx.setText(j_remark + "");
                    }
                }
            }
        } else {
            // A non-200 status inside the binder shows the server message as an alert dialog
            // rather than a toast.
            DialogBox.alert(MaterialDetailsActivity.this, json.getString("msg"));
        }
    }
}
