/*
 * Used in try-with-resources: take stops StubServer and binds its port on loopback, and a daemon
 * thread accepts each connection and closes it at once. close closes the socket, waits up to a
 * second for that thread, and restarts the servers through LockScreenFixtures.
 */
package com.lantatix.finead;

import com.lantatix.fineadscreensdk.api.LockScreenFixtures;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import stubs.server.StubServer;

/**
 * For the ads tests: takes the stand-in servers' port away (stops them and holds the port with a
 * socket that drops every connection), so a request fails as with an unreachable server; close()
 * starts the stand-ins again. Holding the port keeps another test run on this machine from
 * answering in their place meanwhile.
 */
public final class AdServerDown implements AutoCloseable {
    private final ServerSocket socket;
    private final Thread dropper;

    private AdServerDown(ServerSocket socket) {
        this.socket = socket;
        dropper = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    // dropped unanswered
                } catch (IOException e) {
                    // accept throws once the socket is closed, which ends the thread.
                    return;
                }
            }
        });
        dropper.setDaemon(true);
        dropper.start();
    }

    public static AdServerDown take() throws Exception {
        StubServer.stop();
        for (int i = 0; ; i++) {
            try {
                return new AdServerDown(new ServerSocket(StubServer.PORT, 50, InetAddress.getByName("127.0.0.1")));
            } catch (BindException e) {
                // Binding is retried every 100 ms while the port is still taken; after 1202 failed
                // tries, about two minutes, the BindException is rethrown.
                if (i > 1200) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Override
    public void close() throws Exception {
        socket.close();
        dropper.join(1000);
        LockScreenFixtures.startServers();
    }
}
