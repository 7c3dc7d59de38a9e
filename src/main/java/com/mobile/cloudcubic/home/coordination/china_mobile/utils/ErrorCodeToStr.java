/*
 * Defines integer connection codes, login (auth) codes and response codes, and turns a code into a
 * Chinese message through one of two switch methods. getConnErrStrByErrcode covers
 * connection-stage codes and getAuthErrStrByErrcode covers login-stage codes. Several values, such
 * as -2, -9 and -20, appear in both methods with different wording, so the caller decides which
 * text it gets by choosing the method. Any code without a case comes back as "未知错误 " followed by
 * the number. The class has no state, so both methods can be called in any order.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile.utils;

public class ErrorCodeToStr {
    /**
     * These aliases repeat values already defined below: -20, -2 and -9 match
     * GLNK_CONN_AUTH_FAILED, GLNK_CONN_DEV_OFFLINE and GLNK_CONN_LOGIN_DISCONN. A switch cannot
     * hold two cases with the same value, so an alias cannot be added as a case next to its twin
     * without a compile error.
     */
    public static final int   CONN_AUTH_FAILED            =-20;
    public static final int   CONN_DEV_OFFLINE            =-2;
    /**
     * -8 has no GLNK_ twin and appears only in getAuthErrStrByErrcode, where it gives "登录协议出错". In
     * getConnErrStrByErrcode it falls to the default, giving "未知错误 -8".
     */
    public static final int   CONN_LOGIN_CMD_ERR          =-8;
    public static final int   CONN_LOGIN_DISCONN          =-9;
    /**
     * 7111 has a case only in getConnErrStrByErrcode; getAuthErrStrByErrcode returns the default
     * text for it.
     */
    public static final int   CONN_SEE_NO_AUTH            =7111;

    //连接错误码===========================
    public static final int   GLNK_CONN_OK                =0; /*连接成功*/
    /**
     * These positive values, 5002 and 5001, are separate from the negative -5001 of
     * GLNK_CONN_NO_UDPFWDSVR below, and each has its own case.
     */
    public static final int   GLNK_CONN_ERR               =5002; /*内部错误*/
    public static final int   GLNK_CONN_OPEN_ERR          =5001; /*打开连接出错 */
    public static final int   GLNK_CONN_GID_NOAUTH        =-1; /*gid未授权*/
    public static final int   GLNK_CONN_DEV_OFFLINE       =-2; /*设备离线*/
    public static final int   GLNK_CONN_COMPANLYID_INVALID=-3; /*gid验证失败(公司专用sdk)*/
    public static final int   GLNK_CONN_LBS_ERR			   =-5299;/*lbs服务器返回错误*/
    public static final int   GLNK_CONN_LBS_NXDOMAIN	   =-5300;/*lbs服务器域名NXDOMAIN*/
    public static final int   GLNK_CONN_GOO_NXDOMAIN	   =-5303;/*goo服务器域名NXDOMAIN*/
    public static final int   GLNK_CONN_TO_DOMAIN		   =-5304;/*连接域名服务器超时*/
    /**
     * -5000 and -5001 both map to the same "无转发服务器" text in getConnErrStrByErrcode, so callers
     * cannot tell them apart from the message alone.
     */
    public static final int   GLNK_CONN_NO_FWDSVR         =-5000; /*服务器中无相应转发服务器 */
    public static final int   GLNK_CONN_NO_UDPFWDSVR      =-5001; /*没有udp转发服务器 */
    public static final int   GLNK_CONN_NO_NETWORK        =-5400; /*no net work:wifi未连接*/
    public static final int   GLNK_CONN_LOGIN_DISCONN     =-9;   /*登录期间连接被中断*/
    public static final int   GLNK_CONN_LOGIN_FAILED      =-10;  /*登录失败*/

    public static final int   GLNK_CONN_ERR_LBS_CONN	   =-5401;/*连接LBS错误*/
    public static final int   GLNK_CONN_ERR_GOOSVR_CONN	   =-5402;/*连接GooSvr错误*/
    /**
     * -5403 and -5404 are separate codes from the positive 5110 and 6110 defined below, and each
     * has its own wording.
     */
    public static final int   GLNK_CONN_LAN_TIMEDOUT      =-5403; /*超时*/
    public static final int   GLNK_CONN_FWD_TIMEDOUT      =-5404; /*超时*/


    public static final int   GLNK_CONN_AUTH_FAILED       =-20; /*账号密码验证失败*/
    public static final int GLNK_CONN_SYS_ERRNO			  =-4000;
    /**
     * As an int, 0xFFFFEFF2 is negative: 0x100000000 − 0xFFFFEFF2 = 0x100E = 4110, so the value is
     * -4110. That places it next to -4111 and -4101 rather than among the positive codes.
     */
    public static final int GLNK_CONN_TIMEDOUT			  =0xFFFFEFF2;/*连接超时*/
    public static final int GLNK_CONN_REFUSED			  =-4111;/*连接被拒绝*/
    public static final int GLNK_CONN_NET_UNREACH		  =-4101;/*不可达网络*/
    /**
     * 0xFFFFEFEF works out the same way as the value above: 0x100000000 − 0xFFFFEFEF = 0x1011 =
     * 4113, so the value is -4113.
     */
    public static final int GLNK_CONN_HOST_UNREACH		  =0xFFFFEFEF;/*不可达主机*/

    /**LAN_TIMEOUT,指在局域网中连接超时,错误码5110 */
    public static final int	  GLNK_CONN_LAN_TIMEOUT		  =5110;
    /**FWD_TIMEOUT,指因为转发连接超时,错误码6110*/
    public static final int	  GLNK_CONN_FWD_TIMEOUT		  =6110;
    /**READ_TIMEOUT,指因为读取超时,错误码5540*/
    public static final int	  GLNK_CONN_READ_TIMEOUT	  =5540;
    /**CLOSE_TOOFAST,客户端登录成功后，连接马上被断开状态 ，错误码5530*/
    public static final int	  GLNK_CONN_CLOSE_TOOFAST	  =5530;
    /**分发连接超时,错误码7110*/
    public static final int	  GLNK_CONN_DS_TIMEOUT	  =7110;
    /**连接被断开,错误码5550 */
    public static final int	  GLNK_CONN_DISCONNECTED	  =5550;
    //连接错误码===========================



    //登录错误码===========================
    public	static  final   int   GLNK_AUTH_ERR_PROTOCAL=0x0A01;// 登录协议不对
    /**
     * -10 equals GLNK_CONN_LOGIN_FAILED, and both methods give the same "无登录信息返回,登录失败" text for
     * it. 0x0A01, defined just above, is 2561 and equals _RESPONSECODE_ERROR_OLD_VERSION.
     */
    public	static  final   int   GLNK_AUTH_LOGIN_FAILED=-10;// 无登录信息返回,登录失败
    public	static  final   int   GLNK_AUTH_SUCC=1;// 登录成功
    public	static  final   int   GLNK_AUTH_USER_PWD_ERROR=2;// 用户名或密码错误
    public	static  final   int   GLNK_AUTH_PDA_VERSION_ERROR=4;// 版本不一致
    public	static  final   int   GLNK_AUTH_MAX_USER_ERROR=5;// 超过最大用户数
    public	static  final   int   GLNK_AUTH_DEVICE_OFFLINE=6;// 设备不在线
    public	static  final   int   GLNK_AUTH_DEVICE_HAS_EXIST=7;// 设备已经存在
    public	static  final   int   GLNK_AUTH_DEVICE_OVERLOAD=8;// 设备性能超载(设备忙)
    public	static  final   int   GLNK_AUTH_INVALID_CHANNLE=9;// 设备不支持的通道
    public	static  final   int   GLNK_AUTH_PROTOCOL_ERROR=10;// 协议解析出错
    /**
     * 11 has no case in getAuthErrStrByErrcode, so it yields "未知错误 11". The same holds for 21,
     * GLNK_AUTH_GET_DATA_FAIL, and for 3, which no constant defines.
     */
    public	static  final   int   GLNK_AUTH_NOT_START_ENCODE=11;
    public	static  final   int   GLNK_AUTH_TASK_DISPOSE_ERROR=12;// 任务处理过程出错
    public	static  final   int   GLNK_AUTH_CONFIG_ERROR=13;// 配置失败
    public	static  final   int   GLNK_AUTH_NOT_SUPPORT_TALK=14;// 不支持双向语音
    public	static  final   int   GLNK_AUTH_TIME_ERROR=15;// 搜索时间跨天
    public	static  final   int   GLNK_AUTH_OVER_INDEX_ERROR=16;// 索引超出范围
    public	static  final   int   GLNK_AUTH_MEMORY_ERROR=17;// 内存分配失败
    public	static  final   int   GLNK_AUTH_QUERY_ERROR=18;// 搜索失败
    public	static  final   int   GLNK_AUTH_NO_USER_ERROR=19;// 没有此用户
    public	static  final   int   GLNK_AUTH_NOW_EXITING=20;// 用户正在退出
    public	static  final   int   GLNK_AUTH_GET_DATA_FAIL=21;
    public	static  final   int   GLNK_AUTH_RIGHT_ERROR=22;// 验证权限失败
    public	static  final   int   GLNK_AUTH_OPEN_LOCK_PWD_ERROR=23;// 开锁验证失败
    public	static  final   int   GLNK_AUTH_NO_VIDEO=24;// 当前通道无视频
    public	static  final   int   GLNK_AUTH_WIFI_CONFIG_FAILED=25;// wifi配置失败
    //登录错误码===========================



    public static  final  int _RESPONSECODE_SUCC  = (1) ;// 登录成功
    /**
     * The _RESPONSECODE_ values mirror the GLNK_AUTH_ numbers, and neither method names them.
     * Because the switches compare plain ints, a shared value still resolves, for example 2 gives
     * "用户名或密码错" through GLNK_AUTH_USER_PWD_ERROR.
     */
    public static  final  int _RESPONSECODE_USER_PWD_ERROR   =(2)  ;  // 用户名或密码错误
    public static  final  int _RESPONSECODE_PDA_VERSION_ERROR = (4) ; // 版本不一致
    public static  final  int _RESPONSECODE_MAX_USER_ERROR    = (5)   ;// 超过最大用户数
    public static  final  int _RESPONSECODE_DEVICE_OFFLINE    = (6)   ;// 设备不在线
    public static  final  int _RESPONSECODE_DEVICE_HAS_EXIST  = (7)  ; // 设备已经存在
    public static  final  int _RESPONSECODE_DEVICE_OVERLOAD  =  (8)  ; // 设备性能超载（设备忙）
    public static  final  int _RESPONSECODE_INVALID_CHANNLE  = (9)   ;// 客户端设备请求通道号超出设备通道数
    public static  final  int _RESPONSECODE_PROTOCOL_ERROR   = (10)   ;// 请求协议错误
    public static  final  int _RESPONSECODE_NOT_START_ENCODE   =(11)   ;// 设备通道未编码开启或通道编码未开启
    public static  final  int _RESPONSECODE_TASK_DISPOSE_ERROR = (12)   ;// 任务处理异常错误
    public static  final  int _RESPONSECODE_CONFIG_ERROR = (13)   ;//配置帐号解析错误
    public static  final  int _RESPONSECODE_NOT_SUPPORT_TALK = (14)   ;//通道以经被设备标记不支持双向语音
    public static  final  int _RESPONSECODE_TIME_ERROR    = (15)   ;// 搜索时间跨天
    public static  final  int _RESPONSECODE_OVER_INDEX_ERROR = (16)   ;// 索引超出范围
    public static  final  int _RESPONSECODE_MEMORY_ERROR  = (17)   ;// 内存分配失败
    public static  final  int _RESPONSECODE_QUERY_ERROR   =(18 ) ;  // 搜索失败
    public static  final  int _RESPONSECODE_NO_USER_ERROR  = (19)  ; // 没有此用户
    public static  final  int _RESPONSECODE_NOW_EXITING    = (20)   ;// 用户正在退出
    public static  final  int _RESPONSECODE_GET_DATA_FAIL  = (21)   ;// 色彩设置获取失败
    public static  final  int _RESPONSECODE_RIGHT_ERROR     = (22)   ;// 验证权限失败
    public static  final  int _RESPONSECODE_OPEN_LOCK_PWD_ERROR  = (23)   ;// 开锁密码错误
    public static  final  int _RESPONSECODE_NO_VIDEO      =  (24)  ; //通道无视频输入
    /**
     * 4660 and 32, on the next line, match no case in either method, so both produce the "未知错误"
     * default text.
     */
    public static  final  int _RESPONSECODE_CHANNEL_ERROR = (4660);  //错误的通道号
    public static  final  int _RESPONSECODE_CRYPT_ERROR    =(32 )  ; 
    /**
     * 0x0A01 shares its value with GLNK_AUTH_ERR_PROTOCAL, so getAuthErrStrByErrcode turns it into
     * "登录协议不对".
     */
    public static  final  int _RESPONSECODE_ERROR_OLD_VERSION      =(0x0A01)  ;   //请求协议不对转 低版本协议处理
    public static  final  int _RESPONSECODE_WIFI_CONFIG_FAILED  = (25)   ;// wifi配置失败

    /**
     * Starts with the default "未知错误 " plus the code, so an unlisted value like 1234 returns "未知错误
     * 1234". Otherwise one case overwrites the text and break leaves the switch. Negative, zero
     * and positive codes are all matched by exact value, and no input raises an exception.
     */
    public static String getConnErrStrByErrcode(int errcode){
        String str="未知错误 "+errcode;
        switch(errcode){
            // 0 returns "连接已断开" here, not a success message.
            case GLNK_CONN_OK:                   str="连接已断开";    break;
            case GLNK_CONN_ERR:                  str="连接时出错";    break;
            case GLNK_CONN_OPEN_ERR:             str="打开连接出错";  break;
            case GLNK_CONN_GID_NOAUTH:           str="非法gid";    break;
            case GLNK_CONN_DEV_OFFLINE:          str="设备离线";    break;
            case GLNK_CONN_COMPANLYID_INVALID:   str="gid验证失败(公司专用sdk)"; break;
            case GLNK_CONN_NO_FWDSVR:            str="无转发服务器"; break;
            case GLNK_CONN_NO_UDPFWDSVR:         str="无转发服务器"; break;
            case GLNK_CONN_AUTH_FAILED:          str="登录设备验证失败"; break;
            case GLNK_CONN_LOGIN_FAILED:         str="无登录信息返回,登录失败"; break;
            case GLNK_CONN_LAN_TIMEOUT:          str="内网连接超时"; break;
            case GLNK_CONN_FWD_TIMEOUT:          str="转发连接超时"; break;
            case GLNK_CONN_READ_TIMEOUT:         str="读取超时"; break;
            case GLNK_CONN_CLOSE_TOOFAST:        str="客户端登录成功后，连接马上被断开"; break;
            case GLNK_CONN_LOGIN_DISCONN:        str="登录过程中,连接被设备主动断开"; break;
            case GLNK_CONN_LBS_ERR:              str="GID部署出错";break;
            case GLNK_CONN_LBS_NXDOMAIN:         str="lbs服务器域名错误";break;
            case GLNK_CONN_GOO_NXDOMAIN:         str="goo服务器域名错误";break;
            case GLNK_CONN_TO_DOMAIN:            str="域名解析超时";break;
            case GLNK_CONN_DISCONNECTED:         str="连接被断开";break;
            case GLNK_CONN_DS_TIMEOUT:           str="分发连接超时";break;
            // This case is the -4110 from the hex literal; -4113 is handled further down as
            // "客户端在纯内网".
            case GLNK_CONN_TIMEDOUT:             str="连接超时";   break;
            case GLNK_CONN_REFUSED:              str="IP地址或端口错误";   break;
            // This is the only case in this method that uses a CONN_ alias instead of a GLNK_CONN_
            // constant.
            case CONN_SEE_NO_AUTH:               str="web未授权观看";   break;
            case GLNK_CONN_ERR_LBS_CONN:         str="LBS没有连接上,超时";   break;
            case GLNK_CONN_ERR_GOOSVR_CONN:      str="GooSvr没有连接上,超时";   break;
            case GLNK_CONN_HOST_UNREACH:         str="客户端在纯内网";   break;
            case GLNK_CONN_NET_UNREACH:          str="客户端网络未启用";   break;
            case GLNK_CONN_LAN_TIMEDOUT:         str="内网sdk,没有连接上,超时";   break;
            case GLNK_CONN_FWD_TIMEDOUT:         str="设备转发,超时";   break;
            case GLNK_CONN_SYS_ERRNO:            str="系统连接错误";   break;
            case GLNK_CONN_NO_NETWORK:            str="wifi未连接";   break;

        }
        // A missing break would let the next case's assignment overwrite str, so each case must
        // keep its own break.
        return str;
    }


    /**
     * Uses the same default-then-overwrite pattern as getConnErrStrByErrcode, but with login
     * result codes 1 to 25 and a few connection codes. For example, 2 returns "用户名或密码错", while 11
     * or 21 return the default text.
     */
    public static String getAuthErrStrByErrcode(int errcode){
        String str="未知错误 "+errcode;
        switch(errcode){
            case GLNK_AUTH_SUCC:                    str="登录设备成功";    break;
            case GLNK_AUTH_USER_PWD_ERROR:          str="用户名或密码错";    break;
            case GLNK_AUTH_PDA_VERSION_ERROR:       str="版本不一致";  break;
            case GLNK_AUTH_MAX_USER_ERROR:          str="超过最大用户数";    break;
            case GLNK_AUTH_DEVICE_OFFLINE:          str="设备已经离线";    break;
            case GLNK_AUTH_DEVICE_HAS_EXIST:        str="设备已经存在"; break;
            case GLNK_AUTH_DEVICE_OVERLOAD:         str="设备性能超载(设备忙)"; break;
            case GLNK_AUTH_INVALID_CHANNLE:         str="设备不支持的通道"; break;
            case GLNK_AUTH_PROTOCOL_ERROR:          str="协议解析出错"; break;
            case GLNK_AUTH_TASK_DISPOSE_ERROR:      str="任务处理过程出错"; break;
            case GLNK_AUTH_CONFIG_ERROR:            str="配置失败";   break;
            case GLNK_AUTH_NOT_SUPPORT_TALK:        str="不支持双向语音";   break;
            case GLNK_AUTH_TIME_ERROR:              str="搜索时间跨天";   break;
            case GLNK_AUTH_OVER_INDEX_ERROR:        str="索引超出范围";   break;
            case GLNK_AUTH_MEMORY_ERROR:            str="内存分配失败";   break;
            case GLNK_AUTH_QUERY_ERROR:             str="搜索失败";   break;
            case GLNK_AUTH_NO_USER_ERROR:           str="没有此用户";   break;
            case GLNK_AUTH_NOW_EXITING:             str="用户正在退出";   break;
            case GLNK_AUTH_RIGHT_ERROR:             str="验证权限失败";   break;
            case GLNK_AUTH_OPEN_LOCK_PWD_ERROR:     str="开锁验证失败";   break;
            case GLNK_AUTH_NO_VIDEO:                str="当前通道无视频";   break;
            case GLNK_AUTH_WIFI_CONFIG_FAILED:      str="wifi配置失败";   break;
            case GLNK_AUTH_LOGIN_FAILED:            str="无登录信息返回,登录失败";   break;
            // Connection-stage codes appear here too: -9, -20, -2 and -8. For the shared values
            // the wording differs from getConnErrStrByErrcode, for example -20 gives "认证失败" here
            // and "登录设备验证失败" there.
            case GLNK_CONN_LOGIN_DISCONN:           str="登录期间连接被中断";   break;
            case GLNK_CONN_AUTH_FAILED:             str="认证失败";   break;
            // GLNK_AUTH_ERR_PROTOCAL (2561) has a case only in this method; getConnErrStrByErrcode
            // returns "未知错误 2561" for it.
            case GLNK_AUTH_ERR_PROTOCAL:            str="登录协议不对";   break;
            case GLNK_CONN_DEV_OFFLINE:             str="设备离线";   break;
            case CONN_LOGIN_CMD_ERR:                str="登录协议出错";   break;
        }
        // str is never null, because the default text is set before the switch.
        return str;
    }

}
