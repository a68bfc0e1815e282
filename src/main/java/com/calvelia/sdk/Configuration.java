/*
 * Turns an encrypted descriptor file on disk into a 16-byte key, an ordered list of segment names
 * with byte sizes, and the playlist text, and records the folder the file sits in. parse loads the
 * whole file and lets Native.decrypt report where the content starts. It then reads name and size
 * line pairs until a line starting with #EXTM3U, which begins the playlist text kept in m3u8. A
 * failure at any step throws.
 */
package com.calvelia.sdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class Configuration {
    byte[] key = new byte[16];
    String m3u8;

    List<Segment> segments = new ArrayList<>();
    String dir;

    static Configuration parse(String filename) throws Exception {
        Configuration configuration = new Configuration();
        FileInputStream fis = null;

        try {
            File file = new File(filename);
            fis = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            fis.read(data);

            // An offset of 0 counts as failure; otherwise the key and text are read from data at
            // that offset.
            int offset = Native.decrypt(data);
            if (offset == 0) {
                throw new Exception();
            }

            System.arraycopy(data, offset, configuration.key, 0, 16);

            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data, offset + 16, data.length)));
            reader.readLine(); // discard the first line.

            configuration.segments.clear();
            String line = reader.readLine();
            while (line != null) {
                if (line.startsWith("#EXTM3U")) {
                    break;
                }

                // A name with no size line after it, or a size that Long.parseLong rejects, ends
                // parsing with an exception.
                String size = reader.readLine();
                if (size == null) {
                    throw new Exception();
                }

                Segment segment = new Segment();
                segment.name = line;
                segment.size = Long.parseLong(size);
                configuration.segments.add(segment);
                line = reader.readLine();
            }

            StringBuilder builder = new StringBuilder();
            builder.append(line + "\n");

            line = reader.readLine();
            while (line != null) {
                builder.append(line + "\n");
                line = reader.readLine();
            }

            configuration.m3u8 = builder.toString();

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // dir keeps the trailing slash, so "/data/v/x.cfg" gives "/data/v/"; a name with no slash,
        // or one whose only slash is first, gives "/".
        int index = filename.lastIndexOf('/');
        if (index > 0) {
            configuration.dir = filename.substring(0, index + 1);
        } else {
            configuration.dir = "/";
        }

        return configuration;
    }

}
