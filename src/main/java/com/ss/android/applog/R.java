package com.ss.android.applog;

public final class R {
    public static final class string {
        public static final int app_name=2131296258;

        public static final int just_now=2131296391;

        public static final int minutes_ago=2131296404;
        public static final int hours_ago=2131296390;
    }
}
