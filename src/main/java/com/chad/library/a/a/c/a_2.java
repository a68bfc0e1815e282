package com.chad.library.a.a.c;

import android.view.View;

/**
 * Callback that receives the adapter, the view and the item position.
 */
public interface a_2 {
	void a(com.chad.library.a.a.b_2 adapter, View view, int position);
}
