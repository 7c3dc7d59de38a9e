/*
 * A vertical layout holds one signature image and has two states: an add button, or the image plus
 * a delete control. Tapping add opens SignViewActivity for a result and passes it the current
 * image URL. setSignStr, called from outside, switches to the image state. Tapping the image opens
 * it in PhotoViewActivity, and delete returns to the add state.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.SignViewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

public class SignViewLinearLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private LinearLayout mAddSignViewLinear;
	private ImageView mSignImg;
	private String mSignImageStr;
	private View mDeleteView;
	public SignViewLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SignViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SignViewLinearLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}
	
	private void init(){
		setOrientation(VERTICAL);
		inflate(mContext, R.layout.all_signviewlinearlayout_view, this);
		mAddSignViewLinear = (LinearLayout) findViewById(R.id.addsignview_linear);
		mSignImg = (ImageView) findViewById(R.id.sign_img);
		mDeleteView = findViewById(R.id.delete_view);
		mAddSignViewLinear.setOnClickListener(this);
		mSignImg.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addsignview_linear:
			Intent intent = new Intent(mContext, SignViewActivity.class);
			intent.putExtra("imageUrl", mSignImageStr);
			((Activity)mContext).startActivityForResult(intent, 5478);
			break;
		case R.id.delete_view:
			// Clears the stored value, so getSignStr returns "" until a new signature is set.
			mSignImageStr = null;
			mSignImg.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mAddSignViewLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.sign_img:
			// Builds a one-item list so the photo viewer opens at position 0 on the URL stored by
			// setSignStr.
			ArrayList<PicsItems> photoItems = new ArrayList<PicsItems>();
			PicsItems item = new PicsItems();
			item.setImg_url(mSignImageStr);
			photoItems.add(item);
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("position", 0);
			bundle.putString("title", "查看签名");
			intent.putExtra("data", bundle);
			intent.putExtra("img_data", photoItems);
			intent.setClass(mContext, PhotoViewActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public String getSignStr(){
		// Null and empty both come back as "", so callers never get null.
		return TextUtils.isEmpty(mSignImageStr) ? "" : mSignImageStr;
	}
	public void setSignStr(String signStr){
		// signStr must not be null, since replace is called on it. The stored value drops every
		// "_thum", but the image view is loaded from signStr as passed. For example, for
		// "a_thum.png" that file is shown, while "a.png" is stored and returned by getSignStr.
		mSignImageStr = signStr.replace("_thum","");
		mAddSignViewLinear.setVisibility(View.GONE);
		mSignImg.setVisibility(View.VISIBLE);
		mDeleteView.setVisibility(View.VISIBLE);
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(signStr, mSignImg, R.drawable.transparent);
	}
	
}
