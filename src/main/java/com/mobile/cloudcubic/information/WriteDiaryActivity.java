/*
 * Lets the user write a renovation diary entry, or edit one, with text, a date, a renovation stage
 * and up to nine images. On start it requests the stage list (request 355); Bind puts its rows
 * into the Decor list and the labels of the eight stage radio buttons in a bottom dialog. In edit
 * mode Bind then requests the existing entry (357), and editBind fills the form from it.
 * Submitting first uploads the selected images (20840), and that response, passed on as img_src,
 * triggers the add or update POST (20872), with num from the intent's "data" bundle choosing add
 * (1) or edit (2).
 */
package com.mobile.cloudcubic.information;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.information.entity.DecorationStage;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.RadioGroupLin;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 写日记，也用于编辑已有日记
 */
public class WriteDiaryActivity extends BaseActivity implements View.OnClickListener{
	View view = null;
	private String stage = null;
	private EditText jilu_edit;
	private Button xuanze_btn,startBtn;
	private RadioGroupLin tab_rg;
	private RadioButton get_ready_stage,chaigai_stage,hydropower_stage,
	mud_wood_stage,paint_stage,be_completed_stage,soft_outfit_stage,check_stage;
    private Button quxiao_zx,queding_zx;
    private TextView text_shuoming;
    private Dialog renDialog;
    public InformationModel info;
    private DatePickerDialog startDialog;
    private int n_year,n_month,n_day;
    private Fragment preview_fagment;
    private RelativeLayout hide_pre;
    private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Stage buttons in the order the server's stage rows are applied: index i shows row i's name,
	 * and Decor.get(i) holds that row's id and remarks.
	 */
	private RadioButton[] radio = null;
	/**
	 * Stages loaded by Bind, in server order; returnDecorationStageid searches it by name to turn
	 * the chosen label into the id posted as sgjd.
	 */
	private ArrayList<DecorationStage> Decor;
	/**
	 * Holds the project id when adding (num 1) and the diary id when editing (num 2).
	 */
	private String projectid;
	/**
	 * 1 means add, 2 means edit; setloadpath only posts for these two values.
	 */
	private int num;
	private ImageSelectView mSelectView;
	/**
	 * Blocks double submission: set false when the upload starts, and back to true on the final
	 * POST response, on any failure, or when the stage id cannot be resolved.
	 */
	private Boolean sumbittype = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		Decor = new ArrayList<DecorationStage>();
		
		xuanze_btn = (Button)findViewById(R.id.xuanze_btn);
		jilu_edit = (EditText)findViewById(R.id.jilu_edit);
		startBtn = (Button)findViewById(R.id.tradeinfo_startDate);
		hide_pre = (RelativeLayout) findViewById(R.id.hide_pre);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.setGridNum(9);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // 打开选择,本次允许选择的数量
                Intent intent = new Intent(WriteDiaryActivity.this, ImagesSelectorActivity.class);
                // Caps the selection at nine, matching setGridNum(9). The current picks are passed
                // in so the selector opens with them checked, and onActivityResult replaces the
                // grid's list when request code 732 returns.
                intent.putExtra("selector_max_image_number", 9);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 显示拍摄
                intent.putExtra("selector_show_camera", true);
                // 默认选择
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());

                startActivityForResult(intent, 732);
            }
        });
		startBtn.setOnClickListener(this);
		hide_pre.setOnClickListener(this);
		
		setOperationContent("提交");
		
		fm = getFragmentManager();
		preview_fagment = fm.findFragmentById(R.id.preview_fagment);
		
		setLoadingDiaLog(true);
		// The response goes through onSuccess type 355 to Bind, which writes into the radio
		// buttons that radioFind, called below, creates.
		_Volley().volleyRequest_GET(
				"/mobileHandle/users/diaryhandler.ashx?action=getDecorationStage", 355,this);
		
		//获取传入的id和是添加还是编辑状态
		Bundle  budle = getIntent().getBundleExtra("data");
		// Without the bundle, projectid stays null and num stays 0.
		if(budle!=null){
			projectid = budle.getString("id");
			num = budle.getInt("num");
		}
		
		inItFind();
		radioFind();
		prefra1();
		// Shows today's date from inItFind with a two-digit month and day: n_month 3 and n_day 15
		// give the year followed by 年03月15日. A date picked later replaces this with the hyphenated
		// form from onDateSet, and the button text is posted as it stands.
		if(n_month <10){
			if(n_day <10){
				startBtn.setText(n_year + "年" + "0" + n_month+ "月" + "0" + n_day +"日");
				startDialog.dismiss();
			}else{
				startBtn.setText(n_year + "年" + "0" + n_month+ "月" + n_day +"日");
			}
		}else{
			if(n_day <10){
				startBtn.setText(n_year + "年" + n_month+ "月" + "0" + n_day +"日");
			}else{
				startBtn.setText(n_year + "年" + n_month+ "月" + n_day +"日");
			}
		}
	}
	@Override
	protected String setTitleString() {
		return "写日记";
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mation_write_diary_main);
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	protected void onIntentClick(View v) {
		// Checks empty text first, then the placeholder label 请选择, which the queding_zx handler
		// restores when no stage is checked.
		if(jilu_edit.getText().toString().equals("")){
			DialogBox.alert(WriteDiaryActivity.this, "记录不能为空");
		}else if(xuanze_btn.getText().toString().equals("请选择")){
			DialogBox.alert(WriteDiaryActivity.this, "装修阶段是必选项");
		}else {
			// The upload runs even with no images selected, because its response is what starts
			// the diary POST in setloadpath.
			if(sumbittype){
				sumbittype = false;
			    if(mSelectView.getResults().size() > 0){
					setLoadingContent("上传图片中");
				}
			    setLoadingDiaLog(true);
			    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			}
		}
	}
	@Override
	public void onSuccess(String result, int type) {
		// The raw upload result becomes img_src, and the loading dialog stays open through the
		// POST that follows.
		if(type == 20840){
			setloadpath(result);
		}else if(type == 20872){
			setLoadingDiaLog(false);
			sumbittype = true;
			// Status 200 uses alertFins; any other status shows a plain alert with the server
			// message.
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status")==200){
				DialogBox.alertFins(WriteDiaryActivity.this, object.getString("msg"));
			}else{
				DialogBox.alert(WriteDiaryActivity.this, object.getString("msg"));
			}
		}else if(type ==355){
			setLoadingDiaLog(false);
			Bind(result);
		}else if(type==357){
			setLoadingDiaLog(false);
			editBind(result);
		}
	}
	@Override
	public void onFailure(Object error, int type) {
		setLoadingDiaLog(false);
		// Any failure, whether upload, POST or load, re-enables submission.
		sumbittype = true;
		if(type == 20840){
	        Config.setRequestFailure(WriteDiaryActivity.this, error);
		}else{
	        Config.setRequestFailure(WriteDiaryActivity.this, error);
		}
	}
	
	/**
	 * Builds the bottom stage dialog once. Checking a radio only records stage and shows that
	 * stage's remarks; the button label is updated from stage in the queding_zx handler.
	 */
	private void radioFind(){   
        //引入窗口配置文件  
		View view =LayoutInflater.from(WriteDiaryActivity.this).inflate(R.layout.mation_writediary_renovation_view, null);
        
        quxiao_zx = (Button)view.findViewById(R.id.quxiao_zx);
        queding_zx = (Button)view.findViewById(R.id.queding_zx);
        text_shuoming = (TextView)view.findViewById(R.id.text_shuoming);
        
        tab_rg = (RadioGroupLin)view.findViewById(R.id.tab_stage_rg);
        
        get_ready_stage = (RadioButton)view.findViewById(R.id.get_ready_stage);
        chaigai_stage = (RadioButton)view.findViewById(R.id.chaigai_stage);
        hydropower_stage = (RadioButton)view.findViewById(R.id.hydropower_stage);
        mud_wood_stage = (RadioButton)view.findViewById(R.id.mud_wood_stage);
        paint_stage = (RadioButton)view.findViewById(R.id.paint_stage);
        be_completed_stage = (RadioButton)view.findViewById(R.id.be_completed_stage);
        soft_outfit_stage = (RadioButton)view.findViewById(R.id.soft_outfit_stage);
        check_stage = (RadioButton)view.findViewById(R.id.check_stage);
        
        tab_rg.setOnCheckedChangeListener(new RadioGroupLin.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroupLin group, int checkedId) {
				// For each radio index that has a loaded stage, Decor.get(i) is read before the id
				// is checked.
				for(int i=0;i<radio.length&&i<Decor.size();i++){
					DecorationStage dec = Decor.get(i);
					if(checkedId==radio[i].getId()){
				    // stage keeps the visible label, not the id; the id is looked up by name at
				    // submit time.
				    stage = (String)radio[i].getText();
				    text_shuoming.setText(dec.getremarks());
				    }
				}
			}
		});
        
        // Assigned after the listener is registered, which works because the listener only reads
        // it when a check changes.
        radio = new RadioButton[]{
        		get_ready_stage,
        		chaigai_stage,
        		hydropower_stage,
        		mud_wood_stage,
        		paint_stage,
        		be_completed_stage,
        		soft_outfit_stage,
        		check_stage
        };
        
        //创建对话框  
        renDialog = new Dialog(this);  
        //去除系统自带标题  
        renDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        renDialog.setContentView(view);  
        //获取窗口  
        Window dialogWindow = renDialog.getWindow();  
        //设置位置  
        dialogWindow.setGravity(Gravity.BOTTOM);  
        //设置宽高  
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);        
        //设置进入/退出 动画  
        dialogWindow.setWindowAnimations(R.style.view_animation);   
        
        xuanze_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renDialog.show();
			}
		});
        
        queding_zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renDialog.dismiss();
				// With nothing checked the placeholder returns, and onIntentClick rejects it.
				if(stage==null){
					xuanze_btn.setText("请选择");
				}else{
				xuanze_btn.setText(""+stage);
				if(Decor==null&&Decor!=null){
					Log.d("Decor", Decor.size()+Decor.get(0).getname()+
							Decor.get(0).getid());
				}
				}
			}
		});
        
        quxiao_zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renDialog.dismiss();
			}
		});
    }
	
	private void inItFind(){
		/** 设置日历默认日期 **/     
        Calendar ca = Calendar.getInstance();   
        // Calendar.MONTH is zero-based, so n_month adds one: January gives 0 and n_month 1.
        int year = ca.get(Calendar.YEAR);           //获取年份   
        int month = ca.get(Calendar.MONTH);         //获取月份   
        int day = ca.get(Calendar.DATE);            //获取日   
        n_year = year;
        n_month = (month + 1);
        n_day = day;
        /** 设置日历弹框主题类型 **/ 
        startDialog = new DatePickerDialog(this, R.style.DatePickerDialog,new DatePickerDialog.OnDateSetListener() {
            @Override    
            public void onDateSet(DatePicker datePicker, int Year, int month, int day) {            
                // The picker's month is zero-based too, and the "00" pattern pads, so month 8 and
                // day 5 give -09-05.
                DecimalFormat formater = new DecimalFormat("00");
                String mon = formater.format(month+1);
                String dat = formater.format(day);
                n_year = Year;
                n_month = (month+1);
                n_day = day;
                startBtn.setText(Year+"-"+mon+"-"+dat);               
            } 
        }, year, month, day);
        /** 禁止日期控件内部获取焦点，避免弹出输入键盘 **/
        startDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // The minimum is the current moment, so days before today cannot be picked.
        startDialog.getDatePicker().setMinDate(ca.getTimeInMillis());
	}
	
	/**
	 * Hides the preview fragment; it is called at start and when hide_pre is tapped.
	 */
	private void prefra1(){
		ft = fm.beginTransaction();
		ft.hide(preview_fagment);
		ft.commit();
	}
	
	private void prefra2(){
		ft = fm.beginTransaction();
		ft.show(preview_fagment);
		ft.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理多图选择的结果
		if (requestCode == 732 && resultCode == RESULT_OK) {
			// Replaces the whole grid selection, since the selector was opened with the previous
			// picks already selected.
			ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
			mSelectView.setResults(mSelectPath);
		}
	}

	public void setloadpath(String imgSrc){
		// In edit mode this label may be the server's typeName set by editBind, so it must match a
		// loaded stage name or the lookup gives -1.
		String stageName = xuanze_btn.getText().toString();//读取装修阶段
    	String sgjd = returnDecorationStageid(stageName);//返回装修阶段对应的id
    	if(sgjd.equals("-1")){
    		ToastUtils.showShortToast(WriteDiaryActivity.this, "参数错误~！");
    		setLoadingDiaLog(false);
    		sumbittype = true;
    	}else{
    		if(mSelectView.getResults().size() > 0){
				setLoadingContent("数据提交中");
			}
			String str = jilu_edit.getText().toString();//获取编辑框输入内容
			String data = startBtn.getText().toString();//读取日期
			// sgjd, data, content and img_src are the form fields sent with the POST.
			Map map = new HashMap<>();
			map.put("sgjd", sgjd);
			map.put("data", data);
			map.put("content", str);
			map.put("img_src", imgSrc);
			// Add sends projectid as the project id in the URL; edit sends it as diaryid.
			if(num == 1){
				_Volley().volleyStringRequest_POST("/mobileHandle/users/diaryhandler.ashx?action=adddiary&id="
						+projectid+ "&phoneType=ios",20872,map,this);
			}else if(num == 2){
				_Volley().volleyStringRequest_POST("/mobileHandle/users/diaryhandler.ashx?action=updatediary&phoneType=ios&diaryid="
						+projectid,20872,map,this);
			}
		}
	}
	
	private void Bind(String result){
		// An empty response only shows a toast, but the edit-mode fetch below still runs, as it
		// does for a non-200 status.
		if(result==""||result.equals("")){
			Toast.makeText(WriteDiaryActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
		}else{
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status")==200){
				// Stage rows sit under data.rows. Row i labels radio[i], so the server's order
				// decides which button maps to which stage.
				JSONArray aa = JSON.parseObject(object.getString("data")).getJSONArray("rows");
				if(aa!=null){
					for(int i=0;i<aa.size();i++){
						JSONObject bb = JSON.parseObject(aa.get(i).toString());
						DecorationStage dec = new DecorationStage();
						dec.setid(bb.getString("id"));
						dec.setremarks(bb.getString("remarks"));
						dec.setname(bb.getString("name"));
						radio[i].setText(bb.getString("name"));
						Decor.add(dec);
				}
			}
		}
	}
		// The entry is requested only after the stages are in place, so editBind can read Decor
		// for the remarks.
		if(num==2){
			setLoadingDiaLog(true);
			_Volley().volleyRequest_GET(
					"/mobileHandle/users/diaryhandler.ashx?action=getsinglediary&diaryid="
					+ projectid, 357, this);
		}
	}
	
	private void editBind(String result){
		if(result.equals("")){
			ToastUtils.showShortToast(WriteDiaryActivity.this, "编辑数据失败");
		}else{
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status")==200){
				JSONObject bb = JSON.parseObject(object.getString("data"));
				String c = bb.getString("diaryContent");
    			String q = bb.getString("addtime");
    			String z = bb.getString("typeName");
    			// jd is a 1-based stage position: jd 3 checks the third radio and shows the
    			// remarks from Decor.get(2). A value outside 1 to 8 leaves every radio unchecked.
    			int k = bb.getIntValue("jd");
    			jilu_edit.setText(c);
    			startBtn.setText(q);
    			xuanze_btn.setText(z);
    			boolean[] a = new boolean[8];
    			for(int j=0;j<a.length;j++){
    				if(j==(k-1)){
    					a[j] = true;
    				}else{
    					a[j] = false;
    				}
    			}
    			for(int i=0;i<radio.length;i++){
    				radio[i].setChecked(a[i]);
    			}
    			if(k>=1&&k<=Decor.size()){
    				DecorationStage dec = Decor.get(k-1);
    				text_shuoming.setText(dec.getremarks()+"");
    			}
			}
		}
	}
	
	/** 根据阶段名称返回阶段id **/
	public String returnDecorationStageid(String rid){
		// A linear search by name where the first match wins; with no match it returns "-1", which
		// setloadpath reports as a parameter error.
		String id = "-1";
		if(Decor!=null){
			for(int j=0;j<Decor.size();j++){
				if(rid.equals(Decor.get(j).getname())){
					id = Decor.get(j).getid();
					break;
				}
			}
		}
		return id;
	}

	@Override
	public void onClick(View v) {
		// Handles the two views registered with this listener in onCreate: the preview overlay and
		// the date button.
		switch (v.getId()) {
		case R.id.hide_pre:
			prefra1();
			break;
		case R.id.tradeinfo_startDate:
			startDialog.show();
			break;
		}
	}
}
