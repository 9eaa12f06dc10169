package com.google.android.gms.common;

final class hq {
    static final j[] a;

    static {
        j[] entries = new j[2];
        entries[0] = new hr(j.a(""));
        entries[1] = new hs(j.a(""));
        a = entries;
    }
}
