/*
 * Exercises the file helpers on real files under the app's files and cache folders: writing,
 * appending, zipping, unzipping, clearing app folders, downloading from the stub town server and
 * deleting trees. Each test builds its files with the private file helper, then checks the results
 * through HelpersIO.readFile and plain File calls. Success is reported as null by unzip and
 * downloadFile, and as true by zip.
 */
package com.pelvito.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.pelvito.core.core.helpers.HelpersIO;
import com.pelvito.core.core.helpers.HelpersZip;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** HelpersIO and HelpersZip; downloads come from the stub town server. */
public class HelpersIOTest extends TownTestBase {

    private final HelpersIO io = HelpersIO.getInstance();
    private final Context context = App.getContext();

    /**
     * Creates the folder and all its parents under filesDir and writes one byte, so the file
     * surely exists; callers overwrite it when its content matters.
     */
    private File file(String folder, String name) throws Exception {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        io.writeBytesArrayToFile(file, new byte[]{1}, false);
        return file;
    }

    @Test
    public void zipThenUnzipGivesTheSameBytesMakesMissingFoldersAndSkipsEntriesOutsideTheTarget() throws Exception {
        File a = file("src", "a.txt");
        io.writeBytesArrayToFile(a, "hola".getBytes(), false);
        // The append flag is true, so the file ends as "hola món", the bytes compared after the
        // unzip.
        io.writeBytesArrayToFile(a, " món".getBytes(), true);
        String zip = a.getParent() + "/a.zip";
        // A missing path among the inputs does not make zip fail; it still returns true.
        assertTrue(HelpersZip.getInstance().zip(new String[]{a.getPath(), a.getParent() + "/missing"}, zip));
        String out = context.getFilesDir() + "/out/x";
        assertNull(HelpersZip.getInstance().unzip(zip, out));
        assertArrayEquals("hola món".getBytes(), io.readFile(out + "/a.txt"));

        // Rewrites the same zip with one entry climbing out of the target through "../" and one
        // inside it. Unzip still succeeds: it writes sub/b.txt, making its missing folder, and
        // out/escaped.txt stays absent.
        try (ZipOutputStream evil = new ZipOutputStream(new FileOutputStream(zip))) {
            evil.putNextEntry(new ZipEntry("../escaped.txt"));
            evil.write(1);
            evil.putNextEntry(new ZipEntry("sub/b.txt"));
            evil.write(2);
        }
        assertNull(HelpersZip.getInstance().unzip(zip, out));
        assertFalse(new File(context.getFilesDir(), "out/escaped.txt").exists());
        assertArrayEquals(new byte[]{2}, io.readFile(out + "/sub/b.txt"));
    }

    @Test
    public void clearAllFilesAppEmptiesSplashImagesCoversAndCache() throws Exception {
        file("splash", "20221001");
        file("portadas", "p.jpg");
        File cached = new File(context.getCacheDir(), "c");
        io.writeBytesArrayToFile(cached, new byte[]{1}, false);

        // The splash folder itself stays, emptied, while the covers folder is removed whole and
        // the cache file is deleted.
        io.clearAllFilesApp(context);
        assertEquals(0, new File(context.getFilesDir(), "splash").list().length);
        assertFalse(new File(context.getFilesDir(), "portadas").exists());
        assertFalse(cached.exists());
    }

    @Test
    public void downloadWritesTheServedBytesAndReturnsTheErrorOfABadUrl() throws Exception {
        String url = server.getUrl() + "/splash.png";
        String target = context.getFilesDir() + "/down/" + io.getFileNameFromUrl(url);
        // A null return means the download worked; the file name is taken from the URL, here
        // splash.png.
        assertNull(io.downloadFile(url, target));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/splash.png")), io.readFile(target));
        assertEquals("png", io.getExtension(target));
        // A bad URL is not thrown but returned, as a MalformedURLException.
        assertTrue(io.downloadFile("no url", target) instanceof MalformedURLException);
        // With these arguments, the first folder listed is the Documents folder inside filesDir.
        assertEquals(context.getFilesDir() + "/" + Environment.DIRECTORY_DOCUMENTS,
                io.getListDirectories(context, false, Environment.DIRECTORY_DOCUMENTS, true)[0]);
    }

    @Test
    public void removeFileOrDirectoryTakesOnlyDirectChildrenAndRemoveDirectoryRecursivelyTheTree() throws Exception {
        File g = file("tree", "g");
        File f = file("tree/sub", "f");
        File tree = g.getParentFile();
        // On a folder holding file g and folder sub, the direct file goes while sub and its file f
        // stay, and the call reports false.
        assertFalse(io.removeFileOrDirectory(tree.getPath()));
        assertFalse(g.exists());
        assertTrue(f.exists());

        assertTrue(io.removeDirectoryRecursively(tree));
        assertFalse(tree.exists());
        // A second removal of a folder that is already gone reports false.
        assertFalse(io.removeDirectoryRecursively(tree));
    }
}
