package com.google.android.gms.common;

final class fw {
    static final j[] a = new j[]{new fx(j.a("")), new fy(j.a(""))};
}
