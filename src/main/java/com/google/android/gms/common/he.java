package com.google.android.gms.common;

final class he {
	static final j[] a =
		{
			new hf(j.a("")), new hg(j.a(""))
		};
}
