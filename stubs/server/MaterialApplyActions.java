package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：项目详情“申购”标签（MaterialSubscribeFragment）的“新增单据”（AddPurchaseActivity，
 * /mobileHandle/materialapply/AddApply.ashx 的 load、add）：先取新申购单的编号，再以到货日期、使用日期、备注与图片
 * 建一张未提交、尚无材料的申购单（表 purchaseOrders，与 MaterialActions 的申购单同表，申购标签的 newlist 列出它；
 * 材料由 BillOfMaterialActivity 的 addbyDetailsios 加入，见 ProjectMaterialActions）。
 */
class MaterialApplyActions {

    static final String ADD_APPLY = "/mobileHandle/materialapply/AddApply.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新申购单的编号（请求码357：num）
        server.on(ADD_APPLY, "load", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.ok(null);
                obj.put("num", FinanceActions.number(store, "purchaseOrders", "SG"));
                return obj;
            }
        });

        // 新增申购单（请求码20872：地址 pId 项目、djId -1 为新单；表单 djNum、djDate 到货日期、jhdata 使用日期、bz 备注、sgImgUrl 图片）：
        // 答 data.id
        server.on(ADD_APPLY, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("pId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在");
                }
                String arrive = req.get("djDate").trim();
                String use = req.get("jhdata").trim();
                if (!arrive.matches("\\d{4}-\\d{2}-\\d{2}") || !use.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return AppServer.result(400, "请选择日期");
                }
                JSONObject order = new JSONObject(true);
                order.put("companyId", project.getIntValue("companyId"));
                order.put("projectId", project.getIntValue("id"));
                order.put("billNo", req.get("djNum").trim().isEmpty() ? FinanceActions.number(store, "purchaseOrders", "SG") : req.get("djNum").trim());
                order.put("status", 0);
                order.put("userId", req.userId());
                order.put("userName", UsersActions.str(req.user.getString("realName")));
                order.put("createTime", CommonActions.now());
                order.put("arriveDate", arrive);
                order.put("sendDate", use);
                order.put("remark", req.get("bz"));
                order.put("imagePath", req.get("sgImgUrl"));
                order.put("lines", new JSONArray());
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("purchaseOrders", order));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "添加成功");
                return obj;
            }
        });
    }
}
