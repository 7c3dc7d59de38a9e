package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：订单的通知供应商（PurchaseOrderDetailActivity 更多操作的通知测量、通知安装、通知整改与查看：
 * NewNoticeActivity、NewFindNoticeActivity，/api/ProjectOrder/...）。
 * 通知在表 orderNotices（orderId、type 1测量 2安装 3整改、supplierId、startTime、remark、imagePath、userId、createTime）；
 * 已发送供应商的订单可通知其供应商（表 suppliers 中与订单 supplierName 同名的），通知过的改为查看。
 * （订单材料详情 CommodityDetailsActivity 的图片上传 goodsdictionary.ashx?action=uploadpath 在 OwnerRegionActions。）
 */
class OrderNoticeActions {

    static final String[] TYPE_NAMES = {"", "测量", "安装", "整改"};

    /** 订单的供应商（suppliers 中与 supplierName 同名的），没有时为 null */
    static JSONObject supplier(Store store, JSONObject order) {
        for (JSONObject s : store.list("suppliers")) {
            if (UsersActions.str(s.getString("name")).equals(UsersActions.str(order.getString("supplierName")))) {
                return s;
            }
        }
        return null;
    }

    /** 订单详情的通知按钮（0无 1通知 2查看）与可通知的供应商行 [{id,name}]，写入 data */
    static void buttons(Store store, JSONObject order, boolean sent, JSONObject data) {
        String[] buttons = {"", "celiangNoticeBtn", "anzhuangNoticeBtn", "zhenggaiNoticeBtn"};
        String[] rows = {"", "celiangNoticeSupplierRows", "anzhuangNoticeSupplierRows", "zhenggaiNoticeSupplierRows"};
        JSONObject s = supplier(store, order);
        for (int type = 1; type < buttons.length; type++) {
            boolean noticed = !notices(store, order.getIntValue("id"), type, 0).isEmpty();
            data.put(buttons[type], !sent || s == null ? 0 : noticed ? 2 : 1);
            JSONArray suppliers = new JSONArray();
            if (sent && s != null && !noticed) {
                suppliers.add(Store.pick(s, "id", "name"));
            }
            data.put(rows[type], suppliers);
        }
    }

    static List<JSONObject> notices(Store store, int orderId, int type, int supplierId) {
        List<JSONObject> out = store.where("orderNotices", "orderId", orderId);
        out.removeIf(n -> n.getIntValue("type") != type || (supplierId > 0 && n.getIntValue("supplierId") != supplierId));
        return out;
    }

    static void register(final AppServer server) {
        final Store store = server.store();

        // 通知（NewNoticeActivity 请求码20872：projectid、orderid、type、startTime、remark、imagePath、supplierId；读 msg）：
        // 须是已发送供应商的订单与它的供应商；测量、安装须有开始时间，内容（整改内容或备注）必填
        server.on("/api/ProjectOrder/OrderNotice", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("orderid"));
                int type = req.getInt("type");
                if (o == null || UsersActions.str(o.getString("sentTime")).isEmpty() || type < 1 || type > 3) {
                    return AppServer.result(400, "该订单还没有发送供应商");
                }
                JSONObject s = supplier(store, o);
                if (s == null || s.getIntValue("id") != req.getInt("supplierId")) {
                    return AppServer.result(400, "请选择供应商");
                }
                if (type < 3 && req.get("startTime").trim().isEmpty()) {
                    return AppServer.result(400, "请选择开始时间");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, type == 3 ? "整改内容不能为空" : "备注信息不能为空");
                }
                JSONObject n = new JSONObject(true);
                n.put("orderId", o.getIntValue("id"));
                n.put("type", type);
                n.put("supplierId", s.getIntValue("id"));
                n.put("startTime", type < 3 ? req.get("startTime").trim() : "");
                n.put("remark", req.get("remark").trim());
                n.put("imagePath", req.get("imagePath").replaceAll("^,+|,+$", ""));
                n.put("userId", req.userId());
                n.put("createTime", CommonActions.now());
                store.add("orderNotices", n);
                return AppServer.result(200, "已通知" + UsersActions.str(s.getString("name")) + TYPE_NAMES[type]);
            }
        });

        // 查看通知（NewFindNoticeActivity 请求码355：projectId、orderId、type、supplierId（0为全部）；
        // data.list[{id,supplierName,date,noticeRemark,noticeFileRows[{path}],resultRemark,resultFileRows}]）
        server.on("/api/ProjectOrder/NoticeDetailList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("goodsOrders", req.getInt("orderId")) == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                JSONArray list = new JSONArray();
                for (JSONObject n : notices(store, req.getInt("orderId"), req.getInt("type"), req.getInt("supplierId"))) {
                    JSONObject s = store.find("suppliers", n.getIntValue("supplierId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", n.getIntValue("id"));
                    row.put("supplierName", s == null ? "" : UsersActions.str(s.getString("name")));
                    row.put("date", UsersActions.str(n.getString("startTime")));
                    row.put("noticeRemark", UsersActions.str(n.getString("remark")));
                    row.put("noticeFileRows", CustomerActions.images(n.getString("imagePath")));
                    row.put("resultRemark", "");
                    row.put("resultFileRows", new JSONArray());
                    list.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("list", list);
                return AppServer.ok(data);
            }
        });
    }
}
