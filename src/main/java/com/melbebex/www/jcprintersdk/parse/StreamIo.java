/*
 * Blocking request and reply over a pair of byte streams. sendAndReceive clears any pending input,
 * writes the command, and polls for about half a second for the first reply bytes. Once bytes
 * arrive, it waits until the available count stops changing and reads that many; if nothing
 * arrives, it tries again, up to five attempts. sendAndCheckOk and sendAndCheckOne build on it and
 * search the reply for a fixed text line.
 */
package com.melbebex.www.jcprintersdk.parse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字节流读写与响应等待
 * <p>封装发送指令、接收数据与超时处理</p>
 *
 */

public class StreamIo {

    /**
     * Sends the command from ResponseConfig.Commands.okResponseCommand and looks for the bytes of
     * "OK\r\n" anywhere in the reply; an IOException gives false.
     */
    public static boolean sendAndCheckOk(OutputStream outStream, InputStream inStream) {
        byte[] receivedData = null;
        try {
            receivedData = sendAndReceive(outStream, inStream, ResponseConfig.Commands.okResponseCommand());

            byte[] reader = "OK\r\n".getBytes(kotlin.text.Charsets.UTF_8);
            return ResponseMatcher.Decoder.containsSequence(receivedData, reader);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern with the caller's command, searching for "1 \r\n" including the space before
     * the line break.
     */
    public static boolean sendAndCheckOne(OutputStream outStream, InputStream inStream, byte[] command) {
        byte[] receivedData = null;
        try {
            receivedData = sendAndReceive(outStream, inStream, command);

            byte[] reader = "1 \r\n".getBytes(kotlin.text.Charsets.UTF_8);
            return ResponseMatcher.Decoder.containsSequence(receivedData, reader);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送指令并接收响应数据
     *
     * @param outStream 输出流
     * @param inStream  输入流
     * @param command   指令数据
     * @return 接收到的数据
     * @throws IOException IO异常
     */
    public static byte[] sendAndReceive(OutputStream outStream, InputStream inStream, byte[] command) throws IOException {
        // If none of the five attempts sees any input, this 20-byte array is returned. drainInput
        // zeroes it after each read, so the caller receives 20 zero bytes rather than null.
        byte[] readBytes = new byte[20];

        for (int i = 0; i < 5; i++) {
            // 清空输入流
            drainInput(inStream, readBytes);

            // 发送指令
            outStream.write(command);

            // 等待并接收响应，被中断时停止重试
            try {
                int available = 0;
                // Fifty checks 10 ms apart give about 500 ms per attempt before the input is
                // drained and the command is sent again.
                for (int j = 0; j < 50; j++) {
                    if (inStream.available() > 0) {
                        available = 1;
                        break;
                    }
                    Thread.sleep(10);
                }

                if (available != 0) {
                    int currentAvailable = inStream.available();
                    // 等待可读字节数稳定后一次读出
                    while (true) {
                        Thread.sleep(50);
                        if (inStream.available() == currentAvailable) {
                            readBytes = new byte[currentAvailable];
                            inStream.read(readBytes);
                            return readBytes;
                        }
                        currentAvailable = inStream.available();
                    }
                }
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again. No further attempts are made.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return readBytes;
            }
        }

        return readBytes;
    }

    public static void writeBytes(OutputStream outputStream, byte[] bytes) throws IOException {
        outputStream.write(bytes);
    }

    /**
     * 清空InputStream中的所有数据
     *
     * @param inStream InputStream对象
     * @param readBuf  用于读取数据的缓冲区
     * @return 清空后的缓冲区
     */
    private static byte[] drainInput(InputStream inStream, byte[] readBuf) throws IOException {
        // Reads in chunks the size of readBuf and zeroes it after each chunk, so the buffer is all
        // zeros when the method returns.
        while (inStream.available() > 0) {
            inStream.read(readBuf);
            for (int i = 0; i < readBuf.length; i++) {
                readBuf[i] = (byte) 0;
            }
        }
        return readBuf;
    }
}
