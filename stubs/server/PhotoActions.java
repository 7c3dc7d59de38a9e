package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器替身：美图（/mobileHandle/photo/photo.ashx）的套图列表、单图列表与一套的图片，以及图中二维码的识别
 * （/mobileHandle/publicHandler.ashx getcodecontent）。
 * 种子表：photoTags（筛选项：kind 为 style 风格、local 区域、space 居室、color 颜色，name）、photoSets（套图：title、zhaiyao、
 * img_url 封面、add_time、w、h，style、local、space、color 为其筛选项的 id）、photos（图片：setId 所属套图、original_path、
 * w、h；图中有二维码的另有 codeType 1 外部链接、其余在应用内打开，与 codePath 其内容）。
 * 资讯首页（diaryhandler getAllList）的套图行（type 3）以 setId 指向其套图。
 */
class PhotoActions {

    static final String PHOTO = "/mobileHandle/photo/photo.ashx";
    static final String PUBLIC = "/mobileHandle/publicHandler.ashx";

    private static final String[] KINDS = {"style", "local", "space", "color"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 套图列表（MapImageStaggeredActivity 的 StaggeredTask、MapImageFragment 的 ContentTaskFragment：data.items[{id,title,
        // zhaiyao,img_url,add_time,w,h}] 与筛选项 data.color/style/local/space[{id,name}]）；page_index 从1起，十套一页；
        // 筛选为 s=-1=1-and-style=X-and-local=Y-and-space=Z-and-color=W，0 为不限
        server.on(PHOTO, "photoList", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray items = new JSONArray();
                for (JSONObject set : pageOf(sets(store, req), req)) {
                    items.add(Store.pick(set, "id", "title", "zhaiyao", "img_url", "add_time", "w", "h"));
                }
                return withTags(store, items);
            }
        });

        // 单图列表（同上的 DantuTask：data.items 每项为一张图片，id 为图片的 id，title、zhaiyao、add_time 为其套图的），
        // 按其套图的筛选项筛选
        server.on(PHOTO, "getsingphotolist", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> photos = new ArrayList<>();
                for (JSONObject set : sets(store, req)) {
                    for (JSONObject photo : store.where("photos", "setId", set.getIntValue("id"))) {
                        JSONObject item = Store.pick(set, "title", "zhaiyao", "add_time");
                        item.put("id", photo.getIntValue("id"));
                        item.put("img_url", photo.getString("original_path"));
                        item.put("w", photo.getIntValue("w"));
                        item.put("h", photo.getIntValue("h"));
                        photos.add(item);
                    }
                }
                JSONArray items = new JSONArray();
                items.addAll(pageOf(photos, req));
                return withTags(store, items);
            }
        });

        // 一套的图片（FragmentNews、MapImageStaggeredActivity、MapImageFragment 请求码357，PhotoViewActivity 收藏后再取：
        // data[{original_path}]，顶层 id 为套图 id、iscollect 为本人是否已收藏，收藏类型 photo）
        server.on(PHOTO, "getphotolistbyid", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject set = store.find("photoSets", req.getInt("id"));
                if (set == null) {
                    return AppServer.result(400, "该套图不存在或已删除");
                }
                JSONArray data = new JSONArray();
                for (JSONObject photo : store.where("photos", "setId", set.getIntValue("id"))) {
                    data.add(Store.pick(photo, "id", "original_path"));
                }
                JSONObject obj = AppServer.ok(data);
                obj.put("id", set.getIntValue("id"));
                obj.put("iscollect", req.user != null && NewsActions.collected(store, req, "photo", set.getIntValue("id")) != null ? 1 : 0);
                return obj;
            }
        });

        // 识别图中二维码（PhotoViewActivity 长按单图，请求码732，path 为图片地址：data{type,path}）：地址以某张图片的
        // original_path 结尾且该图有二维码时回答其内容，否则 status 400
        server.on(PUBLIC, "getcodecontent", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String path = req.get("path");
                for (JSONObject photo : store.list("photos")) {
                    String own = UsersActions.str(photo.getString("original_path"));
                    if (!own.isEmpty() && path.endsWith(own) && photo.containsKey("codePath")) {
                        JSONObject data = new JSONObject(true);
                        data.put("type", photo.getIntValue("codeType"));
                        data.put("path", photo.getString("codePath"));
                        return AppServer.ok(data);
                    }
                }
                return AppServer.result(400, "未识别到图中的二维码");
            }
        });
    }

    /**
     * 与请求的筛选（参数 s 中的 style、local、space、color，0 为不限）相符的套图，新的在前
     */
    private static List<JSONObject> sets(Store store, Req req) {
        String s = req.get("s");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject set : store.matching("photoSets", req)) {
            boolean ok = true;
            for (String kind : KINDS) {
                Matcher m = Pattern.compile("(?:^|-)" + kind + "=(\\d+)").matcher(s);
                int want = m.find() ? Integer.parseInt(m.group(1)) : 0;
                ok = ok && (want == 0 || set.getIntValue(kind) == want);
            }
            if (ok) {
                result.add(set);
            }
        }
        return result;
    }

    /**
     * 请求的 page_index（从1起）那一页，十行一页
     */
    private static List<JSONObject> pageOf(List<JSONObject> rows, Req req) {
        int from = Math.min(Math.max(req.getInt("page_index") - 1, 0) * 10, rows.size());
        return rows.subList(from, Math.min(from + 10, rows.size()));
    }

    /**
     * 回应：data.items 与各类筛选项 data.color/style/local/space[{id,name}]
     */
    private static JSONObject withTags(Store store, JSONArray items) {
        JSONObject data = new JSONObject(true);
        data.put("items", items);
        for (String kind : KINDS) {
            JSONArray tags = new JSONArray();
            for (JSONObject tag : store.where("photoTags", "kind", kind)) {
                tags.add(Store.pick(tag, "id", "name"));
            }
            data.put(kind, tags);
        }
        return AppServer.ok(data);
    }
}
