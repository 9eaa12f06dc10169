package com.google.android.gms.common;

final class hk {
	static final j[] a =
		{
			new hl(j.a("")), new hm(j.a(""))
		};
}
