/*
 * Lists the text-type client form fields of the user's company after an "all" row with id 0.
 * matches keeps a customer when the keyword JSON, its field or its keyword is missing, or when the
 * field's value contains the keyword.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：客户搜索的按字段查找（ProjectSearchActivity，客户列表与名单的搜索页 type 1、2）——
 * myclientList.ashx?action=getsearchcustomerfieldlist 列出可查的字段：客户表单（clientFormFields 的 form client）中可输入文字的
 * 字段（type 1），前加“全部”（id 0，不限字段）。选了字段时搜索页交回 customerkeywordjson {id,type,number,keyword}，
 * 客户列表（CustomerActions 的 list）以 matches 只留该字段含 keyword 的客户。
 */
class CustomerSearchActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 可查的字段（请求码355：读 data.rows[{id,type,name,number}]）
        server.on(CustomerActions.CLIENT_LIST, "getsearchcustomerfieldlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                rows.add(row(0, 0, "全部", 0));
                for (JSONObject f : store.list("clientFormFields")) {
                    if (f.getIntValue("companyId") == req.user.getIntValue("companyId") && "client".equals(f.getString("form"))
                            && f.getIntValue("type") == 1) {
                        rows.add(row(f.getIntValue("id"), f.getIntValue("type"), f.getString("title"), f.getIntValue("number")));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    static JSONObject row(int id, int type, String name, int number) {
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("type", type);
        row.put("name", name);
        row.put("number", number);
        return row;
    }

    /**
     * 客户是否符合按字段的查找（customerkeywordjson 为空、字段不明或 keyword 为空时不限）
     */
    static boolean matches(Store store, JSONObject customer, String keywordJson) {
        if (!keywordJson.trim().startsWith("{")) {
            return true;
        }
        JSONObject search = JSON.parseObject(keywordJson);
        JSONObject field = store.find("clientFormFields", search.getIntValue("id"));
        String keyword = UsersActions.str(search.getString("keyword")).trim();
        return field == null || keyword.isEmpty() || UsersActions.str(customer.getString(field.getString("keyName"))).contains(keyword);
    }
}
