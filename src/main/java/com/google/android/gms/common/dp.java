package com.google.android.gms.common;

final class dp {
    static final j[] a = new j[]{new dq(j.a("")), new dr(j.a(""))};
}
