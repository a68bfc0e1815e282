/*
 * A local NanoHTTPD server that serves a download folder as an HLS playlist with its key and
 * segments. An .m3u8 request loads the Configuration from the first .96ke file in the folder named
 * by its Base64 path and stores it in a field. Later .key and .ts requests read that stored
 * Configuration. Any other request, and any exception, falls through to super.serve.
 */
package com.calvelia.sdk;

import android.util.Base64;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

final class HttpServer extends NanoHTTPD {
	private Configuration configuration = null;
	
	HttpServer() {
		// Port 0 lets the system choose a free port, which is read back with getListeningPort.
		super(0);
	}
	
	@Deprecated
	@Override
	public Response serve(IHTTPSession session) {
		try {
			String uri = session.getUri();
			if (uri.endsWith(".key")) {
				return newFixedLengthResponse(Status.OK, "text/plain", new ByteArrayInputStream(configuration.key), configuration.key.length);
			} else if(uri.endsWith(".ts")) {
				File file = new File(configuration.dir + uri);
				// The file is served only if its canonical path lies under the configured dir.
				if (isInside(new File(configuration.dir), file)) {
					// the response streams the file, so it must stay open here
					return newFixedLengthResponse(Status.OK, "video/MP2T", new FileInputStream(file), file.length());
				}
			} else if(uri.endsWith(".m3u8")) {
				// Removes the leading slash and the five characters of ".m3u8".
				String encodedDir = uri.substring(1, uri.length() - 5);
				String dir = new String(Base64.decode(encodedDir, Base64.DEFAULT), "UTF-8");
				File[] files = new File(dir).listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.getName().endsWith(".96ke");
					}
				});
				if (files.length > 0 && isInside(new File(DownloadManager.downloadDir), files[0])) {
					configuration = Configuration.parse(files[0].getAbsolutePath());
					// Every URI="..." attribute is pointed at this server's /file.key, which the
					// .key branch answers with the stored key bytes.
					String m3u8 = configuration.m3u8.replaceAll("URI=\"[^\"]+\"", String.format("URI=\"http://localhost:%d/file.key\"", getListeningPort()));
					return newFixedLengthResponse(Status.OK, "application/x-mpegURL", m3u8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.serve(session);
	}
	
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The added separator stops a sibling such as "/data/dl2" from matching the base
		// "/data/dl".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.startsWith(prefix);
	}
}
