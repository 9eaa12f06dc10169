package com.google.android.gms.common;

final class jh extends fj {

    jh(byte[] inputBytes) {
        super(inputBytes);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
