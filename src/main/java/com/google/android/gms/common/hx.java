package com.google.android.gms.common;

final class hx extends fj {
    hx(byte[] opaqueBytes) {
        super(opaqueBytes);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
