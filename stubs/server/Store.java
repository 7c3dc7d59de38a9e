package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
}
