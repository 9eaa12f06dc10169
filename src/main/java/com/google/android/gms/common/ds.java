package com.google.android.gms.common;

final class ds {
    static final j[] a = new j[]{new dt(j.a("")), new du(j.a(""))};
}
