/*
 * Lets the user enter a panorama name and a VR link, pick cover images in a four-column grid, and
 * submit them. Picked images arrive by broadcast into imageRows, the list the grid adapter also
 * holds. Submitting uploads the picked images first (tag 20840). Its result is either handed back
 * to the calling activity or, when makeType is 0, posted with the link as a second request (tag
 * 20872). A separate request at creation (tag 357) fetches the remaining count, and the sumbittype
 * flag keeps a second upload from starting while one is in flight.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MakeVRLinkFragment extends NoBarBaseFragment implements View.OnClickListener {
    private EditText mInputPanoramaNameEd;//全景名称
    private EditText mInputVRLinkEd;//输入vr链接
    private TextView productionSubmitTx;
    /**
     * Used in the count and linkvr query strings. When it is 0 at submit time, it is replaced by
     * the "ProjectId" preference.
     */
    private int projectId;//项目id
    private int cspId;
    /**
     * Selects the submit flow. With 0 the link is posted from this fragment and sent as type=3.
     * With 1, 2 or 3 the upload result is returned to the caller, and any linkvr post carries type
     * equal to makeType; other values post nothing.
     */
    private int makeType;
    private RecyclerView mRecyclerGird;
    private MakeVRLinkImgItemAdapter mGridAdapter;
    /**
     * Same list instance the adapter renders. Rows with fileType 0 are picked images; a row with
     * fileType 1 and empty url is the add-image slot, seeded in onCreate.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Cleared when an upload starts and set again in onSuccess and onFailure for every tag, so
     * only one upload can be pending at a time.
     */
    private boolean sumbittype = true; //防止多次点击提交
    /**
     * Set after either registration; onDestroy relies on it to unregister the receiver.
     */
    private boolean isRegrise;//是否注册广播
    /**
     * Keeps regFilter from adding a second "File_callback" registration each time onResume runs.
     */
    private boolean isFileFilterRegistered;

    /**
     * The caller must pass these through arguments because onCreate reads "id", "projectId" and
     * "makeType" back from the bundle.
     */
    public static MakeVRLinkFragment newInstance(int cspId, int projectid, int makeType, int makeModule) {
        Bundle args = new Bundle();
        args.putInt("id", cspId);
        args.putInt("projectId", projectid);
        args.putInt("makeType", makeType);
        args.putInt("module", makeModule);
        MakeVRLinkFragment fragment = new MakeVRLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The other registered action falls through here untouched.
            if (intent.getAction() != null && intent.getAction().equals("File_callback")) {
                ArrayList<String> result = intent.getStringArrayListExtra("selector_results");
                try {
                    // Copies each grid cell's typed name into its row before the list is rebuilt,
                    // so names survive notifyDataSetChanged. It only runs when every row has a
                    // child view; for example, 3 rows but 2 attached views copies nothing.
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout linearLayout = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText input_panoramaName_ed = linearLayout.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic fileDynamic = imageRows.get(i);
                            fileDynamic.fileName = input_panoramaName_ed.getText().toString();
                            imageRows.set(i, fileDynamic);
                        }
                    }
                    // Drops the last row, normally the add-image slot, so new images are appended
                    // after the existing ones. On an empty list this throws inside the try and is
                    // only logged.
                    imageRows.remove(imageRows.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // New picks start with an empty name and the default fileType.
                for (int i = 0; i < result.size(); i++) {
                    FileProjectDynamic bean = new FileProjectDynamic();
                    bean.url = result.get(i);
                    bean.fileName = "";
                    imageRows.add(bean);
                }
                // Guarantees the grid shows at least the add-image slot when nothing was picked
                // and the list ended up empty.
                if (imageRows.size() < 1) {
                    FileProjectDynamic bean = new FileProjectDynamic();
                    bean.url = "";
                    bean.fileName = "";
                    bean.fileType = 1;
                    imageRows.add(bean);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_panorama_makevrlink_fragment, container, false);
        if (getArguments() != null) {
            cspId = getArguments().getInt("id");
            projectId = getArguments().getInt("projectId");
            makeType = getArguments().getInt("makeType");
        }
        // This receiver is registered for "Photo_callback", and regFilter adds another
        // registration for "File_callback" on the first onResume. Only intents whose action is
        // "File_callback" change the list.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Photo_callback");
        // The flag is not exported, so only broadcasts from this app's own package reach the
        // receiver.
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
        FileProjectDynamic bean = new FileProjectDynamic();
        bean.url = "";
        bean.fileName = "";
        bean.fileType = 1;
        // Seeds the grid with the add-image slot before the adapter is created in init.
        imageRows.add(bean);
        init(view);//初始化
        setLoadingDiaLog(true);
        // Fetches how many panorama makes remain. onSuccess handles it under tag 357 and may
        // prompt a recharge.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid=" + projectId, 357, this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but regFilter registers only once per fragment instance.
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            // unregisterReceiver removes every filter registered for this receiver, so the single
            // call covers both the "Photo_callback" and "File_callback" registrations.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private void init(View view) {
        mInputPanoramaNameEd = view.findViewById(R.id.input_panoramaname_ed);
        mInputVRLinkEd = view.findViewById(R.id.input_vrlink_ed);//vr链接
        mInputVRLinkEd.setOnClickListener(this);
        productionSubmitTx = view.findViewById(R.id.production_submit_tx);
        productionSubmitTx.setOnClickListener(this);
        mRecyclerGird = view.findViewById(R.id.listview_progress_rl);
        // Four columns. Names are read back by child index, which assumes each child is a
        // LinearLayout holding input_panoramaname_ed.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        mRecyclerGird.setLayoutManager(manager);
        // The adapter gets imageRows itself, so every edit to the list here must be followed by
        // notifyDataSetChanged.
        mGridAdapter = new MakeVRLinkImgItemAdapter(getActivity(), imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        mGridAdapter.setImgDelete(new MakeVRLinkImgItemAdapter.ImgDelete() {
            @Override
            public void onDelete(int position) {
                try {
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout linearLayout = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText input_panoramaName_ed = linearLayout.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic fileDynamic = imageRows.get(i);
                            fileDynamic.fileName = input_panoramaName_ed.getText().toString();
                            imageRows.set(i, fileDynamic);
                        }
                    }
                    // If the only row is a real image, an add-image slot is appended first so that
                    // removing it leaves the slot. For example, [img] with delete 0 becomes [img,
                    // slot] and then [slot].
                    if (imageRows.size() == 1 && imageRows.get(imageRows.size() - 1).fileType == 0) {
                        FileProjectDynamic bean = new FileProjectDynamic();
                        bean.url = "";
                        bean.fileName = "";
                        bean.fileType = 1;
                        imageRows.add(bean);
                    }

                    // Position comes from the adapter. If it is out of range, the exception is
                    // caught and the list is left as it was before the removal.
                    imageRows.remove(position);
                    mGridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_vrlink_ed://vr链接
                if (TextUtils.isEmpty(mInputVRLinkEd.getText().toString().trim())) {
                    ToastUtils.showShortToast(getActivity(), "请先填写VR链接");
                } else {
                    // Opens the entered link in a web view titled with the panorama name, so the
                    // user can check it before submitting.
                    startActivity(new Intent(getContext(), Make720FindWebViewActivity.class)
                            .putExtra("path", mInputVRLinkEd.getText().toString())
                            .putExtra("title", mInputPanoramaNameEd.getText().toString())
                    );
                }
                break;
            case R.id.production_submit_tx://提交全景制作
                if (TextUtils.isEmpty(mInputPanoramaNameEd.getText().toString().trim())) {
                    ToastUtils.showShortToast(getActivity(), "请先填写全景名称");
                } else if (TextUtils.isEmpty(mInputVRLinkEd.getText().toString().trim())) {
                    ToastUtils.showShortToast(getActivity(), "请先填写VR链接");
                } else if (imageRows.size() > 0 && TextUtils.isEmpty(imageRows.get(0).url)) {
                    ToastUtils.showShortToast(getActivity(), "请选择VR封面");
                } else {
                    // Saves typed names into the rows before the upload, under the same
                    // all-views-attached condition as the receiver.
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout linearLayout = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText input_panoramaName_ed = linearLayout.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic fileDynamic = imageRows.get(i);
                            fileDynamic.fileName = input_panoramaName_ed.getText().toString();
                            imageRows.set(i, fileDynamic);
                        }
                    }
                    // The loading dialog is shown even when sumbittype blocks a second upload; the
                    // pending request's callback hides it.
                    setLoadingDiaLog(true);
                    setLoadingContent("图片上传中");
                    if (sumbittype) {
                        sumbittype = false;
                        ArrayList<String> urls = new ArrayList<>();
                        // Only picked images (fileType 0) are uploaded; the add-image slot is
                        // skipped.
                        for (int i = 0; i < imageRows.size(); i++) {
                            if (imageRows.get(i).fileType == 0) {
                                urls.add(imageRows.get(i).url);
                            }
                        }
                        // The upload result comes back in onSuccess under tag 20840 as a
                        // comma-separated path string.
                        _Volley().volleyUpload(urls, 20840, this);
                    }
                }
                break;
        }
    }

    /**
     * Public and idempotent: the first call registers the receiver for "File_callback", and later
     * calls return at once.
     */
    public void regFilter() {
        if (isFileFilterRegistered) {
            return;
        }
        isFileFilterRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("File_callback");
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
    }

    //提交保存
    private void uploadData(String imgPath) {
        setLoadingDiaLog(true);
        // The upload result is a comma-separated path list, for example "a_thum.jpg,b_thum.jpg",
        // which gives two entries.
        String[] picPaths = imgPath.split(",");
        JSONArray jsonImgs = new JSONArray();
        try {
            // The loop bound is picPaths.length when the counts match and imageRows.size()
            // otherwise. For example, 3 rows and 2 paths gives a bound of 3, and index 2 throws;
            // the catch stops the loop with two entries built.
            for (int i = 0; i < (imageRows.size() == picPaths.length ? picPaths.length : imageRows.size()); i++) {
                FileProjectDynamic bean = imageRows.get(i);
                JSONObject jsonObject = new JSONObject();
                // "_thum" is removed from each path before it is turned into a full URL.
                jsonObject.put("uri", Utils.getImageFileUrl(picPaths[i].replace("_thum", "")));
                jsonObject.put("name", bean.fileName);
                jsonImgs.add(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //vr名称
        String panoramaName = mInputPanoramaNameEd.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("name", panoramaName);
        //vr路径
        map.put("vrpath", mInputVRLinkEd.getText().toString());
        // Base64.DEFAULT appends a line break to the encoded link. getBytes uses the platform
        // default charset.
        String encodeStr = Base64.encodeToString(mInputVRLinkEd.getText().toString().getBytes(), Base64.DEFAULT);
        map.put("vrencode", encodeStr);
        //vr封面
        map.put("image", imgPath);

        try {
            // A 0 project id falls back to the stored "ProjectId" preference. A failure there is
            // only logged, and projectId stays 0.
            if (projectId == 0) {
                projectId = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (makeType == 0) {
            // makeType 0 is sent to the server as type=3. The branches for 1, 2 and 3 each send
            // their own value.
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=" + 3, 20872, map, this);
        } else if (makeType == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=" + makeType, 20872, map, this);
        } else if (makeType == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=" + makeType, 20872, map, this);
        } else if (makeType == 3) {
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=" + makeType, 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Runs for every tag, including 357, so the submit gate and loading dialog are reset
        // whichever request finishes.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (tag == 20840) {//图片上传
            if (makeType == 0) {
                // Second step for makeType 0: posts the uploaded paths with the link, and its
                // reply arrives as tag 20872.
                uploadData(result);
            } else if (makeType == 1) {
                // makeType 1 to 3 skip the linkvr post here and return the raw upload result, the
                // link and the name to the caller with result code 5682.
                Intent intent = new Intent();
                intent.putExtra("_thumPath", result);//缩略图地址
                intent.putExtra("_VRPath", mInputVRLinkEd.getText().toString());//vr链接
                intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());//vr名称
                getActivity().setResult(5682, intent);
                getActivity().finish();
            } else if (makeType == 2) {
                Intent intent = new Intent();
                intent.putExtra("_thumPath", result);//缩略图地址
                intent.putExtra("_VRPath", mInputVRLinkEd.getText().toString());//vr链接
                intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());//vr名称
                getActivity().setResult(5682, intent);
                getActivity().finish();
            } else if (makeType == 3) {
                Intent intent = new Intent();
                intent.putExtra("_thumPath", result);//缩略图地址
                intent.putExtra("_VRPath", mInputVRLinkEd.getText().toString());//vr链接
                intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());//vr名称
                getActivity().setResult(5682, intent);
                getActivity().finish();
            }
        } else if (tag == 20872) {
            JSONObject jsData1 = Utils.jsonIsTrue(result);
            // Only status 200 counts as success. Any other status shows the server's msg, and
            // sumbittype is already true from the top of this method.
            int count = jsData1.getIntValue("status");
            if (count == 200) {
                JSONObject resultData = JSON.parseObject(result);
                if (makeType == 0) {
                    // For makeType 0, listeners are told to refresh through two EventBus strings
                    // and a "refreshDesignDynamic" broadcast, and then the server message is
                    // shown.
                    EventBus.getDefault().post("ProgressDetails");
                    EventBus.getDefault().post("ProgressTranslateFollowUp");
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"refreshDesignDynamic"}, true);
                    DialogBox.alertFins(getContext(), resultData.getString("msg"));
                } else if (makeType == 1) {
                    // The reply's "data" field is itself a JSON string, so it is parsed again to
                    // read ImgPath and VrPath.
                    JSONObject jsonObject = JSON.parseObject(resultData.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath", jsonObject.getString("ImgPath"));
                    intent.putExtra("_VRPath", jsonObject.getString("VrPath"));
                    intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());//vr名称
                    getActivity().setResult(5682, intent);
                    getActivity().finish();
                } else if (makeType == 2) {
                    JSONObject jsonObject = JSON.parseObject(resultData.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath", jsonObject.getString("ImgPath"));
                    intent.putExtra("_VRPath", jsonObject.getString("VrPath"));
                    intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());//vr名称
                    getActivity().setResult(5682, intent);
                    getActivity().finish();
                } else if (makeType == 3) {
                    JSONObject jsonObject = JSON.parseObject(resultData.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath", jsonObject.getString("ImgPath"));
                    intent.putExtra("_VRPath", jsonObject.getString("VrPath"));
                    intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());//vr名称
                    getActivity().setResult(5682, intent);
                    getActivity().finish();
                }
            } else {//明示错误原因
                sumbittype = true;
                DialogBox.alert(getActivity(), jsData1.getString("msg"));
            }
        } else if (tag == 357) {//全景制作剩余次数
            JSONObject jsData = Utils.jsonIsTrue(result);
            int status = jsData.getIntValue("status");
            if (status == 200) {
                JSONObject jsonObject = jsData.getJSONObject("data");
                // Caches the remaining count in preferences under
                // "permission_params_panoramamakecount". A count of 0 offers a jump to
                // PanoramaRechargeActivity for this project.
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_panoramamakecount", jsonObject.getIntValue("Count"));
                if (jsonObject.getIntValue("Count") == 0) {
                    DialogBox.alertIntent(getContext(), "当前添加720°全景次数为0，前往充值", new Intent(getContext(), PanoramaRechargeActivity.class).putExtra("projectId", projectId));
                }
            } else {
                DialogBox.alertFins(getContext(), jsData.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Re-enables submit after any failed request so the user can retry, and passes the error
        // to Config for reporting.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(getContext(), result);
    }
}
