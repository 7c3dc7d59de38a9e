package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：短信中心的短信转让（SmsSendCountActivity，由 SmsPassonPeopleActivity 选同事后打开：sms_terrace.ashx transfersms）。
 * 替身的短信余额按公司算（SmsActions.balance），转让给本公司同事不改变它：转让记在余额明细所读的 smsLogs（type 3 转送短信数量；
 * companyId、fromUserId、userId 收到者、count 每人条数、time、Msglog），合计不得超过本公司的剩余短信。
 */
class SmsTransferActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 转让（请求码20872，表单 userids 逗号相隔、count 每人条数：200 时回短信首页，否则显示 msg）
        server.on(SmsActions.SMS, "transfersms", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int count = req.getInt("count");
                List<JSONObject> to = new ArrayList<>();
                for (String id : req.get("userids").split(",")) {
                    JSONObject u;
                    try {
                        u = store.find("users", Integer.parseInt(id.trim()));
                    } catch (NumberFormatException e) {
                        u = null;
                    }
                    if (u != null && u.getIntValue("companyId") == req.user.getIntValue("companyId") && !to.contains(u)) {
                        to.add(u);
                    }
                }
                if (to.isEmpty()) {
                    return AppServer.result(400, "请先选择同事");
                }
                if (count <= 0) {
                    return AppServer.result(400, "请输入每人转让的短信条数");
                }
                int[] b = SmsActions.balance(store, req);
                if ((long) count * to.size() > b[0] - b[1]) {
                    return AppServer.result(400, "剩余短信不足，共需" + (long) count * to.size() + "条");
                }
                for (JSONObject u : to) {
                    JSONObject row = new JSONObject(true);
                    row.put("companyId", req.user.getIntValue("companyId"));
                    row.put("type", 3);
                    row.put("fromUserId", req.userId());
                    row.put("userId", u.getIntValue("id"));
                    row.put("count", count);
                    row.put("time", CommonActions.now());
                    row.put("Msglog", "转送给" + UsersActions.str(u.getString("realName")));
                    store.add("smsLogs", row);
                }
                return AppServer.result(200, "转让成功");
            }
        });
    }
}
