package com.google.android.gms.common;

final class jj {
    static final j[] a = {
        new jk(j.a("")),
        new jl(j.a(""))
    };
}
