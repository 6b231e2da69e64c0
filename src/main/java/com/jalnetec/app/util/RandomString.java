/*
 * Produces random strings of a fixed length, drawing each character on its own from a symbol
 * alphabet with the supplied Random.
 */
package com.jalnetec.app.util;

import java.util.Random;

public class RandomString {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Random random;
    private final char[] symbols;
    private final char[] buf;

    /** An empty symbols string means letters and digits. */
    public RandomString(int length, Random random, String symbols) {
        this.random = random;
        this.symbols = (symbols.isEmpty() ? ALPHANUMERIC : symbols).toCharArray();
        this.buf = new char[length];
    }

    /**
     * Each call overwrites the one shared buffer and then copies it into a new String, so earlier
     * results are not changed.
     */
    public String nextString() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = symbols[random.nextInt(symbols.length)];
        }
        return new String(buf);
    }
}
