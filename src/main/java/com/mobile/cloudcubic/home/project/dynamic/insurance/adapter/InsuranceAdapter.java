/*
 * Binds insurance records to list rows, one row per record, reusing row views through a holder
 * kept in each view's tag. Each getView reads the record at its position from the list given to
 * the constructor, sets the texts and the status colour, and turns the phone field into a dial
 * action. A file preview section is shown only when the record has a policy file URL. The file
 * button posts the project id to the insurance-file API with the caller's HttpManagerIn as
 * receiver, so the response is handled outside this adapter, and the record list is held by
 * reference rather than copied.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records are read from datas by position on every bind, so the rows follow whatever the caller's
 * list holds when the adapter is next notified; getItem and getItemId do not expose the records.
 */
public class InsuranceAdapter extends BaseAdapter {

    /**
     * Only request parameter sent by the file button; set once in the constructor and never
     * changed here.
     */
    private int projectId;
    private Context mContext;
    private List<Insurance> datas;
    /**
     * Receives the response to the insurance-file request; the adapter passes it on and never
     * reads the result itself.
     */
    private HttpManagerIn httpManagerIn;

    public InsuranceAdapter(Context context, List<Insurance> insuranceList, int projectId, HttpManagerIn httpManagerIn) {
        this.mContext = context;
        this.datas = insuranceList;
        this.projectId = projectId;
        this.httpManagerIn = httpManagerIn;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps the texts, colour, visibility and listeners of the record it last
        // showed, so every bind below sets each of them in both branches of its condition.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_project_insurance_list_item, null);
            viewHolder.name = convertView.findViewById(R.id.order_name);
            viewHolder.status = convertView.findViewById(R.id.order_status);
            // Read once, right after inflation and before any record changes the colour, so it
            // holds the layout's default; reading it from a recycled view later could return an
            // earlier record's colour.
            viewHolder.statusColor = viewHolder.status.getTextColors();
            viewHolder.certificate = convertView.findViewById(R.id.insurance_certificate_tx);
            viewHolder.date = convertView.findViewById(R.id.contract_date_tx);
            viewHolder.period = convertView.findViewById(R.id.insurance_period_tx);
            viewHolder.premium = convertView.findViewById(R.id.insurance_premium_tx);
            viewHolder.works = convertView.findViewById(R.id.installation_works_tx);
            viewHolder.total = convertView.findViewById(R.id.total_premium_tx);
            viewHolder.phoneLinear = convertView.findViewById(R.id.insurance_phone_linear);
            viewHolder.phone = convertView.findViewById(R.id.insurance_phone_tx);
            viewHolder.turn = convertView.findViewById(R.id.insurance_turn_tx);
            viewHolder.file = convertView.findViewById(R.id.insurance_file_tx);
            viewHolder.imageView = convertView.findViewById(R.id.indiv1_img);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);
            viewHolder.fileLinear = convertView.findViewById(R.id.file_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.status.setText(datas.get(position).statusStr);
        // A row without a colour gets the status colour the layout was inflated with.
        // Color.parseColor throws on a malformed string such as "red1".
        if (!TextUtils.isEmpty(datas.get(position).statusFontColor)) {
            viewHolder.status.setTextColor(Color.parseColor(datas.get(position).statusFontColor));
        } else {
            viewHolder.status.setTextColor(viewHolder.statusColor);
        }
        viewHolder.name.setText(datas.get(position).name);
        viewHolder.certificate.setText(datas.get(position).certificate);
        viewHolder.date.setText(datas.get(position).date);
        viewHolder.period.setText(datas.get(position).period);
        viewHolder.premium.setText(datas.get(position).premium);
        viewHolder.works.setText(datas.get(position).works);
        viewHolder.total.setText(datas.get(position).total);
        // insurancePhone is expected as "number|extension", e.g. "400-123|88" shows "400-123" and
        // "转(88)" and dials "400123,88". A null value or one without "|" throws here; the row
        // then shows the raw value with no extension and no dial action.
        try {
            final String[] mobile = datas.get(position).insurancePhone.split("\\|");
            viewHolder.phone.setText(mobile[0]);
            viewHolder.turn.setText("转(" + mobile[1] + ")");
            viewHolder.phoneLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dial string drops dashes from the number and appends the extension
                    // after a pause.
                    DialPhoneConstants.getInstance().setDial(mobile[0], mContext, mobile[0].replace("-", "") + "," + mobile[1].replace("|", ","));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.phone.setText(datas.get(position).insurancePhone);
            viewHolder.turn.setText("");
            // Clearing the listener stops a recycled row from dialling the number of the record it
            // showed before.
            viewHolder.phoneLinear.setOnClickListener(null);
        }
        // A null or empty URL shows the button as "获取保单" and hides the preview; any other value
        // shows "重新获取" and the preview, and both labels send the same request.
        if (TextUtils.isEmpty(datas.get(position).insuranceFileUrl)) {
            viewHolder.file.setText("获取保单");
            viewHolder.fileLinear.setVisibility(View.GONE);
        } else {
            viewHolder.file.setText("重新获取");
            viewHolder.fileLinear.setVisibility(View.VISIBLE);
            ImageFileIconUtils.mImageViewMainIcon(mContext, datas.get(position).insuranceFileUrl, viewHolder.imageView, R.drawable.defaultproject);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview opens a one-item list at index 0, holding only this record's
                    // file URL.
                    List<FileProjectDynamic> fileProjectDynamics = new ArrayList<FileProjectDynamic>();
                    FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                    // The record is looked up by position when the click happens, so it reads the
                    // list as it is at that moment.
                    fileProjectDynamic.url = datas.get(position).insuranceFileUrl;
                    fileProjectDynamics.add(fileProjectDynamic);
                    FileLoaderUtil.getInstance(mContext).mFindFile(fileProjectDynamics, 0, "详情预览");
                }
            });
            // The check matches ".pdf" anywhere in the URL, so ".../p.pdf?v=2" still gets the name
            // "保单信息.pdf"; every other URL gets the plain name.
            if (datas.get(position).insuranceFileUrl.contains(".pdf")) {
                viewHolder.fileName.setText("保单信息.pdf");
            } else {
                viewHolder.fileName.setText("保单信息");
            }
        }
        // Set on every bind whether or not a file exists; tag 5717 is how the receiver tells this
        // response apart from others.
        viewHolder.file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> mPars = new HashMap<>();
                mPars.put("projectId", projectId);
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Insurance/GetInsuranceFile", 5717, mPars, httpManagerIn);
            }
        });
        return convertView;
    }


    /**
     * statusColor is the only field that does not mirror a record field; it keeps the status
     * view's colour from inflation time.
     */
    private class ViewHolder {
        TextView name;//名称
        TextView status;//状态
        ColorStateList statusColor;
        TextView certificate;//保单号
        TextView date;//签订日期
        TextView period;//保险期限
        TextView premium;//保险费用
        TextView works;//施工工程数量
        TextView total;//总费用
        LinearLayout phoneLinear;//电话
        TextView turn;//转几号
        TextView phone;//电话号码
        ImageActi imageView;//图片
        TextView fileName;//文件
        TextView file;//获取保单按钮
        LinearLayout fileLinear;//文件view
    }

}
