package com.google.android.gms.common;

final class hh {
	static final j[] a =
		{
			new hi(j.a("")), new hj(j.a(""))
		};
}
