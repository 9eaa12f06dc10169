package com.google.android.gms.common;

final class fy extends fj {
    fy(byte[] digest) {
        super(digest);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
