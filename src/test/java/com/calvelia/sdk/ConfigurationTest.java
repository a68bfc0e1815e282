/*
 * Tests Configuration.parse against descriptor files written into a temporary folder. descriptor()
 * writes Native.MAGIC, then a 16-byte key, then text made of a header line, a name and size line
 * pair for each segment, and a playlist. The first test checks that each part is read back. The
 * second test expects an exception for a segment with no size, for a size that is not a number,
 * and for a file with no magic prefix.
 */
package com.calvelia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sixteen ASCII bytes, which is the key length for the AES-128 method named in the playlist
     * text.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    private String descriptor(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Native.MAGIC);
        out.write(KEY);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        File file = new File(tmp.getRoot(), "lesson.96ke");
        Files.write(file.toPath(), out.toByteArray());
        return file.getAbsolutePath();
    }

    @Test
    public void parseReadsKeySegmentsAndPlaylist() throws Exception {
        // Two pairs, seg0.ts with 188 and seg1.ts with 94, come before the #EXTM3U line; the
        // assertions below expect everything from that line on to be the playlist.
        String path = descriptor("header\nseg0.ts\n188\nseg1.ts\n94\n#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k\"\nseg0.ts\n");
        Configuration c = Configuration.parse(path);
        assertArrayEquals(KEY, c.key);
        assertEquals(2, c.segments.size());
        assertEquals("seg1.ts", c.segments.get(1).name);
        assertEquals(94, c.segments.get(1).size);
        assertEquals("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k\"\nseg0.ts\n", c.m3u8);
        // dir is the folder that holds the descriptor, and it ends with a "/".
        assertEquals(tmp.getRoot().getAbsolutePath() + "/", c.dir);
    }

    @Test
    public void parseRejectsBadDescriptors() throws Exception {
        // The first text ends after a segment name that has no size; the second gives "big" as the
        // size.
        String[] bad = {"header\nseg0.ts\n", "header\nseg0.ts\nbig\n#EXTM3U\n"};
        for (String text : bad) {
            try {
                Configuration.parse(descriptor(text));
                fail("accepted " + text);
            } catch (Exception expected) {
            }
        }
        // This file lacks the magic prefix and key, so it is expected not to parse.
        File plain = tmp.newFile("plain.96ke");
        Files.write(plain.toPath(), "not a descriptor at all".getBytes(StandardCharsets.US_ASCII));
        try {
            Configuration.parse(plain.getAbsolutePath());
            fail("accepted an undecryptable file");
        } catch (Exception expected) {
        }
    }
}
