package com.selvovel.glxss.common.memory;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A frame buffer shared between a service and its clients: a file of fixed length in the app's files
 * folder, read and written like a MemoryFile (buffer, source offset, destination offset, count).
 */
public class SharedMemoryController {

    private final SharedMemoryDescriptor descriptor;
    private RandomAccessFile file;

    /**
     * Creates the buffer; when its file can not be made, reads and writes fail with an IOException.
     */
    public SharedMemoryController(Context context, String name, int length) {
        File backing = new File(new File(context.getFilesDir(), "shared_memory"), name);
        descriptor = new SharedMemoryDescriptor(backing.getAbsolutePath(), length);
        try {
            File dir = backing.getParentFile();
            if (dir.isDirectory() || dir.mkdirs()) {
                file = new RandomAccessFile(backing, "rw");
                file.setLength(length);
            }
        } catch (IOException e) {
            close();
        }
    }

    private SharedMemoryController(SharedMemoryDescriptor descriptor) {
        this.descriptor = descriptor;
        try {
            this.file = new RandomAccessFile(descriptor.path, "rw");
        } catch (IOException e) {
            this.file = null;
        }
    }

    public static SharedMemoryController openShareMemory(Context context, SharedMemoryDescriptor descriptor) {
        return new SharedMemoryController(descriptor);
    }

    private RandomAccessFile file() throws IOException {
        if (file == null) {
            throw new IOException("shared memory " + descriptor.path + " is not open");
        }
        return file;
    }

    public SharedMemoryDescriptor getSharedMemoryDescriptor() {
        return descriptor;
    }

    public int getSharedMemoryFileLength() {
        return descriptor.length;
    }

    public synchronized void write(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        file().seek(destOffset);
        file.write(buffer, srcOffset, count);
    }

    public synchronized int read(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        file().seek(srcOffset);
        return file.read(buffer, destOffset, Math.min(count, buffer.length - destOffset));
    }

    public synchronized void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
