package com.google.android.gms.common;

final class ht {
    static final j[] a = {
        new hu(j.a(""))
    };
}
