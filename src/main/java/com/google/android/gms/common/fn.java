package com.google.android.gms.common;

final class fn extends fj {
    fn(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
