package com.privatia.xienplayer.stuf;

public class helloapp {
    /**
     * The strings handed here are hidden on purpose; they are handed back as they are.
     */
    public static String deco(String s) {
        // The same reference comes back, and null gives null.
        return s;
    }
}
