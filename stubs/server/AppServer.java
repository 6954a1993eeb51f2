/*
 * Stand-in for the app's server http://app.example/, which can't be had here. Not compiled into
 * the app; the app reaches it through the JVM's proxy settings (http.proxyHost/http.proxyPort).
 * Run: java stubs/server/AppServer.java PORT VERSION_CODE VERSION_NAME DOWNLOAD_URL
 *   app/checkAppVersion.action  the newest version it was started with
 *   appInterface/UpdateTouxiang reads the multipart form; resCode 1 with a userId and a file
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AppServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String version = "{\"resCode\":\"1\",\"resMsg\":\"\",\"versionCode\":" + Integer.parseInt(args[1])
                + ",\"versionName\":\"" + args[2] + "\",\"downloadUrl\":\"" + args[3] + "\"}";
        server.createContext("/app/checkAppVersion.action", exchange -> answer(exchange, version));
        server.createContext("/appInterface/UpdateTouxiang", AppServer::upload);
        server.start();
        System.out.println("AppServer on 127.0.0.1:" + args[0]);
    }

    private static void upload(HttpExchange exchange) throws IOException {
        // ISO-8859-1 keeps every byte of the file as one char, so the form splits safely.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String userId = "";
        boolean hasFile = false;
        int at = type.indexOf("boundary=");
        if (at >= 0) {
            for (String part : body.split(java.util.regex.Pattern.quote("--" + type.substring(at + 9)))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String head = part.substring(0, end);
                String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                if (head.contains("filename=")) {
                    hasFile |= !value.isEmpty();
                } else if (head.contains("name=\"userId\"")) {
                    userId = value;
                }
            }
        }
        String missing = userId.isEmpty() ? "缺少用户ID" : hasFile ? null : "缺少文件";
        answer(exchange, missing == null
                ? "{\"resCode\":\"1\",\"resMsg\":\"头像上传成功\"}"
                : "{\"resCode\":\"-1\",\"resMsg\":\"上传失败：" + missing + "\"}");
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
