package com.umeng.analytics.a;

import org.json.JSONObject;

final class c extends JSONObject {
	c(b report, a writer) {
	super();
	this.a = report;
	// Runs after a is set, so the writer sees a fully built object.
	writer.b(this);
		
}

final b a;
}
