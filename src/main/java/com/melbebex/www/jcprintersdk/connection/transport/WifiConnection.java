/*
 * Holds a TCP socket to one host on a fixed port and exposes its byte streams. connect will not
 * replace a socket that is still open, and otherwise binds, disables Nagle buffering and connects
 * with a timeout. isConnected adds a keep-alive probe, and disconnect closes and clears each
 * resource. The socket field is static, so all instances see the same one.
 */
package com.melbebex.www.jcprintersdk.connection.transport;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melbebex.www.jcprintersdk.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class WifiConnection extends Connection {

    private String host;

    private int port;

    private int timeout;

    public WifiConnection(String host) {
        this.host = host;
        // Port 9100 and a 6000 ms connect timeout are fixed; only the host varies per instance.
        this.port = 9100;
        this.timeout = 6 * 1000;
    }

    private InputStream inputStream;

    private static Socket socket;

    private OutputStream outputStream;

    @Override
    public boolean isSupported(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Also requires an open link, so this is false until connect has succeeded.
        return wifiManager != null && wifiManager.isWifiEnabled() && isConnected();
    }

    @Override
    public boolean connect() {
        // An already open shared socket makes this return false, and nothing is reopened.
        if (socket != null && !socket.isClosed() && socket.isConnected()) {
            return false;
        }

        socket = new Socket();

        try {
            // bind(null) picks an ephemeral local port; TCP_NODELAY sends small command frames
            // without waiting to batch them.
            socket.bind(null);
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(this.host, this.port), this.timeout);
            if (!socket.isConnected()) {
                return false;
            }
            this.inputStream = socket.getInputStream();
            this.outputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            disconnect();
        }

        return outputStream != null && inputStream != null;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public boolean isConnected() {
        boolean isConnected = socket != null && socket.isConnected() && outputStream != null && inputStream != null;
        if (isConnected) {
            try {
                // getKeepAlive throws SocketException once the socket is closed, which makes this
                // a cheap liveness check.
                socket.getKeepAlive();
            } catch (SocketException se) {
                se.printStackTrace();
                return false;
            }
        }
        return isConnected;
    }

    public Socket getSocket() {
        return socket;
    }

    @Override
    public void disconnect() {
        try {
            // Each field is nulled only after its own close succeeds; if a close throws, the later
            // fields keep their values.
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
