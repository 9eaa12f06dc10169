package com.google.android.gms.common;

final class js {
    static final j[] a = {
            new jt(j.a(""))
    };
}
