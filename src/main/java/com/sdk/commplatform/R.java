package com.sdk.commplatform;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f060000;
    }

    public static final class raw {
        public static final int channel = 0x7f050000;
        public static final int gamesdk = 0x7f050001;
        public static final int pt = 0x7f050002;
    }

}
