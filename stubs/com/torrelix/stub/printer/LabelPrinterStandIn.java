package com.torrelix.stub.printer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Stand-in for a Bluetooth label printer (a device): speaks the byte protocol that the printer SDK
 * (com.melbebex.www.jcprintersdk) implements over an RFCOMM stream, frames 55 55 CMD LEN DATA XOR AA AA.
 * It answers the connect handshake (C1), the model query (40 08), the label type (23) and density
 * (21) settings, total start/end (01/03), page start/end (E3/F3), the page height (13), acknowledges
 * every complete block of 200 rows (D3, also on the host's poll 86), and rebuilds the rows it is sent
 * (row packets 83 dot indexes, 84 blank rows, 85 packed rows) into the printed pages.
 * An error can be set to answer one command with the status frame DB 01 SS.
 * Fed through any pair of streams: Robolectric's Bluetooth socket pipes, or a socket.
 */
public class LabelPrinterStandIn {
    private final InputStream fromHost;
    private final OutputStream toHost;
    private final int modelCode;
    private volatile boolean running;
    private Thread thread;

    private int failCommand = -1;
    private int failStatus;

    private final List<BitSet> rows = new ArrayList<>();
    private int pageHeight;
    private int ackedBlocks;
    private final List<List<BitSet>> pages = new ArrayList<>();
    private int jobsEnded;

    /** modelCode: 256 is sent as the one byte 01, other codes as two bytes. */
    public LabelPrinterStandIn(InputStream fromHost, OutputStream toHost, int modelCode) {
        this.fromHost = fromHost;
        this.toHost = toHost;
        this.modelCode = modelCode;
    }

    /** Answers the next command with this command byte with the error frame DB 01 status. */
    public synchronized void failOn(int command, int status) {
        failCommand = command;
        failStatus = status;
    }

    public void start() {
        running = true;
        thread = new Thread(this::run, "label-printer-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** The pages printed so far, each a list of rows whose set bits are the black dots. */
    public synchronized List<List<BitSet>> getPages() {
        return new ArrayList<>(pages);
    }

    public synchronized int getJobsEnded() {
        return jobsEnded;
    }

    private void run() {
        byte[] buf = new byte[4096];
        byte[] pending = new byte[0];
        while (running) {
            int n;
            try {
                // polled: a pipe wakes a blocked reader only once a second when the writer does not flush
                if (fromHost.available() == 0) {
                    Thread.sleep(2);
                    continue;
                }
                n = fromHost.read(buf);
            } catch (InterruptedException e) {
                break;
            } catch (IOException e) {
                // the host's writing thread ended; a later write from another thread goes on
                sleep();
                continue;
            }
            if (n < 0) {
                sleep();
                continue;
            }
            byte[] all = new byte[pending.length + n];
            System.arraycopy(pending, 0, all, 0, pending.length);
            System.arraycopy(buf, 0, all, pending.length, n);
            pending = handleFrames(all);
        }
    }

    private void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            running = false;
        }
    }

    /** Handles each complete frame and returns the bytes of an incomplete last one. */
    private byte[] handleFrames(byte[] data) {
        int i = 0;
        while (i + 4 <= data.length) {
            if ((data[i] & 0xFF) != 0x55 || (data[i + 1] & 0xFF) != 0x55) {
                i++;
                continue;
            }
            int len = data[i + 3] & 0xFF;
            int end = i + 4 + len + 3;
            if (end > data.length) {
                break;
            }
            if ((data[end - 2] & 0xFF) != 0xAA || (data[end - 1] & 0xFF) != 0xAA) {
                i++;
                continue;
            }
            int cmd = data[i + 2] & 0xFF;
            byte[] payload = new byte[len];
            System.arraycopy(data, i + 4, payload, 0, len);
            int check = cmd ^ len;
            for (byte b : payload) {
                check ^= b & 0xFF;
            }
            if ((check & 0xFF) == (data[end - 3] & 0xFF)) {
                handle(cmd, payload);
            }
            i = end;
        }
        byte[] rest = new byte[data.length - i];
        System.arraycopy(data, i, rest, 0, rest.length);
        return rest;
    }

    private synchronized void handle(int cmd, byte[] data) {
        if (cmd == failCommand) {
            failCommand = -1;
            reply(0xDB, failStatus);
            return;
        }
        switch (cmd) {
            case 0xC1: // connect / status check
                reply(0xC2, 1);
                break;
            case 0x40: // information query; type 8 is the model code
                if (data[0] == 8) {
                    reply(0x48, modelCode == 256 ? new byte[]{1} : new byte[]{(byte) (modelCode >> 8), (byte) modelCode});
                } else {
                    reply(0x00, 1);
                }
                break;
            case 0x21: // density
                reply(0x31, 1);
                break;
            case 0x23: // label (gap) type
                reply(0x33, 1);
                break;
            case 0x01: // total start
                reply(0x02, 1);
                break;
            case 0xE3: // page start
                rows.clear();
                ackedBlocks = 0;
                reply(0xE4, 1);
                break;
            case 0x13: // page height in rows
                pageHeight = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                reply(0x14, 1);
                break;
            case 0x83:
            case 0x84:
            case 0x85:
                receiveRows(cmd, data);
                break;
            case 0x86: // the host asks again for a block's acknowledgement
                reply(0xD3, new byte[]{data[0], data[1], 1});
                break;
            case 0xF3: // page end
                List<BitSet> page = new ArrayList<>();
                for (int y = 0; y < pageHeight; y++) {
                    page.add(y < rows.size() && rows.get(y) != null ? rows.get(y) : new BitSet());
                }
                pages.add(page);
                reply(0xF4, 1);
                break;
            case 0x03: // total end
                jobsEnded++;
                reply(0x04, 1);
                break;
            default: // not supported
                reply(0x00, 1);
                break;
        }
    }

    private void receiveRows(int cmd, byte[] data) {
        int row = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        BitSet bits = new BitSet();
        int repeat;
        if (cmd == 0x84) {
            repeat = data[2] & 0xFF;
        } else {
            repeat = data[5] & 0xFF;
            if (cmd == 0x83) {
                for (int k = 6; k + 1 < data.length; k += 2) {
                    bits.set(((data[k] & 0xFF) << 8) | (data[k + 1] & 0xFF));
                }
            } else {
                for (int k = 6; k < data.length; k++) {
                    for (int b = 0; b < 8; b++) {
                        if ((data[k] & (0x80 >> b)) != 0) {
                            bits.set((k - 6) * 8 + b);
                        }
                    }
                }
            }
        }
        for (int r = row; r < row + repeat; r++) {
            while (rows.size() <= r) {
                rows.add(null);
            }
            rows.set(r, (BitSet) bits.clone());
        }
        // a block of 200 rows is complete when its last row has come
        int last = row + repeat - 1;
        while ((ackedBlocks + 1) * 200 - 1 <= last) {
            ackedBlocks++;
            int ackRow = ackedBlocks * 200 - 1;
            reply(0xD3, new byte[]{(byte) (ackRow >> 8), (byte) ackRow, 1});
        }
    }

    private void reply(int cmd, int value) {
        reply(cmd, new byte[]{(byte) value});
    }

    private void reply(int cmd, byte[] data) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = 0x55;
        frame[1] = 0x55;
        frame[2] = (byte) cmd;
        frame[3] = (byte) data.length;
        int check = cmd ^ data.length;
        for (int k = 0; k < data.length; k++) {
            frame[4 + k] = data[k];
            check ^= data[k] & 0xFF;
        }
        frame[4 + data.length] = (byte) check;
        frame[5 + data.length] = (byte) 0xAA;
        frame[6 + data.length] = (byte) 0xAA;
        try {
            toHost.write(frame);
            toHost.flush();
        } catch (IOException e) {
            running = false;
        }
    }
}
