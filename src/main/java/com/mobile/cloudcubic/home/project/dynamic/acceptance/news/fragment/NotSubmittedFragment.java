/*
 * Shows one pending acceptance record: a heading text, a list of its standard items with template
 * and actual photos, and a list of person remarks. `onCreate` reads the arguments and immediately
 * requests the data with request code 357. `setContent` fills three lists from that response:
 * `allAccepList` for the item adapter, `datas` for the remark adapter, and `acimglist`. The submit
 * button sends a GET with the `acceptId` taken from the latest response, under request code 20872.
 * When that returns status 200, the fragment reloads and posts "allSubmit" on the EventBus so
 * other listeners can react.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CommentMessageAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SingleAllAcceptanceAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待提交列表
 */
public class NotSubmittedFragment extends NoBarBaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * `pageIndex` is never changed in this fragment, so every request asks for page 1.
	 */
	private int id,projectId,tableIndex,pageIndex=1;
	private TextView acceptanceCount, acceptanceSubmit;
	/**
	 * Each successful load appends a `ProjectPersonBean` for every `personRows` entry.
	 */
	private List<ProjectPersonBean> acimglist = new ArrayList<>();
	private List<CreateAcceptanceChild> allAccepList = new ArrayList<>();
	private SingleAllAcceptanceAdapter mAdapter;
	/**
	 * Set from `acceptanceId` in each successful 357 response and used as the query value for the
	 * submit request.
	 */
	private String acceptId;
	private ListView gencenter_list;
	//评论数据
	private CommentMessageAdapter adapter;
	private ArrayList<RemarkBean> datas=new ArrayList<>();
	private ListViewScroll mListView;

	public static NotSubmittedFragment newInstance(int id,int projectId,int tableIndex){
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("projectId", projectId);
		args.putInt("type", tableIndex);
		NotSubmittedFragment fragment = new NotSubmittedFragment ();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.home_project_dynamic_acceptance_notsubmitted_fragment, container, false);
		Bundle args = getArguments();
		if(null != args) {
			id = args.getInt("id");
			projectId = args.getInt("projectId");
			tableIndex = args.getInt("type");
		}
		initView(view);
		getData();
		return view;
	}

	private void initView(View view) {
		mListView = (ListViewScroll) view.findViewById(R.id.list_follow_up_details);
		adapter = new CommentMessageAdapter(getContext(), datas);
		mListView.setAdapter(adapter);
		acceptanceCount = (TextView)view.findViewById(R.id.acceptance_count);
		acceptanceSubmit = (TextView)view.findViewById(R.id.acceptance_submit);
		gencenter_list = (ListView)view.findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
		// The item adapter is built with `acceptId` before any response has set it.
		mAdapter = new SingleAllAcceptanceAdapter(getContext(), allAccepList, id, acceptId,projectId);
		gencenter_list.setAdapter(mAdapter);
		acceptanceSubmit.setOnClickListener(this);
	}

	private void getData() {
		setLoadingDiaLog(true);
		HashMap<String,Object> map = new HashMap<>();
		map.put("cspId", id);
		map.put("projectId", projectId);
		map.put("tabIndex", tableIndex);
		_Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Acceptance/bzdetail",pageIndex, Config.pageSize, 357, map ,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.acceptance_submit:
				// The loading text is set before the dialog is shown so the dialog uses it.
				setLoadingContent("验收提交中");
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=submit&acceptId=" + acceptId,20872,this);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void setContent(String responseInfo) {
		// Unlike the accepted tab, the response is parsed directly with fastjson; a non-200 status
		// shows `msg` in a dialog and changes nothing.
		JSONObject object = JSON.parseObject(responseInfo);
		if (object.getIntValue("status")==200) {
			JSONObject jObject = JSON.parseObject(object.getString("data"));
			acceptanceCount.setText(jObject.getString("newAcceptanceModel"));
			acceptId = jObject.getString("acceptanceId");
			// The item list is rebuilt from scratch on each load, since the fragment only ever
			// shows page 1.
			allAccepList.clear();
			JSONArray array = JSON.parseArray(jObject.getString("chilrows"));
			if(array != null){
				for(int i=0;i<array.size();i++){
				JSONObject obj = JSON.parseObject(array.get(i).toString());
					if(obj != null){
						CreateAcceptanceChild child = new CreateAcceptanceChild();
						child.id= obj.getInteger("id");
						child.isBatch=obj.getIntValue("isbatch");
						child.name= obj.getString("name");
						child.tRemark= obj.getString("tRemark");
						child.tImageCount= obj.getIntValue("tImageCount");
						child.imageCount=obj.getIntValue("imageCount");
						child.state=obj.getIntValue("state");
						// `isScan` and the heading `name` come from the parent `data` object, so
						// every child carries the same values.
						child.isScan=jObject.getIntValue("isScan");
						child.stateStr=obj.getString("stateStr");
						child.avatar=obj.getString("avatar");
						child.realName=obj.getString("realName");
						child.remark=obj.getString("remark");
						child.createTime= obj.getString("createTime");
						child.acceptanceCount = jObject.getString("name");
						// `typePe` is set to 1 for every item built here.
						child.typePe=1;
						child.templemImgs = new ArrayList<>();
						JSONArray array1 = JSON.parseArray(obj.getString("templateImage"));
						if(array1!=null){
							for(int j=0;j<array1.size();j++){
								JSONObject object1 = JSON.parseObject(array1.get(j).toString());
								if(object1 != null){
									ImageBean bean = new ImageBean();
									bean.path= object1.getString("path");
									// Only the first template image is labelled, as the example
									// picture; the rest get an empty label, so the label marks
									// where the group starts. `imageRows` below is handled the
									// same way with its own label.
									if(j==0){
										bean.type = "例图" ;
									}else{
										bean.type= "" ;
									}
									child.templemImgs.add(bean);
								}
							}
						}

						child.mImgs = new ArrayList<>();
						JSONArray imgArray = JSON.parseArray(obj.getString("imageRows"));
						if(imgArray!=null){
							for(int n=0;n<imgArray.size();n++){
								JSONObject object2 = JSON.parseObject(imgArray.get(n).toString());
								if(object2 != null){
									ImageBean bean = new ImageBean();
									bean.path= object2.getString("path");
									if(n==0){
										bean.type="实图";
									}else{
										bean.type="";
									}
									child.mImgs.add(bean);
								}
							}
						}
						allAccepList.add(child);
					}
				}
			}
			datas.clear();
			JSONArray array1=JSON.parseArray(jObject.getString("personRows"));
			// Like the other arrays, personRows may be absent, in which case no rows are added.
			for (int i = 0; array1 != null && i <array1.size() ; i++) {
				RemarkBean bean=new RemarkBean();
				JSONObject object1 = array1.getJSONObject(i);
				bean.id=object1.getIntValue("id");
				bean.avatars=object1.getString("avatar");
				bean.realName=object1.getString("realName");
				// Two keys that differ only in case, "writeTime" and "writetime", are read into
				// `time` and `createTime`.
				bean.time=object1.getString("writeTime");
				bean.createTime=object1.getString("writetime");
				bean.memo=object1.getString("remark");
				bean.pics=new ArrayList<>();
				// A non-empty `writestr` becomes a single picture whose URL is built by
				// `Utils.getImageFileUrl`.
				if(!TextUtils.isEmpty(object1.getString("writestr"))){
					PicsItems picsItems=new PicsItems();
					picsItems.setImg_url(Utils.getImageFileUrl(object1.getString("writestr")));
					bean.pics.add(picsItems);
				}
				datas.add(bean);
			}
			adapter.notifyDataSetChanged();
			// `personRows` is parsed a second time into person beans holding avatar, name and
			// position.
			JSONArray array2 = JSON.parseArray(jObject.getString("personRows"));
			if(array2 != null){
				for (int m=0;m<array2.size();m++){
					JSONObject object3 = JSON.parseObject(array2.get(m).toString());
					if(object3 != null){
						ProjectPersonBean bean = new ProjectPersonBean();
						bean.avatar = object3.getString("avatar");
						bean.realName = object3.getString("realName");
						bean.shenfen = object3.getString("positionName");
						acimglist.add(bean);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}else{
			DialogBox.alert(getActivity(), object.getString("msg"));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		switch (requestCode) {
			case 357:
				setContent(result);
				break;
			case 20872:
				JSONObject obj = JSON.parseObject(result);
				// On success the data reloads, "allSubmit" goes out on the default EventBus, and
				// the server message is shown as a centred toast. Any other status shows `msg` in
				// a dialog.
				if(obj.getIntValue("status") == 200){
					getData();
					EventBus.getDefault().post("allSubmit");
					ToastUtils.showShortCenterToast(getContext(), obj.getString("msg"));
				}else{
					DialogBox.alert(getActivity(), obj.getString("msg"));
				}
				break;
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		// Unlike the accepted tab, a failure only hides the dialog and shows the generic failure
		// toast; there is no paging to roll back.
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
