package server;

import java.io.File;

/**
 * 手动启动应用服务器替身：java server.Main [端口] [种子文件]
 * 端口缺省为 8080（0 为任一空闲端口）；种子文件缺省按 AppServer 的查找顺序（stubs/server/seed.json ...）。
 * 启动后打印 App 的 "cloudiomain" 设置中 diomain 应填的地址，按回车或 Ctrl+C 停止。
 */
public class Main {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = args.length > 1 ? new File(args[1]) : null;
        final AppServer server = new AppServer(port, seed).start();
        System.out.println("server stand-in listening on " + server.getUrl());
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        if (System.console() != null) {
            System.console().readLine();
            server.stop();
        } else {
            Thread.currentThread().join();
        }
    }
}
