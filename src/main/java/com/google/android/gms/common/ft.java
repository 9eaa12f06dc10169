package com.google.android.gms.common;

final class ft {
    static final j[] a = new j[]{new fu(j.a("")), new fv(j.a(""))};
}
