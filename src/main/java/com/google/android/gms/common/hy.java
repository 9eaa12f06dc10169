package com.google.android.gms.common;

final class hy {
    static final j[] a = {
        new hz(j.a("")),
        new ia(j.a(""))
    };
}
