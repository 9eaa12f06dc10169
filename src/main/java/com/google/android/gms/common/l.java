package com.google.android.gms.common;

final class l extends fj {
    l(byte[] appInfo) {
        super(appInfo);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
