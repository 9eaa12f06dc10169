package com.google.android.gms.common;

final class hv {
    static final j[] a = {
        new hw(j.a("")),
        new hx(j.a(""))
    };
}
