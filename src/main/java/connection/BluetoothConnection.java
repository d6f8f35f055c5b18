/*
 * Opens an RFCOMM Bluetooth link to one remote device, chosen by address, and exposes its streams
 * through the Connection contract. The device and socket are static, so all instances share them.
 * Constructing another instance replaces the target device, and closing any instance clears the
 * shared socket.
 */
package connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import transport.Connection;

/**
 * BluetoothConnection
 */
public class BluetoothConnection extends Connection {

    public OutputStream outputStream;
    public static BluetoothDevice device;
    public InputStream inputStream;
    public static BluetoothSocket socket;

    public BluetoothConnection(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }


    /**
     * 串口服务uuid
     */
    public static UUID getUuid() {
        // The well-known Serial Port Profile UUID, used to reach the serial-port service on the
        // remote device.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /**
     * close
     */
    @Override
    public void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so that isConnected reports false even if a close call threw.
            this.outputStream = null;
            this.inputStream = null;
            socket = null;
        }
    }

    @Override
    public boolean open() {
        try {
            socket = device.createRfcommSocketToServiceRecord(BluetoothConnection.getUuid());
            // Waits 200 ms before connecting. On any exception, the catch waits again and retries
            // connect once on the same socket.
            Thread.sleep(200);
            socket.connect();
            if (!socket.isConnected()) {
                return false;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (Exception e) {
            try {
                // 连接失败后重试一次
                Thread.sleep(200);
                socket.connect();
                if (!socket.isConnected()) {
                    return false;
                }
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
        }
        // Succeeds only when both streams were obtained.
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

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected() && outputStream != null && inputStream != null;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Checks only that the default adapter is enabled; the context is not used.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }
}
