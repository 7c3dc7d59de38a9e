/*
 * Shows acceptance standard records in a RecyclerView, one card per entity, and turns sub-views on
 * or off from the entity's integer flags. During binding, every clickable view is tagged with its
 * adapter position and wired to this adapter. onClick and onItemClick read that tag back and pass
 * the position to an AcceptanceStatusListens callback. The callback is optional and is set through
 * setFollowListens; until then taps do nothing.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class AllStandardAcceptanceNewAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
   private Activity mContext;
   /**
    * Positions reported to the listener are indexes into this list, so it must stay aligned with
    * what the adapter displays.
    */
   private List<AcceptanceStandardEntity> mList;
   /**
    * Null until setFollowListens is called; every dispatch checks for null first.
    */
   private AcceptanceStatusListens listens;

   public AllStandardAcceptanceNewAdapter(Activity context, List<AcceptanceStandardEntity> mList) {
      super(context, mList);
      this.mContext = context;
      this.mList = mList;
   }

   @Override
   protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
      View view = inflate(R.layout.home_project_dynamic_acceptance_allstandradacceptance_new_item, parent);
      AllStandardAcceptanceNewAdapter.ViewHolder viewHolder = new AllStandardAcceptanceNewAdapter.ViewHolder(view);
      return viewHolder;
   }

   @Override
   protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
      AllStandardAcceptanceNewAdapter.ViewHolder viewHolder = (AllStandardAcceptanceNewAdapter.ViewHolder) holder;
      viewHolder.count.setText(mList.get(position).count);
      viewHolder.standard.setText(mList.get(position).standard);
	   //0可见  1不可见
	   viewHolder.more_view.setTag(position);
	   viewHolder.more_view.setOnClickListener(this);
	   // Only the value 1 hides the view; 0 or any other value shows it.
	   if(mList.get(position).isHide==1){
		   viewHolder.more_view.setVisibility(View.GONE);
	   }else{
		   viewHolder.more_view.setVisibility(View.VISIBLE);
	   }
      // lables must not be null. When it is empty, setLables is skipped and the layout is just
      // hidden, so labels from an earlier binding may stay inside it unseen.
      if(mList.get(position).lables.size()==0){
         viewHolder.lableLinear.setVisibility(View.GONE);
      }else{
         viewHolder.lableLinear.setVisibility(View.VISIBLE);
         viewHolder.lableLinear.setLables(mList.get(position).lables);
      }
	   // With realName X and createTime Y the text reads "X / Y" followed by four spaces.
	   viewHolder.dateTv.setText(mList.get(position).realName+" / "+mList.get(position).createTime+"    ");
	   viewHolder.mSignImg.setTag(position);
	   viewHolder.mSignImg.setOnClickListener(this);
	   // TextUtils.isEmpty treats both null and "" as empty and hides the image; otherwise the
	   // image loads with a transparent placeholder.
	   if(TextUtils.isEmpty(mList.get(position).imgUrl)){
		   viewHolder.mSignImg.setVisibility(View.GONE);
	   }else {
		   ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).imgUrl, viewHolder.mSignImg, R.drawable.transparent);
		   viewHolder.mSignImg.setVisibility(View.VISIBLE);
	   }
      // The tag goes on the list itself, not its rows, because onItemClick reads the card position
      // from the parent.
      viewHolder.acceptanceList.setTag(position);
      viewHolder.acceptanceList.setOnItemClickListener(this);
      if(mList.get(position).mList.size()==0){
         viewHolder.acceptanceList.setVisibility(View.GONE);
      }else{
         viewHolder.acceptanceList.setVisibility(View.VISIBLE);
         // A new child adapter is built on every bind, so the nested rows always match the current
         // record.
         viewHolder.acceptanceList.setAdapter(new AcceptanceStandardAdapter(mContext,mList.get(position).mList));
      }
      // Each flag below shows its view only for the value 1.
      if(mList.get(position).confirmState==1){
         viewHolder.share_wx_linear.setVisibility(View.VISIBLE);
      }else{
         viewHolder.share_wx_linear.setVisibility(View.GONE);
      }
      if(mList.get(position).isConfirm==1){
         viewHolder.see_confirm_tx.setVisibility(View.VISIBLE);
      }else{
         viewHolder.see_confirm_tx.setVisibility(View.GONE);
      }
      if(mList.get(position).isnonConformity==1){
         viewHolder.gotx.setVisibility(View.VISIBLE);
      }else{
         viewHolder.gotx.setVisibility(View.GONE);
      }
      viewHolder.share_wx_linear.setTag(position);
      viewHolder.share_wx_linear.setOnClickListener(this);
      viewHolder.see_confirm_tx.setTag(position);
      viewHolder.see_confirm_tx.setOnClickListener(this);
      viewHolder.gotx.setTag(position);
      viewHolder.gotx.setOnClickListener(this);
      viewHolder.mClick.setTag(position);
      // mClick is the item's root view, so a tap anywhere on the card outside the specific buttons
      // goes to the final branch of onClick.
      viewHolder.mClick.setOnClickListener(this);
   }

   @Override
   public void onClick(View view) {
      // The branches dispatch on view id. The cast unboxes the Integer tag set during binding, so
      // it relies on every wired view having been tagged.
      if(view.getId()==R.id.more_view){
         if (listens!=null){
            listens.onClickVisible((int)view.getTag());
         }
      }else if(view.getId()==R.id.share_wx_linear){
         //分享微信
         if(listens!=null){
            listens.onClickShare((int)view.getTag());
         }
      }else if(view.getId()==R.id.see_confirm_tx){
         //查看确认单
         if(listens!=null){
            listens.onClickConfirm((int)view.getTag());
         }
      }else if(view.getId()==R.id.go_acceptance_tx){
         //不合格整改
      }else{
         //跳转详情
         if (listens!=null){
            int position = (int) view.getTag();
            listens.onClickItem(position);
         }
      }
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The tapped row's own position is ignored; the listener gets the outer card's position.
      // Tapping the third row of card 5 reports 5.
      int p =(int)parent.getTag();
      if (listens!=null){
         listens.onClickItem(p);
      }
   }

   /**
    * Can be replaced at any time; passing null stops all callbacks.
    */
   public void setFollowListens(AcceptanceStatusListens listens) {
      this.listens = listens;
   }

   /**
    * Looks up the item's views once per inflated layout so binding does not search the view tree
    * again.
    */
   class ViewHolder extends RecyclerView.ViewHolder {
      View mClick;
      private ImageView mSignImg;
      TextView count;
      TextView standard;
      TextView gotx;
      TextView dateTv;
      TextView see_confirm_tx;
      LinearLayout share_wx_linear;
      FlowLayout lableLinear;
      View more_view;
      ListViewScroll acceptanceList;
      public ViewHolder(View itemView) {
         super(itemView);
         mClick = itemView;
         count = (TextView)itemView.findViewById(R.id.acceptance_count_tx);
         standard = (TextView)itemView.findViewById(R.id.acceptance_standard_tx);
         gotx = (TextView)itemView.findViewById(R.id.go_acceptance_tx);
         dateTv = (TextView)itemView.findViewById(R.id.date_dynamic);
         see_confirm_tx = (TextView)itemView.findViewById(R.id.see_confirm_tx);
         share_wx_linear = (LinearLayout)itemView.findViewById(R.id.share_wx_linear);
         lableLinear = (FlowLayout)itemView.findViewById(R.id.lable_linear);
         more_view = itemView.findViewById(R.id.more_view);
		   mSignImg = (ImageView) itemView.findViewById(R.id.sign_img);
         acceptanceList = (ListViewScroll)itemView.findViewById(R.id.id_list_acceptance_project_child);
      }
   }
   /**
    * Each callback receives the adapter position of the card that was tapped; a nested-row tap
    * reports its card's position through onClickItem.
    */
   public interface AcceptanceStatusListens {
      void onClickItem(int position);
	   void onClickVisible(int position);
      void onClickShare(int position);
      void onClickConfirm(int position);
   }
}
