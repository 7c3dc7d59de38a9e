package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身收到的一个请求：地址参数与表单参数（POST application/x-www-form-urlencoded）合并后按名称
 * 取值（名称不分大小写），JSON 请求体另存，Cookie 中的会话对应的登录用户，以及要写回的 Set-Cookie；
 * multipart/form-data 的请求体（上传）：不带文件名的部分按文本并入参数，带文件名的部分留在 files 中
 */
public class Req {

    public final String method;
    /**
     * 小写的路径，如 /mobilehandle/users/usersinfo.ashx
     */
    public final String path;
    public final String action;
    public final Map<String, String> params = new LinkedHashMap<>();
    public JSONObject json;
    public final Map<String, String> cookies = new LinkedHashMap<>();
    public String authorization = "";
    /**
     * 会话对应的登录用户，未登录为null
     */
    public JSONObject user;
    public final List<String> setCookies = new ArrayList<>();
    /**
     * multipart 请求中带文件名的部分（上传的文件），按出现顺序
     */
    public final List<Part> files = new ArrayList<>();

    /**
     * multipart 请求体的一部分：表单名、文件名、类型与内容
     */
    public static class Part {
        public String name = "";
        public String fileName = "";
        public String contentType = "";
        public byte[] data = new byte[0];
    }

    Req(String method, String path, String query, String contentType, byte[] bytes, String cookieHeader) {
        this.method = method;
        this.path = path.toLowerCase();
        parseForm(query);
        String body = contentType != null && contentType.toLowerCase().startsWith("multipart/form-data") ? null
                : new String(bytes, StandardCharsets.UTF_8);
        if (body == null) {
            parseMultipart(bytes, contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length() > 0) {
            if (contentType != null && contentType.toLowerCase().contains("json")) {
                try {
                    json = JSON.parseObject(body);
                } catch (Exception e) {
                    json = null;
                }
            } else {
                parseForm(body);
            }
        }
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        String a = get("action");
        this.action = a.toLowerCase();
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            name = decode(name);
            // 同名参数以先出现的为准（地址中的参数在前）
            if (!params.containsKey(name)) {
                params.put(name, decode(value));
            }
        }
    }

    /**
     * 按分隔串拆开 multipart 请求体：每部分的头（Content-Disposition 的 name、filename，Content-Type）与内容
     */
    private void parseMultipart(byte[] bytes, String boundary) {
        // ISO-8859-1 一字节对一字符，按下标取回原始字节
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = raw.indexOf(delimiter);
        while (start >= 0) {
            int headStart = start + delimiter.length();
            if (raw.startsWith("--", headStart)) {
                break;
            }
            int headEnd = raw.indexOf("\r\n\r\n", headStart);
            int next = raw.indexOf("\r\n" + delimiter, headEnd < 0 ? headStart : headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String line : new String(bytes, headStart, headEnd - headStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = line.replaceFirst("(?i).*[; ]name=\"([^\"]*)\".*", "$1");
                    part.fileName = lower.contains("filename=\"") ? line.replaceFirst("(?i).*filename=\"([^\"]*)\".*", "$1") : "";
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(bytes, headEnd + 4, next);
            if (part.fileName.isEmpty()) {
                if (!params.containsKey(part.name)) {
                    params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            } else {
                files.add(part);
            }
            start = next + 2;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * 参数值（地址、表单或JSON请求体中），名称不分大小写，没有时为空字符串
     */
    public String get(String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue() == null ? "" : e.getValue();
            }
        }
        if (json != null) {
            for (String key : json.keySet()) {
                if (key.equalsIgnoreCase(name)) {
                    Object v = json.get(key);
                    return v == null ? "" : String.valueOf(v);
                }
            }
        }
        return "";
    }

    /**
     * 请求中是否有该参数（名称不分大小写）
     */
    public boolean has(String name) {
        for (String key : params.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return json != null && json.keySet().stream().anyMatch(name::equalsIgnoreCase);
    }

    public int getInt(String name) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int userId() {
        return user == null ? 0 : user.getIntValue("id");
    }

    /**
     * 回应中加一条 Set-Cookie
     */
    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; path=/");
    }
}
