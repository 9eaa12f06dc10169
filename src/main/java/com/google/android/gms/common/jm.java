package com.google.android.gms.common;

final class jm {
    static final j[] a = {
        new jn(j.a("")),
        new jo(j.a(""))
    };
}
