package com.google.android.gms.common;

final class fx extends fj {
    fx(byte[] digest) {
        super(digest);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
