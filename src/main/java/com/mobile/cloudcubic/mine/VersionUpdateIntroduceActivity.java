/*
 * Shows a fixed list of feature notes under a versioned title. onCreate numbers each note in place
 * from 1 and passes the list to a private adapter that puts each string into a text row layout,
 * reusing rows through a view holder. No request is made, so both network callbacks are empty.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新介绍页面
 */
public class VersionUpdateIntroduceActivity extends BaseActivity {
	private ListViewScroll gencenter_list; // 功能介绍
	/**
	 * Filled and numbered in onCreate; the adapter keeps this same list and reads the numbered
	 * strings.
	 */
	private List<String> funCtion = new ArrayList<String>(); // 功能列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);

		funCtion.add("优化审批签到上传图片。");
		funCtion.add("客户详情分配人员添加辅助业务员设计师分配。");
		funCtion.add("上下班打卡添加统计模块。");
		funCtion.add("修复已知BUG。");

		// Each entry gets its 1-based position as a prefix, so index 0 becomes "1." followed by
		// the first note.
		for (int i = 0; i < funCtion.size(); i++) {
			funCtion.set(i, (i + 1) + "." + funCtion.get(i));
		}
		VersionUpdateIntroduceAdapter adapter = new VersionUpdateIntroduceAdapter(this, funCtion, R.layout.mine_function_text_item);
		gencenter_list.setAdapter(adapter);
	}

	@Override
	protected String setTitleString() {
		return "3.9.9版本功能介绍";
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_versionupdateintroduce_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int mothTag) {

	}

	@Override
	public void onFailure(Object error, int mothTag) {

	}

	/**
	 * Adapter over a list of strings with one TextView row per item; it holds the list it was
	 * given, not a copy.
	 */
	private class VersionUpdateIntroduceAdapter extends BaseAdapter {
		private List<String> cohe;// 数据源
		private int resourceId;
		private LayoutInflater inflater;

		public VersionUpdateIntroduceAdapter(Context context, List<String> cohe, int resourceId) {
			this.cohe = cohe;
			this.resourceId = resourceId;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取系统提供的LayoutInflater
		}

		@Override
		public int getCount() {
			return cohe.size();
		}

		@Override
		public Object getItem(int position) {
			return cohe.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cohetitle_tx;
			// A new row is inflated and tagged with a holder; recycled rows reuse the holder and
			// skip findViewById. Inflating with a null parent drops the root layout params.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);// 根据自定义组件布局实例化一个View
				cohetitle_tx = (TextView) convertView.findViewById(R.id.func_tx);// 实例化自定义布局中的相应组件
				ViewHolder viewHolder = new ViewHolder(cohetitle_tx);
				convertView.setTag(viewHolder);
			} else {
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				cohetitle_tx = viewHolder.cohetitle_tx;
			}
						
			// ""+ turns the item from getItem into text.
			cohetitle_tx.setText(""+getItem(position));
			return convertView;
		}

		class ViewHolder {
			TextView cohetitle_tx;

			public ViewHolder(TextView cohetitle_tx) {
				this.cohetitle_tx = cohetitle_tx;
			}

		}
	}
}
