package com.google.android.gms.common;

final class ho extends fj {
    ho(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
