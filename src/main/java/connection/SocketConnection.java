/*
 * Opens a TCP connection to a host on port 9100 with a 6-second connect timeout and exposes its
 * streams through the Connection contract. The socket is static and shared by all instances, while
 * host, port and streams belong to each instance. open starts a new connection only when no open,
 * connected socket exists. isConnected adds a keep-alive probe to detect a closed socket.
 */
package connection;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import transport.Connection;

/**
 * SocketConnection
 */
public class SocketConnection extends Connection {

    public int port;
    public int timeout;
    public OutputStream outputStream;
    public InputStream inputStream;
    public String host;
    public static Socket socket;

    /**
     * SocketConnection
     */
    public SocketConnection(String host) {
        this.host = host;
        this.port = 9100;
        // Connect timeout in milliseconds, passed to socket.connect in open.
        this.timeout = 6000;
    }

    @Override
    public void close() {
        // An IOException stops the remaining steps, so every resource after the failing one stays
        // open and referenced.
        try {
            if (null != outputStream) {
                outputStream.close();
                this.outputStream = null;
            }
            if (null != inputStream) {
                inputStream.close();
                this.inputStream = null;
            }
            if (null != socket) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean open() {
        // A socket that is still open and connected makes open return false instead of reusing it.
        if (null == socket || socket.isClosed() || !socket.isConnected()) {
            socket = new Socket();
            try {
                // Binding to null picks an ephemeral local port on any local address.
                socket.bind(null);
                // Disables Nagle's algorithm so short frames are sent without delay.
                socket.setTcpNoDelay(true);
                socket.connect((new InetSocketAddress(this.host, this.port)), this.timeout);
                if (!socket.isConnected()) {
                    return false;
                }
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                // Connection errors are logged and the old streams dropped; the stream check
                // below then decides the result.
                e.printStackTrace();
                inputStream = null;
                outputStream = null;
            }
        } else {
            return false;
        }
        return outputStream != null && inputStream != null ? true : false;
    }

    @Override
    public InputStream getInputStream() {
        return this.inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    public Socket getSocket() {
        return socket;
    }

    @Override
    public boolean isConnected() {
        if (null == socket || !socket.isConnected()
                || outputStream == null || inputStream == null) {
            return false;
        } else {
            try {
                // Throws SocketException once the socket is closed. The earlier checks miss this
                // case, because isConnected stays true after close.
                socket.getKeepAlive();
                return true;
            } catch (SocketException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        boolean result = false;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Gives true only when Wi-Fi is enabled and the connection is live.
        if (wifi != null && wifi.isWifiEnabled()) {
            result = isConnected();
        }
        return result;
    }
}
