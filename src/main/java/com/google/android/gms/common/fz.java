package com.google.android.gms.common;

final class fz {
    static final j[] a = {new ga(j.a("")), new gb(j.a(""))};
}
