/*
 * This variant of the signature field keeps the image view's space and switches the delete
 * control's icon instead of hiding it. Tapping either the add area or the image notifies an
 * optional SignView listener and then opens SignViewActivity for a result. Delete clears the
 * value, hides the image and notifies the listener. setSignStr updates the image, the hint and the
 * icon from the value passed in.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.SignViewActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

public class SignViewNewLinearLayout extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private LinearLayout mAddSignViewLinear;
	private ImageView mSignImg;
	private TextView mSignHintTx;
	private String mSignImageStr;
	private View mDeleteView;
	public SignViewNewLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SignViewNewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SignViewNewLinearLayout(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init(){
		setOrientation(VERTICAL);
		inflate(mContext, R.layout.all_signview_new_linearlayout_view, this);
		mAddSignViewLinear = (LinearLayout) findViewById(R.id.addsignview_linear);
		mSignHintTx = (TextView) findViewById(R.id.sign_hint_tx);
		mSignImg = (ImageView) findViewById(R.id.sign_img);
		mDeleteView = findViewById(R.id.delete_view);
		mAddSignViewLinear.setOnClickListener(this);
		mSignImg.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
	}

	public void setClearStyle(){
		// Removes the padding of handwritten_tx and the margins of the delete view, then gives the
		// delete view a 15f-by-15f size converted with Utils.dip2px.
		findViewById(R.id.handwritten_tx).setPadding(0,0,0,0);
		DynamicView.dynamicMarginLinear(0,0,0,0, findViewById(R.id.delete_view));
		DynamicView.dynamicSizeLinear(Utils.dip2px(mContext,15f), Utils.dip2px(mContext,15f), findViewById(R.id.delete_view));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addsignview_linear:
		// Both cases fall through to the same code, so tapping an existing image opens the editor
		// rather than a viewer. The listener runs before the activity starts.
		case R.id.sign_img:
			if (null != mSignView){
				mSignView.click();
			}
			Intent intent = new Intent(mContext, SignViewActivity.class);
			intent.putExtra("imageUrl", mSignImageStr);
			((Activity)mContext).startActivityForResult(intent, 5478);
			break;
		case R.id.delete_view:
			// INVISIBLE keeps the image's space in the layout. The stored value is cleared, so
			// getSignStr returns "" until a new signature is set.
			mSignImageStr = null;
			mSignImg.setVisibility(View.INVISIBLE);
			// The delete view stays visible but shows icon_all_more, the same icon setSignStr uses
			// for an empty value.
			mDeleteView.setBackgroundResource(R.mipmap.icon_all_more);
			mAddSignViewLinear.setVisibility(View.VISIBLE);
			if (null != mSignView){
				mSignView.delete();
			}
			break;
		default:
			break;
		}
	}

	public String getSignStr(){
		return TextUtils.isEmpty(mSignImageStr) ? "" : mSignImageStr;
	}
	public void setSignStr(String signStr){
		// signStr must not be null, since replace runs before the emptiness check. The stored
		// value drops "_thum", while the image is still loaded from the original string.
		mSignImageStr = signStr.replace("_thum","");
		// The image is made visible even for an empty value. In that case the hint shows and the
		// delete view gets icon_all_more; otherwise the hint hides and the delete icon appears.
		mSignImg.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(signStr)){
			mSignHintTx.setVisibility(VISIBLE);
			mDeleteView.setBackgroundResource(R.mipmap.icon_all_more);
		}else {
			mSignHintTx.setVisibility(GONE);
			mDeleteView.setBackgroundResource(R.mipmap.icon_customer_new_delete_input);
		}
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(signStr, mSignImg, R.drawable.transparent);
	}

	/**
	 * This is optional. When it is null, clicks and deletes still work but nothing is notified.
	 */
	private SignView mSignView;
	public void setSignView(SignView mSignView) {
		this.mSignView = mSignView;
	}

	public interface SignView{
		void click();
		void delete();
	}

}
