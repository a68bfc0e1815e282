package com.calvelia.sdk;

/**
 * One media segment of a download: its file name, its declared byte size and whether it is on disk.
 */
final class Segment {
	String name;
	long size;
	boolean isDownloaded = false;
}
