package com.google.android.gms.common;

final class hn {
	static final j[] a =
		{
			new ho(j.a("")), new hp(j.a(""))
		};
}
