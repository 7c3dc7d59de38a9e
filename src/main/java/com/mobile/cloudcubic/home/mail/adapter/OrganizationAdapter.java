/*
 * Lists organization entries on top of NewBaseAdapter, which holds the context, list and inflater.
 * This subclass only supplies the row layout, the lookup of child views into a ViewHolder, and the
 * per-item binding. Each item is cast to OrganizationBean, so the list must hold only that type.
 */
package com.mobile.cloudcubic.home.mail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.NewBaseAdapter;
import com.mobile.cloudcubic.widget.view.CircularBeadDrawable;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class OrganizationAdapter<T> extends NewBaseAdapter<T,OrganizationAdapter<T>.ViewHolder> {
    public OrganizationAdapter(Context ctx, List<T> list) {
        super(ctx, list);
    }

    @Override
    public View initConvertView(ViewGroup parent) {
        // Inflated without attaching to the parent; the list attaches the returned row itself.
        View convertView = mInflat.inflate(R.layout.home_mail_organization_item, parent,false);
        return convertView;
    }

    @Override
    public ViewHolder bindHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.classificationName = (TextView) convertView.findViewById(R.id.id_classification_name);
        holder.imgView = (ImageActi) convertView.findViewById(R.id.id_img);
        holder.personCount = (TextView) convertView.findViewById(R.id.id_person_count);
        return holder;
    }

    @Override
    public void bindViewData(ViewHolder holder, T item, int position) {
        // Unchecked cast: any item that is not an OrganizationBean throws ClassCastException here.
        OrganizationBean bean = (OrganizationBean)item;
        holder.classificationName.setText(bean.name);
        // The bean's id string is shown as the head count with a 人 suffix, e.g. id 12 displays
        // 12人.
        holder.personCount.setText(bean.id+"人");
        // A new rounded background is built on every bind, so each row gets its own drawable
        // instance.
        CircularBeadDrawable d = new CircularBeadDrawable(R.color.white,5);
        d.setRoundBg(R.color.Gray_Auxiliary_Label_Prompt);
        holder.imgView.setBackground(d);
    }

    class ViewHolder {
        private TextView classificationName;
        private ImageActi imgView;
        private TextView personCount;
    }
}
