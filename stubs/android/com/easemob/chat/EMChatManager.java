/*
 * Stand-in for the Easemob chat SDK's chat manager (the chat service cannot be had here): it
 * keeps the registered listeners; no message ever arrives from outside, only one that a test
 * itself hands to receive(..).
 */
package com.easemob.chat;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    /** Delivers a new message to every listener registered for EventNewMessage. */
    public void receive(EMMessage message) {
        List<EMEventListener> to = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
                if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
                    to.add(e.getKey());
                }
            }
        }
        for (EMEventListener l : to) {
            l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
        }
    }
}
