/*
 * Builds random 12-letter lowercase strings with java.util.Random.
 */
package com.jalnetec.app.activity.util;

import java.util.Random;

public final class JalnetecRandomGen {

    private static final String CHAR_LIST =
                    "abcdefghijklmnopqrstuvwxyz";

    private static final int RANDOM_STRING_LENGTH = 12;


    public static String generateRandomString(){

        StringBuffer randStr = new StringBuffer();

        // Each of the 12 rounds takes an index from 0 to 25 and appends that letter; for example,
        // 3 gives 'd'.
        for(int i=0; i<RANDOM_STRING_LENGTH; i++){

            int number = getRandomNumber();
            char ch = CHAR_LIST.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    /**
     * Returns a value from 0 to CHAR_LIST.length() minus one, so charAt never goes out of range.
     */
    public static int getRandomNumber() {

        Random randomGenerator = new Random();
        return randomGenerator.nextInt(CHAR_LIST.length());
    }

}
