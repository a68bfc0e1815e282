package com.chad.library.a.a;

import java.util.List;

/**
 * Stand-in for an unserved RecyclerView adapter library (obfuscated names as the callers use
 * them): the adapter with the plain row holder c_2.
 */
public abstract class e<T> extends b_2<T, c_2> {

	public e(int layoutResId, List<T> data) {
		super(layoutResId, data);
	}
}
