package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：新闻（/mobileHandle/news/news.ashx）、新闻正文页（/mobileHandle/users/newsinfolist.aspx）与收藏
 * （/mobileHandle/users/collect.ashx）。新闻为种子表 news（id、channelid、title、zhaiyao、img_url、add_time、content），
 * 收藏为表 collects（userId、type、targetId），type 为收藏接口的 action（news、photo、answer...）
 */
class NewsActions {

    static final String NEWS = "/mobileHandle/news/news.ashx";
    static final String NEWS_PAGE = "/mobileHandle/users/newsinfolist.aspx";
    static final String COLLECT = "/mobileHandle/users/collect.ashx";

    /**
     * 收藏数（CollectionActivity 请求码355：data 的字段）与其收藏类型
     */
    private static final String[][] COUNT_FIELDS = {{"newCount", "news"}, {"photoCount", "photo"}, {"diaryCount", "diary"},
            {"qustionCount", "answer"}, {"caseCount", "designCase"}, {"houseCount", "house"}};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新闻列表（NewsFragment、FragmentNews 请求码0x163：top 为头条，data.items 为本页新闻，recordcount 为总数），
        // 按 channelid 取，page_index 从1起，page_size 条一页
        server.on(NEWS, "newList", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = store.matching("news", req, "channelid");
                int size = req.getInt("page_size") > 0 ? req.getInt("page_size") : 10;
                int from = Math.max(req.getInt("page_index") - 1, 0) * size;
                JSONArray items = new JSONArray();
                for (int i = from; i < rows.size() && i < from + size; i++) {
                    items.add(newsRow(store, req, rows.get(i)));
                }
                JSONObject data = new JSONObject(true);
                data.put("color", new JSONArray());
                data.put("items", items);
                JSONObject obj = AppServer.result(200, "");
                obj.put("recordcount", rows.size());
                obj.put("top", rows.isEmpty() ? new JSONObject() : newsRow(store, req, rows.get(0)));
                obj.put("data", data);
                return obj;
            }
        });

        // 是否已收藏（NewsinfoActivity 请求码357：data.iscollect）
        server.on(NEWS, "getCollect", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("iscollect", collected(store, req, "news", req.getInt("id")) == null ? 0 : 1);
                return AppServer.ok(data);
            }
        });

        // 新闻正文页（NewsinfoActivity 的网页）
        server.on(NEWS_PAGE, "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject news = store.find("news", req.getInt("id"));
                if (news == null) {
                    return "<html><body>该新闻不存在或已删除</body></html>";
                }
                return "<html><head><meta charset=\"utf-8\"><title>" + news.getString("title") + "</title></head><body><h3>"
                        + news.getString("title") + "</h3><p>" + news.getString("add_time") + "</p>"
                        + UsersActions.str(news.getString("content")) + "</body></html>";
            }
        });

        // 收藏与取消收藏（NewsinfoActivity、PhotoViewActivity、KnowLedgeActivity 请求码20872：读 msg，
        // "收藏成功!"、"该记录已收藏!" 为已收藏）：带 type=add 为收藏，不带为取消
        AppServer.Action toggle = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = collected(store, req, req.action, req.getInt("id"));
                if (!"add".equals(req.get("type"))) {
                    if (row != null) {
                        store.remove("collects", row.getIntValue("id"));
                    }
                    return AppServer.result(200, "取消收藏成功!");
                }
                if (row != null) {
                    return AppServer.result(200, "该记录已收藏!");
                }
                row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("type", req.action);
                row.put("targetId", req.getInt("id"));
                row.put("createTime", CommonActions.now());
                store.add("collects", row);
                return AppServer.result(200, "收藏成功!");
            }
        };
        server.on(COLLECT, "news", true, toggle);
        server.on(COLLECT, "photo", true, toggle);
        server.on(COLLECT, "answer", true, toggle);

        // 收藏的新闻（NewsCollectActivity 请求码355：data.items[{id,title,zhaiyao,img_url,add_time,w,h}]）
        server.on(COLLECT, "newsList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray items = new JSONArray();
                for (JSONObject c : store.where("collects", "userId", req.userId())) {
                    JSONObject news = "news".equals(c.getString("type")) ? store.find("news", c.getIntValue("targetId")) : null;
                    if (news != null) {
                        items.add(0, newsRow(store, req, news));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return AppServer.ok(data);
            }
        });

        // 各类收藏数（CollectionActivity 请求码355）
        server.on(COLLECT, "myCollectCount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                for (String[] f : COUNT_FIELDS) {
                    int n = 0;
                    for (JSONObject c : store.where("collects", "userId", req.userId())) {
                        n += f[1].equals(c.getString("type")) ? 1 : 0;
                    }
                    data.put(f[0], n);
                }
                return AppServer.ok(data);
            }
        });
    }

    private static JSONObject collected(Store store, Req req, String type, int targetId) {
        for (JSONObject c : store.where("collects", "userId", req.userId())) {
            if (type.equalsIgnoreCase(c.getString("type")) && c.getIntValue("targetId") == targetId) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject newsRow(Store store, Req req, JSONObject news) {
        JSONObject row = Store.pick(news, "id", "title", "zhaiyao", "img_url", "add_time", "w", "h");
        row.put("iscollect", req.user != null && collected(store, req, "news", news.getIntValue("id")) != null ? 1 : 0);
        return row;
    }
}
