/*
 * Draws 200 generated names, checks each is exactly 12 characters long, and checks that "a" and
 * "z" each turn up somewhere among the 2400 characters drawn.
 */
package com.jalnetec.app.activity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JalnetecRandomGenTest {

    @Test
    public void everyLetterCanAppear() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            String name = JalnetecRandomGen.generateRandomString();
            assertEquals(12, name.length());
            all.append(name);
        }
        assertTrue(all.indexOf("z") >= 0);
        assertTrue(all.indexOf("a") >= 0);
    }
}
