/*
 * Builds and shows a modal "must read" dialog for a news item, with its title and content rendered
 * through Utils.isContentHtml. Back and outside touches do not dismiss it. Only the close button
 * or the details button closes it, and the details button also opens AnnounceDetailActivity for
 * the given news id.
 */
package com.mobile.cloudcubic.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

/**
 * Description  弹出框工具类
 *
 */
public class HomePopupUtils {

    public static void mProcessBuilder(final Context mContext, String title, String content, final int newsId, final String typeStr, final int type) {
        View inflate;
        try {
            // If the layout cannot be inflated, the error is printed and nothing is shown, so the
            // caller gets no sign of the failure.
            inflate = LayoutInflater.from(mContext).inflate(R.layout.home_readpopup_dialog, null);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LinearLayout lLayout_diabg = (LinearLayout) inflate.findViewById(R.id.lLayout_diabg);
        View close_btn = inflate.findViewById(R.id.close_btn);
        TextView newstitle_tx = (TextView) inflate.findViewById(R.id.newstitle_tx);
        TextView news_title_tx = (TextView) inflate.findViewById(R.id.news_title_tx);
        TextView news_content_tx = (TextView) inflate.findViewById(R.id.news_content_tx);
        newstitle_tx.setText("新" + typeStr + "·必读");
        news_title_tx.setText(Utils.isContentHtml(title));
        news_content_tx.setText(Utils.isContentHtml(content));
        TextView find_details_btn = (TextView) inflate.findViewById(R.id.find_details_btn);
        final Dialog mProcessDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(inflate);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        // mContext must be an Activity because it is cast for DynamicView.dynamicWidth. The card
        // is 95% of that width, so a width of 1080 gives 1026.
        int width = (int) (DynamicView.dynamicWidth((Activity) mContext) *0.95);
        lLayout_diabg.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        find_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
				// The intent carries newsId as id, typeStr as title and type as typeId. Starting
				// it from mContext needs no new-task flag, because the cast above already required
				// an Activity.
				Intent intent = new Intent(mContext,AnnounceDetailActivity.class);
				intent.putExtra("id", newsId);
				intent.putExtra("title", typeStr);
				intent.putExtra("typeId",type);
				mContext.startActivity(intent);
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
            }
        });
        try {
            // If showing the dialog fails, the exception is printed and swallowed, and the caller
            // is not told.
            mProcessDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
