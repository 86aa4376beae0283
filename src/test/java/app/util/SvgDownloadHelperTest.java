/*
 * Checks that prepareSvgResources unpacks a picture's zip, found at PathManager's game-res path,
 * into separate folders chosen by each entry's ending. isAssetComplete is checked before and after
 * unpacking. pack writes every entry with its own name as content, so reading a target file back
 * shows which entry landed there. PathManager's folders last for the whole run, so each test
 * starts with deleteAssets.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtafen.zaldelia.paint.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadHelper;

/** Unpacking a picture's package into the folders the paint screen reads. */
@RunWith(RobolectricTestRunner.class)
public class SvgDownloadHelperTest {

    /**
     * Creates the parent folders first, because the zip path's folder may not exist yet.
     */
    private static void pack(String name, String... entries) throws Exception {
        File zip = new File(PathManager.getGameResZipPath(MainApplication.getContext(), name));
        zip.getParentFile().mkdirs();
        // Try-with-resources closes the stream, which writes the zip's central directory; without
        // that the archive could not be read back.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void eachFileGoesToItsFolderByItsEnding() throws Exception {
        // PathManager's folders are the first test application's for the whole run.
        DownloadHelper.deleteAssets("pic");
        // "pic-color.webp" also ends in .webp, so the asserts below show it goes to the color
        // folder and not the index folder. "notes.txt" has no expected folder and does not stop
        // the asset from being complete.
        pack("pic", "pic.svg", "pic.csv", "pic.webp", "pic-color.webp", "notes.txt");
        assertFalse(DownloadHelper.isAssetComplete("pic"));

        SvgDownloadHelper.INSTANCE.prepareSvgResources("pic");

        assertTrue(DownloadHelper.isAssetComplete("pic"));
        assertEquals("pic.svg", read(PathManager.getCoverSvgFile("pic.svg")));
        assertEquals("pic.csv", read(PathManager.getConfigFile("pic.csv")));
        assertEquals("pic.webp", read(PathManager.getIndexFile("pic.webp")));
        assertEquals("pic-color.webp", read(PathManager.getColorFile("pic-color.webp")));
    }

    @Test
    public void filesAlreadyThereAreKeptAndEntriesOutsideThePackageSkipped() throws Exception {
        // PathManager's folders are the first test application's for the whole run.
        DownloadHelper.deleteAssets("pic");
        // A cover file written before unpacking must survive, since files already present are not
        // overwritten.
        Files.write(new File(PathManager.getCoverSvgFile("pic.svg")).toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // "../../pic.csv" resolves outside the package folder and must not be written. With no csv
        // and no color file unpacked, the asset stays incomplete.
        pack("pic", "../../pic.csv", "pic.svg", "pic.webp");

        SvgDownloadHelper.INSTANCE.prepareSvgResources("pic");

        assertEquals("kept", read(PathManager.getCoverSvgFile("pic.svg")));
        assertEquals("pic.webp", read(PathManager.getIndexFile("pic.webp")));
        assertFalse(new File(PathManager.getConfigFile("pic.csv")).exists());
        assertFalse(DownloadHelper.isAssetComplete("pic"));
    }
}
