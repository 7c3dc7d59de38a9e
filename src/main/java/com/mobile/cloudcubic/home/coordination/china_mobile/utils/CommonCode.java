/*
 * Groups integer codes for device messaging: message and TLV command numbers in request/response
 * pairs, JSON response types, video and playback event numbers, and play-control commands. The
 * class holds no state or logic. Values repeat across groups, for example 1 is both
 * JSON_TYPE_START_STREAM_RSP and GLNK_PlayCommandStart, so a value only has meaning within the
 * group its reader expects.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile.utils;

public class CommonCode {

    /**
     * Each request code is followed by its response at request + 1: 0x3A05 pairs with 0x3A06, and
     * 0x3A07 with 0x3A08. The TLV pairs further down keep the same +1 pattern.
     */
    public  static  final  int APP_DEAL_STATUS_REQ = 0x3A05;
    public  static  final  int APP_DEAL_STATUS_RSP = 0x3A06;
    public	static  final  int APP_JSON_CMD_REQ    = 0x3A07;
    public	static  final  int APP_JSON_CMD_RSP    = 0x3A08;


    /**
     * Only 0 and 1 are defined for the encoding type; any other int matches neither constant.
     */
    public static final int    DEV_ENC_TYPE_NO        = 0;
    public static final int    DEV_ENC_TYPE_ENCODE    = 1;

    /**
     * 70 lies outside the 15–32 VIDEO range and the 35–49 playback range below, so it cannot be
     * mistaken for one of those events.
     */
    public static final int    DEV_RELOGIN            = 70;

    /**
     * Response types run 1 to 7 with no gaps. A new type would take 8, which
     * GLNK_PlayCommandUpdateTime also uses; that is harmless only while the two sets are read
     * separately.
     */
    public static final int	JSON_TYPE_START_STREAM_RSP  = 1;
    public static final int	JSON_TYPE_STOP_STREAM_RSP   = 2;
    public static final int	JSON_TYPE_DEV_ENC_TYPE      = 3;
    public static final int	JSON_TYPE_LOCK_RESP         = 4;
    public static final int	JSON_TYPE_TALK2_OPEN_RESP   = 5;
    public static final int	JSON_TYPE_TALK2_CLOSE_RESP  = 6;
    public static final int JSON_TYPE_DEV_LOGINVER_RESP = 7;

    /**
     * Contiguous from 15 to 32. The PB_FILE values start at 35, so this range can take only 33 and
     * 34 before it collides with them.
     */
    public final static  int VIDEO_SIZE_CHANGE   = 15;
    public final static  int VIDEO_ONCONNECTING  = 16;
    public final static  int VIDEO_ONCONNECTED   = 17;
    public final static  int VIDEO_ONAUTH        = 18;
    public final static  int VIDEO_ONDATARATE    = 19;
    public final static  int VIDEO_ONDISCONN     = 20;
    public final static  int VIDEO_MODE_CHG       =21;
    public static final  int VIDEO_RECONNING      = 22;
    public static final  int VIDEO_IOCTRL         = 23;
    public static final  int VIDEO_IOCTRL_MANU    = 24;
    public static final  int VIDEO_KEEP_LIVE      = 25;
    public static final  int VIDEO_FORMAT_DATA    = 26;
    public static final  int VIDEO_DATA_RSP       = 27;
    public static final  int VIDEO_MANU_DATA_RSP  = 28;
    public static final  int VIDEO_AUDIO_DATA_RSP = 29;
    public static final  int VIDEO_JSONDATA_RSP   = 30;
    public static final  int VIDEO_SENDVIDEO_DATA = 31;
    public static final  int VIDEO_GET_FWD_ADDR   = 32;



    /**
     * The hex case mix (0x040C next to 0x040e) has no effect. Each pair keeps response = request +
     * 1, for example 0x040C/0x040D and 0x040e/0x040f.
     */
    public static final int TLV_T_VEDIO_FLIPSETTING_REQ        = 0x040C;        //	视频上下翻转设置
    public static final int TLV_T_VEDIO_FLIPSETTING_RSP        = 0x040D;


    public  static final int TLV_T_VEDIO_FLIPSETTING_INFO_REQ  = 0x040e;    //获取当前上下翻转状态
    public  static final int TLV_T_VEDIO_FLIPSETTING_INFO_RSP  = 0x040f;

    public static final int TLV_T_GETDEVICESTORAGE_REQ = 0x04c6;// 获取DeviceStorage的Request
    public static final int TLV_T_GETDEVICESTORAGE_RSP = 0x04c7;// 获取DeviceStorage的Response

    /**
     * 0x000001c1 is 449, and the leading zeros change nothing. No response code is defined beside
     * it.
     */
    public static final int    TLV_T_RENEW_PASSWORD_REQ   = 0x000001c1;   //重置密码请求


    public static final int TLV_T_FORMATDEVICESTORAGE_REQ = 0x04c8;// 格式DeviceStorage的Request
    public static final int TLV_T_FORMATDEVICESTORAGE_RSP = 0x04c9;// 格式DeviceStorage的Response

    /**
     * 0x0000ff00 and 0x0000ff01 are 65280 and 65281, far above the other TLV codes here.
     */
    public static final  int    TLV_T_MONITOR_INFO_REQ     = 0x0000ff00;
    public static final  int    TLV_T_MONITOR_INFO_RSP     = 0x0000ff01;

    /**
     * 0x03ef is 1007 and 0x03f0 is 1008, so this pair still follows the +1 rule across the hex
     * digit rollover.
     */
    public static final int 	TLV_T_TIMESYNREQ           = 0x03ef;	//同步手机时间到前端设备请求命令字
    public static final int 	TLV_T_TIMESYNRSP           = 0x03f0;	//同步手机时间到前端设备应答命令字



    /**
     * The suffix-1 set is 35–38 and the suffix-2 set is 45–49. Where both sets have a counterpart,
     * the suffix-2 value is 10 higher: 35/45, 36/46 and 37/47.
     */
    public static final int PB_FILE_ITEM_RSP1   = (35);
    public static final int PB_FILE_SEARCH_RSP1 = (36);
    public static final int PB_FILE_PLAY_RSP1   = (37);
    public static final int PB_FILE_PLAY_END1   = (38);

    public static final int PB_FILE_ITEM_RSP2   = (45);
    public static final int PB_FILE_SEARCH_RSP2 = (46);
    public static final int PB_FILE_PLAY_RSP2   = (47);
    public static final int PB_FILE_PLAY_CUT2   = (48);
    public static final int PB_FILE_PLAY_CTRL_RSP2 = (49);


    /**
     * Play commands are numbered 1 to 8 in order, reusing values that the JSON types and DEV_ENC
     * codes also take.
     */
    public  static  final  int GLNK_PlayCommandStart = 1;
    public  static  final  int GLNK_PlayCommandPause = 2;
    public  static  final  int GLNK_PlayCommandResume = 3;
    public  static  final  int GLNK_PlayCommandStop = 4;
    public  static  final  int GLNK_PlayCommandPlus = 5;
    public  static  final  int GLNK_PlayCommandMinus = 6;
    public  static  final  int GLNK_PlayCommandJumpFrame = 7;
    public  static  final  int GLNK_PlayCommandUpdateTime = 8;


}
