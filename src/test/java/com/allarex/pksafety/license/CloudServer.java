/*
 * A minimal test HTTP server: the constructor saves its own address as the cloud_server_url
 * setting and starts a daemon thread that serves one connection at a time until close. The server
 * thread adds to requests while the test thread reads them; close ends the loop by making the
 * pending accept fail.
 */
package com.allarex.pksafety.license;

import com.allarex.pksafety.app.AppController;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For tests: the cloud on this machine, which the setting points at. It answers "OK" to each
 * request and keeps their request lines (method and path as sent).
 */
public class CloudServer implements Closeable {
    /**
     * Synchronized because the server thread writes it and the test thread reads it.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket socket;

    public CloudServer(ServerSocket socket, String scheme) {
        this.socket = socket;
        AppController.saveString(AppController.getInstance(), "cloud_server_url", scheme + "://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort() + "/cloud");
        Thread thread = new Thread(this::serve);
        // A daemon thread never keeps the JVM from exiting, even if a server is left open.
        thread.setDaemon(true);
        thread.start();
    }

    public CloudServer() throws IOException {
        this(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), "http");
    }

    private void serve() {
        while (!socket.isClosed()) {
            // try-with-resources closes each client socket after the reply, matching the
            // Connection: close header.
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String request = in.readLine();
                // Reads up to the blank line ending the headers, so the whole request is consumed
                // before replying.
                while (!in.readLine().isEmpty()) {
                    // headers; the requests carry no body
                }
                requests.add(request);
                // Content-Length 2 is the byte length of the body "OK".
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nOK")
                        .getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // closed, or a client that went away
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Closing the socket makes the blocked accept throw; the catch swallows that and the loop
        // condition then sees the socket closed.
        socket.close();
    }
}
