package com.google.android.gms.common;

final class n {
    static final j[] a = new j[]{new o(j.a("")), new p(j.a(""))};
}
