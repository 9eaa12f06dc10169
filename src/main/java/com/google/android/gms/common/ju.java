package com.google.android.gms.common;

final class ju {
    static final j[] a = {
            new jv(j.a("")),
            new jw(j.a(""))
    };
}
