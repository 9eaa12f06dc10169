package com.google.android.gms.common;

final class hr extends fj {
    hr(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
