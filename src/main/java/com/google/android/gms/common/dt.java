package com.google.android.gms.common;

final class dt extends fj {
    dt(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
