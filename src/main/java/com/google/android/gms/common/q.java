package com.google.android.gms.common;

final class q {
    static final j[] a = new j[]{new r(j.a("")), new s(j.a(""))};
}
