package com.vallavel.sdk.connect;

public final class R {
    public static final class string {
        public static final int network_error = com.vallavel.sdk.R.string.network_error;
        public static final int http_unknown = com.vallavel.sdk.R.string.http_unknown;
        public static final int timeout_error = com.vallavel.sdk.R.string.timeout_error;
        public static final int parse_error = com.vallavel.sdk.R.string.parse_error;
        public static final int ssl_error = com.vallavel.sdk.R.string.ssl_error;
    }
}
