// Stands in for the app's message socket server: a WebSocket endpoint on loopback that greets with its timings, takes heartbeats and pushes change hints and system messages to the connected users.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.Store.obj;

/** AppServer redirects a socket upgrade at its own address here (OkHttp follows it), with ?user= when the request carried a token. */
public final class SocketServer {
    /** The heartbeat interval (seconds) the Connect message gives; a test may shorten it. */
    public volatile int heartbeatSeconds = 30;
    private static final int PAGE_BYTES = 4096;
    private final Gson gson = new Gson();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final List<String> heartbeats = new CopyOnWriteArrayList<>();
    private ServerSocket socket;
    private long seq;

    private final class Conn {
        final Socket s;
        final OutputStream out;
        volatile String userId;

        Conn(Socket s, String userId) throws IOException {
            this.s = s;
            this.out = s.getOutputStream();
            this.userId = userId;
        }

        synchronized void frame(int opcode, byte[] data) throws IOException {
            out.write(0x80 | opcode);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >> 8);
                out.write(data.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write((int) ((long) data.length >> (8 * i)) & 0xff);
            }
            out.write(data);
            out.flush();
        }
    }

    public SocketServer listen() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "socket-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            try {
                c.s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The users connected now (known from the upgrade's token or a heartbeat). */
    public List<String> connectedUsers() {
        List<String> out = new ArrayList<>();
        for (Conn c : conns) if (c.userId != null) out.add(c.userId);
        return out;
    }

    /** The users whose heartbeats arrived, in order. */
    public List<String> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    /** Sends a ChangeHint of dataType to each connected user of userIds. */
    public void changeHint(Collection<String> userIds, String dataType, String mainInfo, String subInfo) {
        String content = gson.toJson(obj("dataType", obj("typeName", dataType, "typeVersion", "1.0"),
                "hintInfo", obj("mainInfo", mainInfo, "subInfo", subInfo)));
        for (Conn c : conns) {
            if (c.userId != null && userIds.contains(c.userId)) send(c, "ChangeHint", content);
        }
    }

    /** Sends the published system message m to every connection, as the app keeps it (SystemNotificationEntity, times in seconds). */
    public void systemNotification(Map<String, Object> m) {
        long seconds = ((Number) m.get("publishTime")).longValue() / 1000;
        String content = gson.toJson(obj("notificationId", m.get("messageId"), "title", m.get("messageTitle"), "content", m.get("messageContent"),
                "status", m.get("status"), "popUp", m.get("popMessage"), "createTime", seconds, "lastUpdateTime", seconds));
        for (Conn c : conns) send(c, "SystemNotification", content);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "socket-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn c = null;
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
            String requestLine = line(in);
            String key = null;
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int i = h.indexOf(':');
                if (i > 0 && h.substring(0, i).trim().equalsIgnoreCase("Sec-WebSocket-Key")) key = h.substring(i + 1).trim();
            }
            OutputStream out = sock.getOutputStream();
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            c = new Conn(sock, userOf(requestLine));
            conns.add(c);
            send(c, "Connect", gson.toJson(obj("heartbeatInterval", heartbeatSeconds, "reconnectWaitTime", 10,
                    "maxReconnectAttempts", 5, "waitTimeBetweenRetries", 2, "maxReconnectWaitTime", 60)));
            while (true) {
                int b0 = in.read();
                if (b0 < 0) return;
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] data = new byte[(int) len];
                in.readFully(data);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    c.frame(8, data);
                    return;
                } else if (opcode == 9) {
                    c.frame(10, data);
                } else if (opcode == 1) {
                    received(c, new String(data, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // the peer went away
        } finally {
            if (c != null) conns.remove(c);
        }
    }

    /** A client's page: a heartbeat names its user (the sender), which binds this connection to it. */
    private void received(Conn c, String json) {
        JsonObject msg = gson.fromJson(json, JsonObject.class);
        String type = msg.getAsJsonObject("messageType").get("typeName").getAsString();
        String content = new String(Base64.getDecoder().decode(msg.get("payload").getAsString()), StandardCharsets.UTF_8);
        if ("Heartbeat".equals(type)) {
            String user = gson.fromJson(content, JsonObject.class).get("userId").getAsString();
            c.userId = user;
            heartbeats.add(user);
        }
    }

    /** One message as the app's pages: each page's payload is Base64 of its share of the bytes, the MD5 of the whole text rides along. */
    private void send(Conn c, String type, String content) {
        try {
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02x", b));
            int pages = Math.max(1, (bytes.length + PAGE_BYTES - 1) / PAGE_BYTES);
            long id;
            synchronized (this) {
                id = ++seq;
            }
            for (int p = 0; p < pages; p++) {
                int from = p * PAGE_BYTES, to = Math.min(bytes.length, from + PAGE_BYTES);
                byte[] part = java.util.Arrays.copyOfRange(bytes, from, to);
                Map<String, Object> page = obj("version", "1.0", "messageType", obj("typeName", type, "typeVersion", "1.0"),
                        "timestamp", System.currentTimeMillis(), "syncKey", id, "messageId", "m" + id, "businessId", "",
                        "sender", "system", "receiver", c.userId == null ? "" : c.userId,
                        "page", obj("pageIndex", p + 1, "totalPages", pages, "pageSize", part.length, "totalSize", bytes.length,
                                "payloadChecksum", md5.toString()),
                        "payload", Base64.getEncoder().encodeToString(part), "status", obj("errorCode", 0, "errorMessage", "No error"));
                c.frame(1, gson.toJson(page).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            conns.remove(c);
        }
    }

    private static String userOf(String requestLine) {
        int i = requestLine.indexOf("user=");
        if (i < 0) return null;
        String v = requestLine.substring(i + 5).split("[ &]")[0];
        return v.isEmpty() ? null : v;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) if (b != '\r') sb.append((char) b);
        return sb.toString();
    }
}
