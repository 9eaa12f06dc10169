package com.google.android.gms.common;

final class hs extends fj {
    hs(byte[] opaqueBytes) {
        super(opaqueBytes);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
