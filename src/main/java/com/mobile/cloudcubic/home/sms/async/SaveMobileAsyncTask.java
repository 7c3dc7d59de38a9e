/*
 * Parses a JSON response string given as the first execute parameter and, off the UI thread,
 * batch-adds its data.rows entries to the phone contacts. The result text it returns is passed to
 * onPostExecute on the UI thread. There it sends message 18 to the handler and shows the text as a
 * centred toast.
 */
package com.mobile.cloudcubic.home.sms.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.utils.MobilePhoneContactUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 保存手机通讯录异步
 */
public class SaveMobileAsyncTask extends AsyncTask<String, Integer, String> {

    private Context mContext ;
    /**
     * Receives a completion message after every run, whatever the outcome.
     */
    private Handler handler ;


    public SaveMobileAsyncTask(Context mContext, Handler handler){
        this.mContext = mContext ;
        this.handler = handler ;
    }

    @Override
    protected String doInBackground(String... params) {

        JSONObject jsonObject = Utils.jsonIsTrue(params[0]) ;

        // The data field is read as a string and parsed again as an object, and its rows field is
        // then parsed as an array.
        JSONObject object = JSON.parseObject(jsonObject.getString("data")) ;
        JSONArray jsonArray = JSON.parseArray(object.getString("rows")) ;

        // A missing rows array skips the save. A failure while saving is logged, and "保存失败"
        // is returned.
        if(jsonArray != null ){
            try {
                MobilePhoneContactUtils.BatchAddContact(mContext , jsonArray);
            }catch (Exception e){
                e.printStackTrace();
                return "保存失败" ;
            }
        }

        // Reached both after a successful save and when rows was absent.
        return "保存成功" ;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        Message msg = new Message() ;
        // The same what value is sent on success and on failure, so the outcome reaches the user
        // only through the toast.
        msg.what = 18 ;
        handler.sendMessage(msg);

        ToastUtils.showShortCenterToast(mContext , s);
    }


}
