package com.chad.library.a.a.b;

/**
 * Stand-in for an unserved RecyclerView adapter library (obfuscated names as the callers use
 * them): an item of a multi-type adapter, which reports its view type.
 */
public interface a_2 {
	int a();
}
