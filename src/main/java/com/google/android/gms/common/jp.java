package com.google.android.gms.common;

final class jp {
    static final j[] a = {
        new jq(j.a("")),
        new jr(j.a(""))
    };
}
