/*
 * Opens a serial-profile RFCOMM link to one remote device, looked up by address at construction,
 * and exposes the socket's byte streams. connect first closes any earlier link, then tries the
 * socket up to twice with a short pause before each attempt. disconnect closes the streams and the
 * socket. The device and socket fields are static, so every instance shares the last ones
 * assigned.
 */
package com.melbebex.www.jcprintersdk.connection.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.melbebex.www.jcprintersdk.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection extends Connection {

    /**
     * With no Bluetooth adapter the shared device is set to null, and a later connect then fails
     * inside its catch path and returns false.
     */
    public BluetoothConnection(String macAddress) {
        BluetoothAdapter localAdapter = BluetoothAdapter.getDefaultAdapter();

        device = localAdapter == null ? null : localAdapter.getRemoteDevice(macAddress);
    }

    private InputStream inputStream;

    private OutputStream outputStream;

    // Serial Port Profile UUID
    private static UUID getSppUuid() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    private static BluetoothDevice device;

    private static BluetoothSocket socket;

    @Override
    public boolean isSupported(Context context) {
        // The context is not used; support means an adapter exists and is switched on.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean connect() {
        // Drops any previous socket and streams so each attempt starts from a closed state.
        disconnect();
        try {
            socket = device.createRfcommSocketToServiceRecord(getSppUuid());
            Thread.sleep(200);
            socket.connect();
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            } else {
                return false;
            }
        } catch (Exception e) {
            // One retry on the same socket after another 200 ms pause; if it also fails,
            // everything is reset and false is returned.
            try {
                Thread.sleep(200);
                socket.connect();
                if (socket.isConnected()) {
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                } else {
                    return false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                disconnect();
                return false;
            }
        }
        // True only when both streams were obtained.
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
        return socket != null && socket.isConnected() && outputStream != null && inputStream != null;
    }

    @Override
    public void disconnect() {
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
            // The finally block clears all three even when a close throws, so isConnected reports
            // false afterwards.
            outputStream = null;
            inputStream = null;
            socket = null;
        }
    }

}
