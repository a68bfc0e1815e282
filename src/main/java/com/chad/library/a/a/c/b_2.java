package com.chad.library.a.a.c;

import android.view.View;

/**
 * Second callback with the same adapter, view and position arguments as a_2.
 */
public interface b_2 {
	void a(com.chad.library.a.a.b_2 adapter, View view, int position);
}
