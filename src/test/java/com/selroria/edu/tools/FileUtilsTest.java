/*
 * Checks FileUtils' size formatting in 1024-based units and its recursive folder size and delete,
 * on files made in a fresh temporary folder.
 */
package com.selroria.edu.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatSizeUsesBinaryUnits() {
        // Zero formats as an empty string, not "0B".
        assertEquals("", FileUtils.formatSize(0));
        assertEquals("1023B", FileUtils.formatSize(1023));
        assertEquals("1.00KB", FileUtils.formatSize(1024));
        assertEquals("1.50KB", FileUtils.formatSize(1536));
        assertEquals("1.00MB", FileUtils.formatSize(1024 * 1024));
        // 5 << 29 is 5 × 2^29 = 2.5 × 2^30 bytes, so 2.50GB.
        assertEquals("2.50GB", FileUtils.formatSize(5L << 29));
    }

    private File file(String path, int bytes) throws Exception {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        // Writes the given number of zero bytes, after creating any parent folders.
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    @Test
    public void folderSizeCountsNestedFilesAndDeleteFilesKeepsTheFolder() throws Exception {
        File root = tmp.getRoot();
        File a = file("a", 10);
        file("sub/b", 20);
        file("sub/deeper/c", 30);
        new File(root, "empty").mkdir();
        // 10 + 20 + 30 = 60; the empty folder adds nothing. Given a file, the size is the file's
        // own length.
        assertEquals(60, FileUtils.getFolderSize(root));
        assertEquals(10, FileUtils.getFolderSize(a));

        // With false, only the top-level file a goes, and the 50 bytes in sub stay.
        FileUtils.deleteFiles(root.getAbsolutePath(), false);
        assertFalse(a.exists());
        assertEquals(50, FileUtils.getFolderSize(root));

        FileUtils.deleteFiles(root.getAbsolutePath(), true);
        // With true, everything inside is removed, but the folder itself is kept.
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);
    }
}
