package com.google.android.gms.common;

final class jx {
    static final j[] a = {
            new jy(j.a("")),
            new jz(j.a(""))
    };
}
