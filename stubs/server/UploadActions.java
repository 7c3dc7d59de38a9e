/*
 * Registers one upload handler on both paths. Base64 images in the file field are split on IMAGES,
 * and a trailing NAME section supplies the extension. File parts are kept as sent. keep writes
 * nothing to disk: it registers a GET handler that serves the bytes from memory at a new numbered
 * path under FOLDER. Every seed picture path serves the same placeholder image.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 服务器替身：图片与文件上传（/mobileHandle/common/UploadHandlerNew.ashx 与 UploadHandler.ashx）。
 * 调用方（HttpClientManager、HttpCilentManager 的 volleyUpload、okhttp3UploadFile、volleyUploadFile，
 * SignViewActivity 的签名，scanup/UploadTask）发来：
 * - 表单部分 file：压缩后的图片 Base64（其中 '+' 写作 %2B），多张以 "---------------------------7da2137580612" 相隔，
 *   UploadHandlerNew 的每张后跟 "---------------------------71da2137580612" 与原文件名；
 * - 带文件名的部分（file 或 photoList）：文件原样。
 * 每个文件存下，并在它的地址（/UploadFiles/app/序号.扩展名）上以 GET 送回（App 的图片加载以 Utils.getHost() + 地址 取图）。
 * 回答：存下的地址，以逗号相隔的纯文本（调用方原样作 photoList/fileList 提交，Config.getFilePathList 按逗号拆开，
 * UploadTask 要求以 .png/.jpg 结尾）；没有文件时为空字符串。上传不带会话（OkHttp 的上传不发 Cookie）。
 */
class UploadActions {

    static final String FOLDER = "/UploadFiles/app/";
    static final String IMAGES = "---------------------------7da2137580612";
    static final String NAME = "---------------------------71da2137580612";

    static void register(final AppServer server) {
        final AtomicInteger seq = new AtomicInteger();

        AppServer.Action upload = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<String> paths = new ArrayList<>();
                String images = req.get("file");
                if (!images.isEmpty()) {
                    for (String image : images.split(IMAGES)) {
                        int n = image.indexOf(NAME);
                        String b64 = (n < 0 ? image : image.substring(0, n)).replace("%2B", "+").replaceAll("\\s", "");
                        if (!b64.isEmpty()) {
                            String ext = n < 0 ? ".jpg" : extension(image.substring(n + NAME.length()), ".jpg");
                            paths.add(keep(server, seq, ext, Base64.getDecoder().decode(b64)));
                        }
                    }
                }
                for (Req.Part part : req.files) {
                    paths.add(keep(server, seq, extension(part.fileName, ".jpg"), part.data));
                }
                return String.join(",", paths);
            }
        };
        server.on("/mobileHandle/common/UploadHandlerNew.ashx", "", false, upload);
        server.on("/mobileHandle/common/UploadHandler.ashx", "", false, upload);

        // 种子记录里的图片（方案设计图、签到照片、海报...）：表 seedPictures 的每个 path 送回同一张纯色占位图 placeholder.png
        byte[] placeholder = placeholder();
        for (JSONObject picture : server.store().list("seedPictures")) {
            final byte[] data = placeholder;
            server.on(picture.getString("path"), "", false, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    return data;
                }
            });
        }
    }

    /**
     * 占位图：工程根目录下的 stubs/server/placeholder.png，或类路径资源 /server/placeholder.png
     */
    static byte[] placeholder() {
        try {
            File local = new File("stubs/server/placeholder.png");
            if (local.isFile()) {
                return Files.readAllBytes(local.toPath());
            }
            try (InputStream in = UploadActions.class.getResourceAsStream("/server/placeholder.png")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * 存下一个文件：在它的地址上登记一个送回其内容的接口，返回地址
     */
    static String keep(AppServer server, AtomicInteger seq, String ext, final byte[] data) {
        String path = FOLDER + seq.incrementAndGet() + ext;
        server.on(path, "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return data;
            }
        });
        return path;
    }

    /**
     * 文件名的扩展名（小写，含点），没有时为给出的默认值
     */
    static String extension(String name, String otherwise) {
        String base = name.replaceAll(".*[/\\\\]", "");
        int dot = base.lastIndexOf('.');
        return dot < 0 || dot == base.length() - 1 ? otherwise : base.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
    }
}
