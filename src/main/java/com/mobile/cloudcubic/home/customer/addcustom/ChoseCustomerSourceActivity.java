/*
 * Fetches customer sources from the server as flat rows of id and parent id, shows them as a tree
 * and returns the chosen leaf to the caller. getData runs on open, on pull-down and on search, and
 * each time posts the current keyWord under request code 355. onSuccess rebuilds mDatas and a new
 * tree adapter from the whole response. A click on a node whose row is flagged as having children
 * is refused with a toast. Any other node is sent back with result code 293 as "choseId" and
 * "choseName". Paging is not used, so pull-up only ends the refresh animation.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter.OnTreeNodeClickListener;
import com.mobile.cloudcubic.home.project.dynamic.adapter.SinglePlanNodeSimpleTreeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SearchView.onSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:来源选择
 */
public class ChoseCustomerSourceActivity extends BaseActivity{

	private PullToRefreshScrollView mScrollView;
	private SearchView searchView;
	private ListViewScroll mTree;
	/**
	 * Rebuilt from scratch on each successful load. Each entry carries its id, its parent id and a
	 * MemberInfo that holds the name and the child flag.
	 */
	private List<FrameWork> mDatas = new ArrayList<FrameWork>();
	private TreeListViewAdapter mAdapter;
	/**
	 * keyWord is the filter sent with every request, and url is set once in onCreate.
	 */
	private String keyWord = "", url;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SysApplication.getInstance().addActivity(this);
    	
    	url = "/api/Client/GetClientSource";
    	
    	searchView = (SearchView) this.findViewById(R.id.search_view);
		searchView.setHint("搜索名称");
		searchView.setHintImage(R.drawable.serach3);
		mTree = (ListViewScroll) this.findViewById(R.id.gencenter_list);

		mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
		ScrollConstants.setListViewEmpty(mTree, this);
		
		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				searchView.setClear();
				keyWord = "";
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// No further page is requested here. This only closes the pull-up indicator so the
				// view does not stay in its refreshing state.
				mScrollView.onRefreshComplete();
			}
		});
		
		/** 搜索点击事件 */
		searchView.setOnSearchClick(new onSearch() {
			@Override
			public void startSearch(String text) {
				// Any "&keyword=" text is removed so only the typed term is stored. The term stays
				// set until a pull-down clears it.
				keyWord = text.replace("&keyword=", "");
				getData();
			}
		});
		
		getData();
    }
    private void getData() {
    	setLoadingDiaLog(true);
    	_Volley().ok_http_netCodeRequest_POST_JSON(url, 355, mapParameter(put("keyword", keyWord)), this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_addcustom_chose_customer_source_main);
	}
	@Override
	protected String setTitleString() {
		return "选择客户来源";
	}

	@Override
	protected void onIntentClick(View v) {

	}
	@Override
	protected void onBackClick(View v) {
		this.finish();
	}
	@Override
	public void onSuccess(String result, int id) {
		setLoadingDiaLog(false);
		// The refresh is completed before the id check, so the pull indicator stops even for a
		// response this screen ignores.
		mScrollView.onRefreshComplete();
		if (id == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				mDatas.clear();
				
                // The rows sit under "data" then "rows". A null array adds nothing, so mDatas
                // stays empty and the tree shows no nodes.
                JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("rows"));
                if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject object = JSON.parseObject(array.get(i).toString());
						if (object != null) {
							FrameWork o = new FrameWork();
							o.setId(object.getIntValue("id"));    
							o.setpId(object.getIntValue("parentId"));
							MemberInfo member = new MemberInfo();
							member.name = object.getString("name");
							// The server's "hashChil" value is kept in choseChilCompanyID, and the
							// click handler treats 1 as "has children".
							member.choseChilCompanyID = object.getIntValue("hashChil");
							o.setInfo(member);
							mDatas.add(o);
						}
					}
				}

				try {
					mAdapter = new SinglePlanNodeSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 10);
					mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							// A value of 1 blocks the pick, so only nodes without that flag are
							// returned to the caller.
							if (node.getName().choseChilCompanyID == 1) {
								ToastUtils.showShortCenterToast(ChoseCustomerSourceActivity.this, "当前选择的客户来源存在下级,请选择没有下级的一级来源或子级来源");
								return;
							}
							setResult(293, new Intent().putExtra("choseId", node.getId()).putExtra("choseName", node.getName().name));
							ChoseCustomerSourceActivity.this.finish();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				mTree.setAdapter(mAdapter);
			}else{
				DialogBox.alert(this,json.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object msg, int id) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, msg);
	}
	
}
