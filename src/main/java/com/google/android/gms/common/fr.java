package com.google.android.gms.common;

final class fr extends fj {
    fr(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
