package com.calvelia.sdk;

import java.nio.charset.Charset;

/**
 * Stand-in for the SDK's native library, which can't be had here. It holds no cipher: it reads
 * descriptors in this project's own plain layout, "96KE" followed by the 16-byte key and the text,
 * as the video host stand-in (stubs/server) writes them.
 */
final class Native {
	static final byte[] MAGIC = "96KE".getBytes(Charset.forName("US-ASCII"));

	private Native() {
	}

	/**
	 * Returns the offset of the 16-byte key, or 0 when the data is not such a descriptor.
	 */
	static int decrypt(byte[] data) {
		if (data == null || data.length < MAGIC.length + 16) {
			return 0;
		}
		for (int i = 0; i < MAGIC.length; i++) {
			if (data[i] != MAGIC[i]) {
				return 0;
			}
		}
		return MAGIC.length;
	}
}
