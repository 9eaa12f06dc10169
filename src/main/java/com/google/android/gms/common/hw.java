package com.google.android.gms.common;

final class hw extends fj {
    hw(byte[] opaqueBytes) {
        super(opaqueBytes);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
