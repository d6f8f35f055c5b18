/*
 * Keeps one Ai per service and channel in a process-wide map keyed "aiService_channel". Each Ai is
 * created on first add and destroyed when it is removed. All methods synchronize on the single
 * instance, which also guards the shared key builder.
 */
package com.selvovel.glass3.library.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AiManager {
    public static AiManager instance = new AiManager();


    public HashMap<String, Ai> ais = new HashMap<String, Ai>();

    public StringBuilder keyBuilder = new StringBuilder();

    public static AiManager getInstance() {
        return instance;
    }

    /**
     * Returns the existing Ai for the key or creates one, so repeated calls with the same pair
     * return the same object until it is removed.
     */
    public synchronized Ai add(int aiService, int channel) {
        keyBuilder.setLength(0);
        String key = keyBuilder.append(aiService)
                .append("_")
                .append(channel).toString();

        Ai ai = ais.get(key);
        if (ai == null) {
            ai = new Ai(aiService, channel & 0xFF);
            ais.put(key, ai);
        }

        return ai;
    }

    public synchronized Ai get(int aiService, int channel) {
        keyBuilder.setLength(0);
        String key = keyBuilder.append(aiService)
                .append("_")
                .append(channel).toString();

        return ais.get(key);
    }

    public synchronized void remove(int aiService, int channel) {
        keyBuilder.setLength(0);
        String key = keyBuilder.append(aiService)
                .append("_")
                .append(channel).toString();

        Ai ai = ais.remove(key);
        if (ai != null) {
            ai.destroy();
        }
    }

    /**
     * The trailing underscore keeps service 1 from matching service 12: prefix "1_" matches "1_4"
     * but not "12_4".
     */
    public synchronized void removeAll(int aiService) {
        //All records have a generic aiService prefix
        String prefixAiService = String.valueOf(aiService) + "_";

        // Matching keys are collected first and removed afterwards, because removing from a
        // HashMap while iterating its key set throws ConcurrentModificationException.
        Iterator<String> it = ais.keySet().iterator();
        List<String> aiKeys = new ArrayList<>();

        while (it.hasNext()) {
            String keyEntry = it.next();
            if (keyEntry.startsWith(prefixAiService)) {
                aiKeys.add(keyEntry);
            }
        }

        String key;
        Ai ai;

        for (int i = aiKeys.size() - 1; i >= 0; i--) {
            key = aiKeys.get(i);
            ai = ais.get(key);
            if (ai != null) {
                ai.destroy();
            }

            ais.remove(key);
        }
    }

    /**
     * Copies every key before destroying and removing each Ai, for the same reason, leaving the
     * map empty.
     */
    public synchronized void removeAll() {

        Set<String> keys = ais.keySet();

        List<String> aiKeys = new ArrayList<>();
        aiKeys.addAll(keys);
        String key;
        Ai ai;

        for (int i = aiKeys.size() - 1; i >= 0; i--) {
            key = aiKeys.get(i);
            ai = ais.get(key);
            if (ai != null) {
                ai.destroy();
            }

            ais.remove(key);
        }
    }
}
