package com.google.android.gms.common;

final class do_ extends fj {
    do_(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] b() {
        return j.a("");
    }
}
