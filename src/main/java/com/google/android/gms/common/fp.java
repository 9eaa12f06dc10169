package com.google.android.gms.common;

final class fp {
    static final j[] a = new j[]{new fq(j.a("")), new fr(j.a("")), new fs(j.a(""))};
}
