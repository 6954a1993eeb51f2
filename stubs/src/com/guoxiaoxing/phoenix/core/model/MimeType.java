/* Stand-in for com.github.guoxiaoxing:phoenix, which no reachable registry serves: media kinds. */
package com.guoxiaoxing.phoenix.core.model;

public class MimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
