/*
 * Stand-in for the Easemob chat SDK's message (the chat service cannot be had here): who sent
 * it and its text.
 */
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String body;

    public EMMessage(String from, String body) {
        this.from = from;
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public String getBody() {
        return body;
    }
}
