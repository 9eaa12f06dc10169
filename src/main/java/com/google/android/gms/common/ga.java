package com.google.android.gms.common;

final class ga extends fj {
    ga(byte[] digest) {
        super(digest);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
