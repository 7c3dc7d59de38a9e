package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * 服务器替身：摄像头的回放列表（VideoFileFragment、VideoMonitoringFragment、MonitoringCenterActivity 的“回放”），
 * /mobileHandle/camera/mokancamera.ashx?action=getvodlistv1（deviceCode、play_date）。
 * 录像在表 cameraRecordings（deviceCode、start、end，yyyy-MM-dd HH:mm:ss）；回放的有效期为摄像头的云存储期：
 * 到期日 deadline 前一年至 deadline 当天结束。时间以秒计的时间戳字符串回答（调用方取前10位）。
 */
class CameraVodActions {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(final AppServer server) {
        final Store store = server.store();

        // 回放列表（data.start、data.end 有效期，data.playback_list[{start,end}] 为 play_date 当天的录像）
        server.on(CameraActions.MOKAN, "getvodlistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject camera = store.first("cameras", "deviceCode", req.get("deviceCode"));
                if (camera == null || req.user == null || camera.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                if (UsersActions.str(camera.getString("deadline")).isEmpty()) {
                    return AppServer.result(400, "设备未开通云存储");
                }
                LocalDate deadline = LocalDate.parse(camera.getString("deadline"));
                LocalDate day;
                try {
                    day = LocalDate.parse(req.get("play_date").trim());
                } catch (RuntimeException e) {
                    return AppServer.result(400, "日期不正确");
                }
                JSONArray list = new JSONArray();
                for (JSONObject r : store.where("cameraRecordings", "deviceCode", camera.getString("deviceCode"))) {
                    LocalDateTime start = LocalDateTime.parse(r.getString("start"), TIME);
                    if (start.toLocalDate().equals(day)) {
                        JSONObject row = new JSONObject(true);
                        row.put("start", seconds(start));
                        row.put("end", seconds(LocalDateTime.parse(r.getString("end"), TIME)));
                        list.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("start", seconds(deadline.minusYears(1).atStartOfDay()));
                data.put("end", seconds(deadline.plusDays(1).atStartOfDay().minusSeconds(1)));
                data.put("playback_list", list);
                return AppServer.ok(data);
            }
        });
    }

    private static String seconds(LocalDateTime t) {
        return String.valueOf(t.atZone(ZoneId.systemDefault()).toEpochSecond());
    }
}
