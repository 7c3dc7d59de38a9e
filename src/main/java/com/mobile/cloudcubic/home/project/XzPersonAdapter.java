/*
 * Shows a list of Plan entries as people rows, each with an avatar, a name, an optional role in
 * brackets, a tappable phone number and alphabetical letter headers. getView binds each row
 * through a cached ViewHolder and stores the row position as the tag of every clickable view.
 * onClick reads that tag back and either dials the number or passes the person's id, name and type
 * to the OnCopyClickListener. The constructors insert a placeholder row at the head of the
 * supplied list, and the caller supplies letterIndexes and sections for index-bar lookups.
 */
package com.mobile.cloudcubic.home.project;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XzPersonAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity mContext;
	private LayoutInflater inflater;
	private List<Plan> mCities;
	private HashMap<String, Integer> letterIndexes;
	private String[] sections;
	/**
	 * Set through setOnCityClickListener; it may stay null, and onClick then only refreshes the
	 * list.
	 */
	private OnCopyClickListener onCityClickListener;
    /**
     * Stays false with the four-argument constructor.
     */
    private boolean isDepartment;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so the placeholder added below
	 * also appears in that list.
	 */
	public XzPersonAdapter(Activity pContext, List<Plan> pCities,
                           HashMap<String, Integer> letterIndexes,
				String[] sections) {
		mContext = pContext;
		mCities = pCities;
		inflater = LayoutInflater.from(mContext);
		// When pCities is null, a local list gets the placeholder but mCities stays null, and
		// getCount then reports 0.
		if (pCities == null) {
			pCities = new ArrayList<>();
		}
		Plan letterItem = new Plan(0, "", 0, "#", "0");
		// Index 0 now holds the placeholder, so every real entry sits one position later than it
		// did in the caller's list.
		pCities.add(0, letterItem);

        this.letterIndexes = letterIndexes;
		this.sections = sections;
	}

    /**
     * @param isDepartment true 时不显示字母分组标题
     */
    public XzPersonAdapter(Activity pContext, List<Plan> pCities,
                           HashMap<String, Integer> letterIndexes,
                           String[] sections,boolean isDepartment) {
        mContext = pContext;
        mCities = pCities;
        inflater = LayoutInflater.from(mContext);
        if (pCities == null) {
            pCities = new ArrayList<>();
        }
        Plan letterItem = new Plan(0, "", 0, "#", "0");
        pCities.add(0, letterItem);

        this.letterIndexes = letterIndexes;
        this.sections = sections;
        this.isDepartment = isDepartment;
    }

	/**
	 * Returns -1 when the letter has no entry in letterIndexes, so callers can tell an absent
	 * letter from position 0.
	 */
	public int getLetterPosition(String pLetter) {
		Integer letterPos = letterIndexes.get(pLetter);
		return letterPos == null ? -1 : letterPos;
	}

	/**
	 * pPosition must fall within sections, since the array is indexed directly.
	 */
	public String getLetterName(int pPosition) {
		return sections[pPosition];
	}

	@Override
	public int getCount() {
		return mCities == null ? 0 : mCities.size();
	}

	@Override
	public Plan getItem(int position) {
		return mCities == null ? null : mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each recycled row keeps its ViewHolder as the tag, so findViewById runs only once, when
		// the row is first inflated.
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.home_coordination_workplan_item_plan_listview,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.planclickRela = (RelativeLayout) convertView
					.findViewById(R.id.planclick_rela); // 大布局
			mHolder.letter = (TextView) convertView
					.findViewById(R.id.tv_item_city_listview_letter);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.tv_item_city_listview_name);
            mHolder.mobile_tx = (TextView) convertView.findViewById(R.id.mobile_tx);
            mHolder.positionName = (TextView) convertView.findViewById(R.id.tv_item_position_name);
			mHolder.userplan = (CircleImageView) convertView
					.findViewById(R.id.img_userplan);
			mHolder.check = (CheckBox) convertView.findViewById(R.id.plan_check); // 勾选框
			mHolder.line_show_linear = convertView.findViewById(R.id.line_show_linear);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
        mHolder.name.setText(mCities.get(position).getName());
        mHolder.mobile_tx.setText(mCities.get(position).mobile);
        // The position tag on the number is what onClick uses to look up which entry to dial.
        mHolder.mobile_tx.setTag(position);
        mHolder.mobile_tx.setOnClickListener(this);
		// Rows with no mobile number hide the number view, so it cannot be tapped.
		if (TextUtils.isEmpty(mCities.get(position).mobile)) {
            mHolder.mobile_tx.setVisibility(View.GONE);
		} else {
            mHolder.mobile_tx.setVisibility(View.VISIBLE);
		}
        if (TextUtils.isEmpty(mCities.get(position).stockerName)) {
            mHolder.positionName.setVisibility(View.GONE);
            mHolder.positionName.setText("");
        } else {
            mHolder.positionName.setText("(" + mCities.get(position).stockerName + ")");
            mHolder.positionName.setVisibility(View.VISIBLE);
        }
		// Only the last row hides its divider.
		if (position == (mCities.size() - 1)) {
			mHolder.line_show_linear.setVisibility(View.GONE);
		} else {
			mHolder.line_show_linear.setVisibility(View.VISIBLE);
		}
		// A header appears only where the letter changes from the previous row. For example,
		// letters A, A, B at positions 0–2 show headers at 0 and 2. Row 0 is compared with an
		// empty string.
		final String currentLetter = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());

		final String previousLetter = position >= 1 ? PinyinUtils.getCopyLetter(mCities.get(position - 1)
						.getPinyin()) : "";

		if (!TextUtils.equals(currentLetter, previousLetter)) {
            if (isDepartment){ // 部门模式下不显示字母标题
                mHolder.letter.setVisibility(View.GONE);
            } else {
                mHolder.letter.setVisibility(View.VISIBLE);
                mHolder.letter.setText(currentLetter);
            }
		} else {
			mHolder.letter.setVisibility(View.GONE);
		}

        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                mCities.get(position).getAvtars(), mHolder.userplan,
                R.drawable.userhead_portrait);

		// The checkbox is hidden on every row.
		mHolder.check.setVisibility(View.GONE);

		// All three views carry the same position, so a tap on the name, the role or the whole row
		// gives the same callback.
		mHolder.name.setTag(position);
		mHolder.positionName.setTag(position);
		mHolder.planclickRela.setTag(position);
		mHolder.name.setOnClickListener(this);
		mHolder.positionName.setOnClickListener(this);
		mHolder.planclickRela.setOnClickListener(this);
		return convertView;
	}

	public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
		this.onCityClickListener = onCityClickListener;
	}

	/**
	 * 点击电话则拨号，否则回调选中的人员
	 */
	@Override
	public void onClick(View v) {
		// Each view with this adapter as its listener has an Integer position tag set in getView.
		Integer chIndex = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.mobile_tx:
                DialPhoneConstants.getInstance().setDial(mContext, mCities.get(chIndex).mobile);
                // Returns before notifyDataSetChanged, so dialing does not refresh the list.
                return;
            default:
                if (onCityClickListener != null) {
                    // The id is passed as its decimal string form.
                    onCityClickListener.onCopyClick(String.valueOf(mCities.get(chIndex)
                            .getId()), mCities.get(chIndex).getName(), mCities.get(chIndex)
                            .getType());
                }
                break;
        }
		// Reached after any tap other than on the number, even when no listener is set.
		notifyDataSetChanged();
	}

	/**
	 * Holds the views of one row, found once and reused each time the row is recycled.
	 */
	public static class ViewHolder {
		RelativeLayout planclickRela; // 整个大的还有监听的view
		TextView letter;
		TextView name;
        TextView mobile_tx;
		TextView positionName; //职位
		CircleImageView userplan;
		CheckBox check; // 勾选框
        View line_show_linear;
	}

	/**
	 * Receives the id, name and type of the person whose row was tapped.
	 */
	public interface OnCopyClickListener {
		void onCopyClick(String id, String name, String type);
	}
}
