package com.google.android.gms.common;

final class jq extends fj {
    jq(byte[] cipher) {
        super(cipher);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
