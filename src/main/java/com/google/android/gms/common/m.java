package com.google.android.gms.common;

final class m extends fj {
    m(byte[] certificate) {
        super(certificate);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
