package com.google.android.gms.common;

final class dn extends fj {
    dn(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
