/*
 * Stand-in for the Easemob chat SDK's event listener (the chat service cannot be had here).
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
