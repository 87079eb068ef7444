// Stand-in for the LoginRadius REST service (api.loginradius.com, config.lrcontent.com), which is not
// served: a small HTTP server on this machine for the endpoints the app calls through Retrofit.
package com.loginradius.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Serves, on 127.0.0.1:port:
 * GET /ciam/appInfo (the site's social providers, named provider_publication),
 * GET /ciam/consent (the active consent forms),
 * POST /identity/v2/auth/consent/profile (accepts the consents: 200),
 * GET /identity/v2/manage/account/sott (a new SOTT; apikey and apisecret must be given).
 * Everything else answers 404. Port 0 takes a free port; start returns the port it serves on.
 */
public final class LoginRadiusApiServer {
    private static LoginRadiusApiServer running;

    private final ServerSocket socket;
    private final String publicationName;

    private LoginRadiusApiServer(ServerSocket socket, String publicationName) {
        this.socket = socket;
        this.publicationName = publicationName;
    }

    /** Starts the server once per process; later calls return the port it already serves on. */
    public static synchronized int start(int port, String publicationName) throws IOException {
        if (running != null) {
            return running.socket.getLocalPort();
        }
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        running = new LoginRadiusApiServer(socket, publicationName);
        Thread thread = new Thread(running::serve, "loginradius-stand-in");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client);
            } catch (IOException ignored) {
                // One broken connection does not stop the server.
            }
        }
    }

    private void handle(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        int length = 0;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) break;
            read += n;
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";

        int status = 200;
        String answer;
        if (method.equals("GET") && path.equals("/ciam/appInfo")) {
            // Only the social providers come back, two fixed names built from publicationName,
            // where the real appInfo also carries the site's other settings.
            answer = "{\"SocialSchema\":{\"Providers\":[{\"Name\":\"google_" + publicationName + "\"},"
                    + "{\"Name\":\"facebook_" + publicationName + "\"}]}}";
        } else if (method.equals("GET") && path.equals("/ciam/consent")) {
            answer = "[{\"ConsentForms\":[{\"Contents\":[{\"ConsentId\":\"terms-and-privacy\"}]}],"
                    + "\"Events\":[{\"Name\":\"Register\",\"IsCustom\":false}]}]";
        } else if (method.equals("POST") && path.equals("/identity/v2/auth/consent/profile")) {
            answer = "{\"IsPosted\":true}";
        } else if (method.equals("GET") && path.equals("/identity/v2/manage/account/sott")) {
            if (parameter(query, "apikey").isEmpty() || parameter(query, "apisecret").isEmpty()) {
                status = 403;
                answer = "{\"ErrorCode\":1015,\"Message\":\"API key or secret is missing.\",\"Description\":\"API key or secret is missing.\"}";
            } else {
                // The Sott is a random UUID and ExpiryTime a fixed phrase, where the real endpoint
                // returns a generated token and an expiry date.
                answer = "{\"Sott\":\"" + UUID.randomUUID() + "\",\"ExpiryTime\":\"in 10 minutes\"}";
            }
        } else {
            status = 404;
            answer = "{\"ErrorCode\":404,\"Message\":\"Not found\",\"Description\":\"Not found\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }
}
