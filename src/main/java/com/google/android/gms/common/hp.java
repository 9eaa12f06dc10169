package com.google.android.gms.common;

final class hp extends fj {
    hp(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
