/*
 * Packs a video-mode request into a fixed 12-byte little-endian record: a 4-byte device ID, a
 * 2-byte channel, a 2-byte reserved field and a 4-byte mode, in that order.
 */
package com.mobile.cloudcubic.home.coordination.china_mobile.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// 设置设备视频模式
public class _TLV_V_VideoModeRequest {
     public  int deviceId = 0;//设备ID
     public  short channel;//要设置的通道ID或者索引
     public  short reserve = 0;// 保留，0
     public  int mode;// 视频模式标识位
     public byte[] serialize(){
         ByteBuffer buffer = ByteBuffer.allocate(12);
         buffer.order(ByteOrder.LITTLE_ENDIAN);
         buffer.putInt(deviceId);
         buffer.putShort(channel);
         buffer.putShort(reserve);
         buffer.putInt(mode);
         return buffer.array();
     }

}
