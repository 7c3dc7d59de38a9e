/*
 * Binds each QuoteBook to a card showing its name, creation time and status text. When the count
 * is non-zero the card also shows grids of its image and PDF files, a total and a link to details.
 * During binding, each grid and the link are tagged with the row position, and the adapter listens
 * to both; its click handlers use that tag to find the QuoteBook again. A grid tap opens the file
 * viewer at the tapped file, and the link opens QuoteBookDetailsActivity for the book's id.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;

import java.util.ArrayList;
import java.util.List;

public class QuoteBookAdapter extends RecycleAdapter implements RecyclerViewOnItemListener{
    private List<QuoteBook> material;
    private Context mContext;
    private ArrayList<PicsItems> thedatas;

    /**
     * material is the caller's list itself, so changes made by QuoteBookActivity.Bind show up
     * after notifyDataSetChanged.
     */
    public QuoteBookAdapter(Context mContext, List<QuoteBook> material) {
        super(mContext, material);
        this.material = material;
        this.mContext = mContext;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_quotebook_quote_item,parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder p = (ViewHolder) holder;
        QuoteBook quoteBook=material.get(position);
        p.quotename.setText(quoteBook.getName());
        p.statustime.setText(quoteBook.getCreateTime()+"   "+quoteBook.getStatusStr());
        // A zero count hides every file view and shows the empty text. Because cards are recycled,
        // each branch sets every visibility it touches.
        if(quoteBook.getCount()==0){
            p.nocontent.setVisibility(View.VISIBLE);
            p.attac_grid.setVisibility(View.GONE);
            p.pdf_grid.setVisibility(View.GONE);
            p.seek_find.setVisibility(View.GONE);
            p.sumcount.setVisibility(View.GONE);
            p.quotexian.setVisibility(View.GONE);
        }else{
            p.nocontent.setVisibility(View.GONE);
            // A new QuoteGalleryAdapter with a 3-column grid is built on every bind, so a recycled
            // card never keeps the previous book's files.
            if (quoteBook.getAttachment().size() != 0) {
                p.attac_grid.setVisibility(View.VISIBLE);
                // The tag carries the row position to onItemClick, which otherwise receives only
                // the grid and the file index.
                p.attac_grid.setTag(position);
                QuoteGalleryAdapter quoteGalleryAdapter=new QuoteGalleryAdapter(mContext,quoteBook.getAttachment(),p.attac_grid);
                quoteGalleryAdapter.setIsLayoutType(false);
                quoteGalleryAdapter.setFileOnItemClickListener(this);
                GridLayoutManager attacLayout = new GridLayoutManager(context, 3);
                p.attac_grid.setLayoutManager(attacLayout);
                p.attac_grid.setAdapter(quoteGalleryAdapter);
            }else{
                p.attac_grid.setVisibility(View.GONE);
            }
            if(quoteBook.getPdfment().size()!=0){
                p.pdf_grid.setVisibility(View.VISIBLE);
                p.pdf_grid.setTag(position);
                QuoteGalleryAdapter quoteGalleryAdapter=new QuoteGalleryAdapter(mContext,quoteBook.getPdfment(),p.pdf_grid );
                quoteGalleryAdapter.setIsLayoutType(false);
                quoteGalleryAdapter.setFileOnItemClickListener(this);
                GridLayoutManager pdfLayout = new GridLayoutManager(context, 3);
                p.pdf_grid .setLayoutManager(pdfLayout);
                p.pdf_grid .setAdapter(quoteGalleryAdapter);
            }else{
                p.pdf_grid.setVisibility(View.GONE);
            }

            p.seek_find.setVisibility(View.VISIBLE);
            p.sumcount.setVisibility(View.VISIBLE);
            p.quotexian.setVisibility(View.VISIBLE);
            // Shows the server's count, e.g. 5 becomes "共5个"; this is the count field, not the
            // sizes of the two file lists.
            p.sumcount.setText("共"+quoteBook.getCount()+"个");
            p.seek_find.setTag(position);
            p.seek_find.setOnClickListener(this);

        }


    }

    @Override
    public void onItemClick(RecyclerView parent, int position) {
        QuoteBook quoteBook=material.get((Integer)parent.getTag());
        switch (parent.getId()){
            case R.id.attac_grid:
                ArrayList<FileProjectDynamic> attArry=new ArrayList<FileProjectDynamic>();
                for(int t=0;t<quoteBook.getAttachment().size();t++){
                    FileProjectDynamic info=new FileProjectDynamic();
                    // Each file's stored path is turned into a URL with Utils.getImageFileUrl, and
                    // the list is handed to the viewer together with the tapped index.
                    info.url= Utils.getImageFileUrl(quoteBook.getAttachment().get(t).getImagePath());
                    attArry.add(info);
                }
                FileLoaderUtil.getInstance(mContext).mFindFile(attArry,position,"报价图");
                break;
            default:
                ArrayList<FileProjectDynamic> pdtArry=new ArrayList<FileProjectDynamic>();
                for(int t=0;t<quoteBook.getPdfment().size();t++){
                    FileProjectDynamic info=new FileProjectDynamic();
                    info.url= Utils.getImageFileUrl(quoteBook.getPdfment().get(t).getImagePath());
                   pdtArry.add(info);
                }
                FileLoaderUtil.getInstance(mContext).mFindFile(pdtArry,position,"报价图");
                break;


        }
    }

    @Override
    public void onClick(View view) {
        QuoteBook bookData=material.get((Integer)view.getTag());
    /*跳转清单查看*/
        Intent intent=new Intent(mContext,QuoteBookDetailsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("id",bookData.getId());
        intent.putExtra("data",bundle);
        mContext.startActivity(intent);

    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public TextView quotename,statustime,nocontent,sumcount,seek_find;
        public RecyclerView attac_grid,pdf_grid;
        public View quotexian;

        public ViewHolder(View view) {
            super(view);
            this.view=view;
            quotename=(TextView)view.findViewById(R.id.quotename);
            statustime=(TextView)view.findViewById(R.id.statustime);
            attac_grid=(RecyclerView) view.findViewById(R.id.attac_grid);
            pdf_grid=(RecyclerView) view.findViewById(R.id.pdf_grid);
            nocontent=(TextView)view.findViewById(R.id.nocontent);
            quotexian=view.findViewById(R.id.quotexian);
            sumcount=(TextView)view.findViewById(R.id.sumcount);
            seek_find=(TextView)view.findViewById(R.id.seek_find);
            // Both grids share one LayoutParams object sized from DynamicView.dynamicWidth: 95.5%
            // of it wide and 30% of it tall. With a width of 1080 that gives 1031 by 324. mContext
            // must be an Activity for these casts.
            LinearLayout.LayoutParams imgLayout = (LinearLayout.LayoutParams) attac_grid.getLayoutParams();
            imgLayout.width = (int) (DynamicView.dynamicWidth((Activity) mContext) * 0.955);
            imgLayout.height = (int) (DynamicView.dynamicWidth((Activity) mContext) * 0.3);
            attac_grid.setLayoutParams(imgLayout);
            pdf_grid.setLayoutParams(imgLayout);
            // The empty text gets a slightly narrower 94.5% width and the same 30% height.
            DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth((Activity) mContext) * 0.945), (int) (DynamicView.dynamicWidth((Activity) mContext) * 0.3), nocontent);
        }
    }
}
