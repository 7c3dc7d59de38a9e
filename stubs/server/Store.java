package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身（stand-in）的内存数据：种子文件 seed.json 中每个顶层数组为一张表（companies、roles、
 * moduleGroups、users、groups ...），每行一个 JSON 对象，以 "id" 为主键。
 * App 发来的新增、修改、删除都写在这里（只在内存中，服务器停止即丢失），之后的读取由此作答。
 */
public class Store {

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();

    /**
     * 读取种子文件；顶层数组成为同名的表
     */
    public static Store load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        JSONObject seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        Store store = new Store();
        for (String key : seed.keySet()) {
            Object value = seed.get(key);
            if (value instanceof JSONArray) {
                JSONArray rows = (JSONArray) value;
                for (int i = 0; i < rows.size(); i++) {
                    store.add(key, rows.getJSONObject(i));
                }
            }
        }
        return store;
    }

    public static Store load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return load(in);
        }
    }

    private List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /**
     * 表中所有行（副本列表，行对象本身为存储中的对象）
     */
    public synchronized List<JSONObject> list(String name) {
        return new ArrayList<>(table(name));
    }

    public synchronized JSONObject find(String name, int id) {
        for (JSONObject row : table(name)) {
            if (row.getIntValue("id") == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * 字段等于给定值的行（按字符串比较），没有时为空列表
     */
    public synchronized List<JSONObject> where(String name, String field, Object value) {
        List<JSONObject> result = new ArrayList<>();
        String v = String.valueOf(value);
        for (JSONObject row : table(name)) {
            if (row.get(field) != null && v.equals(String.valueOf(row.get(field)))) {
                result.add(row);
            }
        }
        return result;
    }

    public synchronized JSONObject first(String name, String field, Object value) {
        List<JSONObject> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * 新增一行；没有id时取表中最大id加1
     *
     * @return 新行的id
     */
    public synchronized int add(String name, JSONObject row) {
        List<JSONObject> rows = table(name);
        int id = row.getIntValue("id");
        if (id <= 0) {
            for (JSONObject r : rows) {
                id = Math.max(id, r.getIntValue("id"));
            }
            id++;
            row.put("id", id);
        }
        rows.add(row);
        return id;
    }

    /**
     * 修改一行的字段
     *
     * @return 找不到该行时为false
     */
    public synchronized boolean update(String name, int id, Map<String, Object> fields) {
        JSONObject row = find(name, id);
        if (row == null) {
            return false;
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (!"id".equals(e.getKey())) {
                row.put(e.getKey(), e.getValue());
            }
        }
        return true;
    }

    public synchronized boolean remove(String name, int id) {
        JSONObject row = find(name, id);
        return row != null && table(name).remove(row);
    }

    /**
     * 表的行数；给出 companyId 时只数该公司的行（行中没有 companyId 的也算）
     */
    public synchronized int count(String name, int companyId) {
        int n = 0;
        for (JSONObject row : table(name)) {
            if (companyId <= 0 || !row.containsKey("companyId") || row.getIntValue("companyId") == companyId) {
                n++;
            }
        }
        return n;
    }

    /******************** 各模块共用的一类接口：分页列表、详情、新增、修改、删除 ********************/

    /**
     * 分页列表（data.rows 与 data.count）：本公司的行（行有 companyId 时），且 filters 中每个在请求里不为空的参数
     * 与行的同名字段相等；按 id 从新到旧，以请求的 pageIndex（从1起）与 pageSize（默认10）分页，每行取 fields
     */
    public AppServer.Action listAction(final String table, final String[] filters, final String... fields) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = matching(table, req, filters);
                JSONArray page = new JSONArray();
                for (JSONObject row : page(rows, req)) {
                    page.add(pick(row, fields));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", page);
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 请求的 pageIndex（从1起）与 pageSize（默认10）所指的那一页
     */
    public static <T> List<T> page(List<T> rows, Req req) {
        int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
        int from = Math.min(Math.max(req.getInt("pageIndex") - 1, 0) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    /**
     * 本公司（行有 companyId 时）中与 filters 的请求参数相符的行，id 从大到小
     */
    public List<JSONObject> matching(String table, Req req, String... filters) {
        int companyId = req.user == null ? 0 : req.user.getIntValue("companyId");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : list(table)) {
            boolean ok = companyId == 0 || !row.containsKey("companyId") || row.getIntValue("companyId") == companyId;
            for (int i = 0; ok && filters != null && i < filters.length; i++) {
                String v = req.get(filters[i]);
                ok = v.isEmpty() || v.equals(String.valueOf(row.get(filters[i])));
            }
            if (ok) {
                result.add(0, row);
            }
        }
        return result;
    }

    /**
     * 详情（data 为该行的 fields）：行 id 取自请求参数 idParam，找不到时回答 status 400
     */
    public AppServer.Action detailsAction(final String table, final String idParam, final String... fields) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = find(table, req.getInt(idParam));
                return row == null ? AppServer.result(400, "记录不存在或已删除") : AppServer.ok(pick(row, fields));
            }
        };
    }

    /**
     * 新增：行的字段为请求参数 params，另加 companyId、userId、userName 与 createTime；
     * required 中的参数为空时回答 status 400。回应 data.id 为新行的 id
     */
    public AppServer.Action addAction(final String table, final String[] required, final String... params) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (int i = 0; required != null && i < required.length; i++) {
                    if (req.get(required[i]).trim().isEmpty()) {
                        return AppServer.result(400, "请填写完整信息");
                    }
                }
                JSONObject row = new JSONObject(true);
                for (String p : params) {
                    row.put(p, req.get(p));
                }
                row.put("companyId", req.user == null ? 0 : req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("userName", req.user == null ? "" : UsersActions.str(req.user.getString("realName")));
                row.put("createTime", CommonActions.now());
                JSONObject data = new JSONObject(true);
                data.put("id", add(table, row));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "提交成功");
                return obj;
            }
        };
    }

    /**
     * 修改：行 id 取自请求参数 idParam，请求中给出的 params 写入该行
     */
    public AppServer.Action editAction(final String table, final String idParam, final String... params) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> fields = new LinkedHashMap<>();
                for (String p : params) {
                    if (req.has(p)) {
                        fields.put(p, req.get(p));
                    }
                }
                return update(table, req.getInt(idParam), fields) ? AppServer.result(200, "修改成功")
                        : AppServer.result(400, "记录不存在或已删除");
            }
        };
    }

    /**
     * 删除：行 id 取自请求参数 idParam
     */
    public AppServer.Action removeAction(final String table, final String idParam) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return remove(table, req.getInt(idParam)) ? AppServer.result(200, "删除成功")
                        : AppServer.result(400, "记录不存在或已删除");
            }
        };
    }

    /**
     * 行的 fields 字段（行中没有的为空字符串）；fields 为空时为整行
     */
    public static JSONObject pick(JSONObject row, String... fields) {
        JSONObject out = new JSONObject(true);
        if (fields.length == 0) {
            out.putAll(row);
        }
        for (String f : fields) {
            out.put(f, row.containsKey(f) ? row.get(f) : "");
        }
        return out;
    }

    /**
     * 姓名的拼音（小写，不带声调，如 "李设计" 为 "lisheji"）：选人页的字母条按其首字母分组；不是汉字的字符照原样（小写）
     */
    public static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        for (char c : UsersActions.str(name).toCharArray()) {
            String[] all;
            try {
                all = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                all = null;
            }
            out.append(all == null || all.length == 0 ? String.valueOf(c).toLowerCase() : all[0]);
        }
        return out.toString();
    }

    /**
     * 选人的行按 field 所指姓名的拼音排列（字母条的分组要求同一字母的行相连）
     */
    public static <T> List<T> byPinyin(List<T> rows, String field) {
        rows.sort(Comparator.comparing(r -> pinyin(((JSONObject) r).getString(field))));
        return rows;
    }
}
