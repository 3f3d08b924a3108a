/*
 * Starts a loopback HTTP server. A POST stores its URL-decoded form pairs in posts and skips pairs
 * with no '=' or an empty key; any other method is served the file under dir at the request path,
 * or gets 404. Port 0 picks a free port, which main prints.
 */
package devicestub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 替身：设备统计与配置服务器，127.0.0.1 上的小 HTTP 服务。GET 返回 DIR 里的文件，
 * POST 解析表单并打印其中的 code 和 info。
 * 运行：java stubs/java/devicestub/DeviceStubServer.java PORT DIR（测试在进程内调用 start）
 */
public class DeviceStubServer {
    // 收到的每个 POST 表单
    public static final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());

    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[0];
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = new HashMap<>();
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                posts.add(form);
                System.out.println("POST code=" + form.get("code") + " info=" + form.get("info"));
                body = "ok".getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(dir, exchange.getRequestURI().getPath());
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                }
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("DeviceStubServer on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }
}
