package com.google.android.gms.common;

final class k {
    static final j[] a = {
            new l(j.a("")),
            new m(j.a(""))
    };
}
