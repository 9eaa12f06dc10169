package com.google.android.gms.common;

final class r extends fj {
    r(byte[] certificate) {
        super(certificate);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
