package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情的“领料”标签（PickingFragment）所列的领料单，/newmobilehandle/SaleBill.ashx?action=list。
 * 领料单在表 pickingBills（PickingActions 记下，申购单的“生成领料”所建），新的在前；金额为各行数量乘材料单价。
 */
class PickingListActions {

    static final String[] STATUS = {"未提交", "已提交"};
    static final String[] COLOR = {"#FF9800", "#4CAF50"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目的领料单（请求码357，projectId，分页：data.rows[{ID,billno,billType,billTypeName,status,statusStr,color,
        // date,countStr,qty,creatUser,amount}]）
        server.on(PickingActions.BILL, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> bills = new ArrayList<>(store.where("pickingBills", "projectId", req.getInt("projectId")));
                java.util.Collections.reverse(bills);
                JSONArray rows = new JSONArray();
                for (JSONObject b : Store.page(bills, req)) {
                    BigDecimal qty = BigDecimal.ZERO;
                    BigDecimal amount = BigDecimal.ZERO;
                    JSONArray lines = b.getJSONArray("lines");
                    for (int i = 0; lines != null && i < lines.size(); i++) {
                        JSONObject line = lines.getJSONObject(i);
                        JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                        BigDecimal q = line.getBigDecimal("qty") == null ? BigDecimal.ZERO : line.getBigDecimal("qty");
                        qty = qty.add(q);
                        if (g != null && !UsersActions.str(g.getString("price")).isEmpty()) {
                            amount = amount.add(q.multiply(new BigDecimal(g.getString("price"))));
                        }
                    }
                    int status = Math.min(b.getIntValue("status"), 1);
                    JSONObject row = new JSONObject(true);
                    row.put("ID", b.getIntValue("id"));
                    row.put("billno", b.getString("billNo"));
                    row.put("billType", 0);
                    row.put("billTypeName", PurchaseLineActions.typeNames(store, b.getString("billType")));
                    row.put("status", b.getIntValue("status"));
                    row.put("statusStr", STATUS[status]);
                    row.put("color", COLOR[status]);
                    row.put("date", UsersActions.str(b.getString("createTime")).replaceAll(" .*", ""));
                    row.put("countStr", "共" + (lines == null ? 0 : lines.size()) + "种材料");
                    row.put("qty", qty.intValue());
                    row.put("creatUser", ProjectActions.userName(store, b.getIntValue("userId")));
                    row.put("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", bills.size());
                return AppServer.ok(data);
            }
        });
    }
}
