package com.google.android.gms.common;

final class ka {
    static final j[] a = {
            new kb(j.a("")),
            new kc(j.a(""))
    };
}
