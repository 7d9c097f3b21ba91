package com.lannonix.sis.core.interfaces;

/**
 * Callback with two separate string-receiving methods, semester1 and semester2.
 */
public interface RegisteredCreditsResponce {
        void semester1(String data);

        void semester2(String data);
    }
