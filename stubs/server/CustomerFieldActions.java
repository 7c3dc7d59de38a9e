package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：客户录入表单的字段编辑（CustomerDefinedAddActivity 的"编辑字段"→ CustomerDefinedEditingActivity）——
 * 列出种子表 clientFormFields 的系统字段与自定义字段，保存各字段的必填（checkNull）、开关（status）与顺序（sort），
 * 录入表单（getclientdetailform）随之读到。
 */
class CustomerFieldActions {

    static final String PUBLIC_HANDLER = CustomerActions.PUBLIC_HANDLER;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 字段列表（请求码355：data.clientSystemList、clientCustomList、projectSystemList、projectCustomList，
        // 各为 [{ID,title,checkNull,status,guid,number,category}]）
        server.on(PUBLIC_HANDLER, "getcustomandsystemform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!canEdit(store, req)) {
                    return AppServer.result(400, "您没有编辑字段的权限");
                }
                Map<String, JSONArray> lists = new LinkedHashMap<>();
                for (String key : new String[]{"clientSystemList", "clientCustomList", "projectSystemList", "projectCustomList"}) {
                    lists.put(key, new JSONArray());
                }
                for (JSONObject f : store.matching("clientFormFields", req)) {
                    String key = ("project".equals(f.getString("form")) ? "project" : "client")
                            + (f.getIntValue("isCustomField") == 1 ? "CustomList" : "SystemList");
                    lists.get(key).add(Store.pick(f, "ID", "title", "checkNull", "status", "guid", "number", "category"));
                }
                JSONObject data = new JSONObject(true);
                data.putAll(lists);
                return AppServer.ok(data);
            }
        });

        // 保存（请求码20872，表单 systemfieldrows、customfieldrows：[{ID,guid,sort,number,checkNull,category,status}]）
        server.on(PUBLIC_HANDLER, "updatesysemfieldstatus", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!canEdit(store, req)) {
                    return AppServer.result(400, "您没有编辑字段的权限");
                }
                int n = 0;
                for (String param : new String[]{"systemfieldrows", "customfieldrows"}) {
                    String text = req.get(param).trim();
                    JSONArray rows = text.isEmpty() ? new JSONArray() : JSON.parseArray(text);
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        JSONObject f = store.find("clientFormFields", row.getIntValue("ID"));
                        if (f == null || f.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                            continue;
                        }
                        Map<String, Object> fields = new LinkedHashMap<>();
                        fields.put("checkNull", row.getIntValue("checkNull"));
                        fields.put("status", row.getIntValue("status"));
                        fields.put("sort", row.getIntValue("sort"));
                        store.update("clientFormFields", f.getIntValue("id"), fields);
                        n++;
                    }
                }
                return n == 0 ? AppServer.result(400, "没有可保存的字段") : AppServer.result(200, "保存成功");
            }
        });
    }

    /** 总经理（角色权限 zongjingli）可编辑录入表单的字段 */
    static boolean canEdit(Store store, Req req) {
        JSONObject role = UsersActions.role(store, req.user);
        JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
        return permissions != null && permissions.getIntValue("zongjingli") == 1;
    }
}
