/*
 * Process-wide registry that lazily creates one Audio per channel id and can free every native
 * handle at once.
 */
package com.selvovel.glass3.library.audio;

import android.util.SparseArray;

public class AudioManager {
    public SparseArray<Audio> mLists = new SparseArray<>();
    public static AudioManager instance = new AudioManager();

    public static synchronized AudioManager getInstance() {
        return instance;
    }

    /**
     * Frees native handles but leaves the entries in place, so later get and put calls return the
     * destroyed Audio, whose setAudioProfile returns -1.
     */
    public synchronized void destroy() {
        for (int i = mLists.size() - 1; i >= 0; i--) {
            Audio audio = mLists.valueAt(i);
            if (audio != null) {
                audio.destroy();
            }
        }
    }

    public synchronized Audio get(int channel) {
        return mLists.get(channel);
    }

    public synchronized Audio put(int channel) {
        Audio audio = get(channel);
        if (audio == null) {
            audio = new Audio();
            mLists.put(channel, audio);
        }
        return audio;
    }
}
