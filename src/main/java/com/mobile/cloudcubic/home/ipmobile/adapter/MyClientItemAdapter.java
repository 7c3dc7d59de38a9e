/*
 * Shows client categories in a RecyclerView, each with an icon, a name and a count, and opens the
 * matching customer screen on tap. A tap finds the entity by the position stored on the row. When
 * the stored company-is-free preference is non-zero, categories with num "1" or "7" show an alert
 * instead of opening anything. Otherwise num "1" opens PotentialClientGroupActivity and any other
 * num opens AllCustomerListActivity with the category title and num, both carrying the entity's
 * isFree value.
 */
package com.mobile.cloudcubic.home.ipmobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.AllCustomerListActivity;
import com.mobile.cloudcubic.home.ipmobile.PotentialClientGroupActivity;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientEntity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.List;

/**
 * 我的客户适配器
 */

public class MyClientItemAdapter extends RecyclerView.Adapter<MyClientItemAdapter.ViewHolder> implements View.OnClickListener {
    private Activity context;
    private LayoutInflater inflater;
    private List<ClientEntity> mList;

    public MyClientItemAdapter(Activity context, List<ClientEntity> list) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_ipmobile_myclient_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter itself is the click listener and reads this position back in onClick. The
        // tag is set on every bind because holders are reused for other positions.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
        holder.imageView.setImageResource(mList.get(position).icon);
        holder.name.setText(mList.get(position).name);
        holder.count.setText(mList.get(position).clientCount);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onClick(View view) {
        // The tag is the position from the last bind, so if the list has shrunk since then the
        // lookup can go past the end. The catch logs that, and the null check below then ignores
        // the tap.
        int position = (int) view.getTag();
        ClientEntity entity = null;
        try {
            entity = mList.get(position);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Client", e.toString());
        }
        if (entity == null) {
            return;
        }
        // num must not be null or equals throws. For example, num "7" with a preference of 1 shows
        // the alert, while num "3" with a preference of 1 still opens the list.
        if ((entity.num.equals("1") || entity.num.equals("7")) && SharePreferencesUtils.getBasePreferencesInteger(context, "permission_params_companyisfree") != 0) {
            DialogBox.alert(context, "温馨提示：该功能暂不对体验企业开放！");
        } else {
            if (entity.num.equals("1")) {
                //潜在客户
                context.startActivity(new Intent(context, PotentialClientGroupActivity.class).putExtra("isFree", mList.get(position).isFree));
            } else {
                Intent mIntent = new Intent(context, AllCustomerListActivity.class);
                mIntent.putExtra("title", entity.name);
                mIntent.putExtra("num", entity.num);
                // Fixed to 1 for every launch from this adapter.
                mIntent.putExtra("isNetWorkMobile", 1);
                mIntent.putExtra("isFree", mList.get(position).isFree);
                context.startActivity(mIntent);
            }
        }
    }

    /**
     * Finds the icon, name and count views once per holder and keeps the whole row so that each
     * bind can attach the tag and click listener to it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView imageView;
        public TextView name, count;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = view.findViewById(R.id.client_icon_img);
            name = view.findViewById(R.id.client_type_name_tx);
            count = view.findViewById(R.id.client_call_count_tx);
        }
    }
}
