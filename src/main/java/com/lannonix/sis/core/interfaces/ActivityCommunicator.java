/*
 * Single-method callback that receives one string value.
 */
package com.lannonix.sis.core.interfaces;

public interface ActivityCommunicator {

    void passDataToActivity(String data);
}
