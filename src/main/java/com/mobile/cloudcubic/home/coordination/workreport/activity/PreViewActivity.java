/*
 * Builds the daily-report preview screen: an image grid of up to nine pictures, two rows that open
 * SelectPeopleActivity, and a scrolling list fed by AdditionAdapter. Tapping the grid's camera
 * launches the multiple-image selector seeded with the current picks, and onActivityResult writes
 * the returned list back into the grid under request code 732. The two people rows share onClick
 * and differ only in the type extra, 1 or 2, that they pass.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AdditionAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AdditionInfo;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class PreViewActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the chosen image paths: getResults seeds the selector, and setResults applies what the
     * selector returns.
     */
    private ImageSelectView mSelectView;

    private LinearLayout addCoypLine;
    private LinearLayout addPeopleLine;

    private ListViewScroll additionLv;
    private AdditionAdapter adapter;

    /**
     * Backing list handed to the adapter; initView adds three empty AdditionInfo entries, so the
     * list opens with three rows.
     */
    private List<AdditionInfo> list = new ArrayList<>();


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_edit_preview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("预览");
        setBackImage(0);
        initView();
    }

    private void initView(){
        mSelectView = findViewById(R.id.image_selelt);
        // Kept equal to the selector maximum of 9 passed below, so the grid matches how many
        // pictures can come back.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(PreViewActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passing the current picks lets the selector open with them already chosen, so
                // its result is the whole selection.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is matched in onActivityResult.
                startActivityForResult(intent,732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        addCoypLine = findViewById(R.id.line_add_copy);
        addPeopleLine = findViewById(R.id.line_add_people);

        additionLv = findViewById(R.id.lv_addition);

        for(int i = 0;i < 3;i++){
            list.add(new AdditionInfo());
        }

        adapter = new AdditionAdapter(this,list);
        additionLv.setAdapter(adapter);

        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);

    }

    @Override
    public void onSuccess(String result, int code) {

    }

    @Override
    public void onFailure(Object obj, int code) {

    }

    @Override
    protected String setTitleString() {
        return "日报预览";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only an OK result touches the grid; cancelling leaves the earlier selection in
            // place.
            case 732:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    mSelectView.setResults(mResults);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The row with id line_add_copy passes type 1 and line_add_people passes type 2;
            // SelectPeopleActivity is started without a result, so nothing chosen there returns to
            // this screen.
            case R.id.line_add_copy:
                Intent intentCopy = new Intent(this,SelectPeopleActivity.class);
                intentCopy.putExtra("type",1);
                startActivity(intentCopy);
                break;
            case R.id.line_add_people:
                Intent intentPeople = new Intent(this,SelectPeopleActivity.class);
                intentPeople.putExtra("type",2);
                startActivity(intentPeople);
                break;
            default:
                break;
        }
    }
}
