package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

final class j extends JSONObject {
	j(i owner, g editor) throws JSONException{
		super();
		this.a = owner;
		// Called last, once a is assigned, so the editor receives a complete object.
		editor.b(this);
		
	}
	
	final  i  a;
}
