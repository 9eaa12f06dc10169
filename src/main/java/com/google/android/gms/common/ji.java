package com.google.android.gms.common;

final class ji extends fj {
    ji(byte[] cipher) {
        super(cipher);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
