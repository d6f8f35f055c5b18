/*
 * Settings holder for the client's message buffer; by default it is disabled with size 5000.
 */
package com.selvovel.im.imservice.client;

public final class BufferOptions {
    public int bufferSize = 5000;

    public boolean bufferEnabled = false;

    public boolean persistBuffer = false;

    public boolean deleteOldestMessages = false;
}
