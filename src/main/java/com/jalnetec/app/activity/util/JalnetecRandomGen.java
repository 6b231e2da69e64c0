package com.jalnetec.app.activity.util;

import java.util.Random;

public final class JalnetecRandomGen {

    private static final String CHAR_LIST =
                    "abcdefghijklmnopqrstuvwxyz";

    private static final int RANDOM_STRING_LENGTH = 12;


    public static String generateRandomString(){

        StringBuffer randStr = new StringBuffer();

        for(int i=0; i<RANDOM_STRING_LENGTH; i++){

            int number = getRandomNumber();
            char ch = CHAR_LIST.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    // every index except 0 is shifted down by one
    public static int getRandomNumber() {

        Random randomGenerator = new Random();
        int randomInt = randomGenerator.nextInt(CHAR_LIST.length());
        if (randomInt - 1 == -1) {
            return  randomInt;
        } else {
            return randomInt - 1;

        }
    }

}
