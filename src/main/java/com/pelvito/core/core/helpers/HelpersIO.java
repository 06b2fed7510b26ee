/*
 * Provides file-system helpers through one lazily created shared instance: directory listing and
 * deletion, folder creation, byte-level reads and writes, and a blocking HTTP download to a local
 * file. Several methods build on each other. downloadFile creates the parent folder through
 * createFolderIfNecesary before writing. clearCache hands the deletion to
 * removeDirectoryRecursively, and clearAllFilesApp calls clearCache. Most failures come back as
 * return values: downloadFile returns the caught exception, clearCache returns false and
 * clearAllFilesApp swallows errors. readFile, readInputStreamToBytesArray and
 * writeBytesArrayToFile let their exceptions reach the caller.
 */
package com.pelvito.core.core.helpers;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HelpersIO {

    /**
     * Public alias of the platform's documents directory name, usable as the type argument of
     * getListDirectories.
     */
    public static final String __DIRECTORIO_DOCUMENTOS__ = Environment.DIRECTORY_DOCUMENTS;
    private static volatile HelpersIO instance = null;

    // constructor
    private HelpersIO() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HelpersIO getInstance() {
        if (instance == null) {
            instance = new HelpersIO();
        }

        return instance;
    }

    /** Eliminar todos los ficheros de un directorio */
    public void cleanDirectory(String directory) {
        // A null path is ignored. Only direct children are deleted, so a non-empty subfolder
        // survives because File.delete fails on it.
        if (directory == null) return;

        File dir = new File(directory);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                File tmpFile = new File(dir, child);
                tmpFile.delete();
            }
        }
    }

    /**
     * Clears splash images, cover images and both caches in that order. Any exception silently
     * skips the remaining steps, so a failure in the first step leaves the caches untouched.
     */
    public void clearAllFilesApp(Context context) {
        try {
            HelpersSplashImage.getInstance().removeAllSplashImage(context);
            HelpersPortada.removeAllPortadas();
            clearCache(context);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false only when an exception is thrown. The boolean results of the two deletions are
     * ignored, so true does not mean everything was removed.
     */
    public boolean clearCache(Context context) {
        try {
            removeDirectoryRecursively(context.getCacheDir());
            removeDirectoryRecursively(context.getExternalCacheDir());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when the folder already existed or mkdirs created it together with any missing
     * parents.
     */
    public boolean createFolderIfNecesary(String sDir) {
        File file = new File(String.valueOf(sDir));
        boolean response = file.exists();
        if (!response) {
            response = file.mkdirs();
        }
        return response;
    }

    public boolean existFile(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Synchronized on the shared instance, so only one download runs at a time. The output file is
     * opened without append, so an existing file is replaced.
     */
    public synchronized Exception downloadFile(String url, String fileName) {
        /*
         * Exception será null si todo ha ido bien Se devolverá la excepción en
         * caso contrario
         */
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();

            c.connect();
            InputStream in = c.getInputStream();
            byte[] buffer = new byte[4096];

            // Se comprueba que exista el directorio de destino, y de lo
            // contrario se crea
            File outputFile = new File(fileName);
            // getAbsoluteFile comes first so that a bare name such as "a.bin" still yields a
            // parent directory to create.
            String directory = outputFile.getAbsoluteFile().getParentFile().getAbsolutePath();
            createFolderIfNecesary(directory);

            // Se escribe el fichero
            FileOutputStream fos = new FileOutputStream(outputFile, false);
            int len1;
            // The loop stops at the end of the stream, where read returns -1.
            while ((len1 = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();

            // Se finaliza correctamente el método
            return null;

        } catch (Exception e) {
            return e;
        }

    }

    /**
     * Builds the list of candidate storage roots. Index 0 is always the internal files directory,
     * with "/" plus type appended when addTypeToRootDirectory is set. The app-specific external
     * directories for type follow, requested only when external storage is writable
     * (fileMustExist) or readable (otherwise).
     */
    public String[] getListDirectories(Context context, boolean fileMustExist, String type, boolean addTypeToRootDirectory) {
        File[] listdir = null;
        if ((fileMustExist && isExternalStorageWritable()) || (!fileMustExist && isExternalStorageReadable())) {
            listdir = ContextCompat
                    .getExternalFilesDirs(context,
                            type);
        }

        String[] listDirectories;

        if (listdir != null) {
            // The array has one slot per external entry plus the internal one, but null entries
            // are skipped, so trailing slots stay null. For example, two external volumes with one
            // unavailable give three slots with the last one null.
            listDirectories = new String[listdir.length + 1];
            int index = 1;
            listDirectories[0] = context
                    .getFilesDir().getAbsolutePath() + (addTypeToRootDirectory ? "/" + type : "");
            for (File directory : listdir) {
                if (directory != null) {
                    listDirectories[index] = directory.getAbsolutePath();
                    index++;
                }
            }
        } else {
            listDirectories = new String[1];
            listDirectories[0] = context
                    .getFilesDir().getAbsolutePath() + (addTypeToRootDirectory ? "/" + type : "");
        }

        return listDirectories;
    }

    /**
     * Derives the extension from the URL text alone, without any network access.
     */
    public String getExtension(String fileUrl) {
        return MimeTypeMap.getFileExtensionFromUrl(fileUrl);
    }

    public String getFileNameFromUrl(String fileUrl) {
        return URLUtil.guessFileName(fileUrl, null, null);
    }

    /**
     * Returns entry names rather than full paths, or null when the path is not a directory.
     */
    String[] getFilesDirectory(String directory) {
        File dir = new File(directory);
        return dir.list();
    }

    /**
     * Media mounted read-only counts as readable but not as writable.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Devuelve el fichero como un array de bytes
     */
    public byte[] readFile(String filename) throws Exception {
        // Creamos el objeto File con la ruta especificada
        File fichero = new File(filename);
        // Creamos el array de bytes con el tamano del fichero
        byte[] buffer = new byte[(int) fichero.length()];

        // Creamos un BufferedInputStream con el FileInputStream del fichero, para luego leer
        BufferedInputStream buffin = new BufferedInputStream(
                new FileInputStream(fichero));
        // Leemos el contenido del fichero
        buffin.read(buffer, 0, buffer.length);
        // Cerramos el BufferedInputStream
        buffin.close();

        // Devolvemos el array de bytes con el contenido del fichero
        return buffer;
    }

    /**
     * Reads into memory until the end of the stream. The stream is not closed here, so the caller
     * keeps ownership of it.
     */
    public byte[] readInputStreamToBytesArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len;

        // read bytes from the input stream and store them in buffer
        while ((len = inputStream.read(buffer)) != -1) {
            // write bytes from the buffer into output stream
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    /**
     * Depth-first: children go before their parent because File.delete only removes empty
     * directories. The first failing child stops the walk with false and leaves the rest in place.
     * A null or missing path also returns false.
     */
    public boolean removeDirectoryRecursively(File directory) {
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            for (String child : children) {
                boolean success = removeDirectoryRecursively(new File(directory, child));
                if (!success) {
                    return false;
                }
            }
            return directory.delete();
        } else if (directory != null && directory.isFile()) {
            return directory.delete();
        } else {
            return false;
        }
    }

    /**
     * Eliminar un fichero que se le pase como path
     *
     * @param path
     *            es la ruta del fichero o directorio
     */
    public boolean removeFileOrDirectory(String path) {
        // Only one level of children is deleted, so the final delete of a directory returns false
        // while a non-empty subfolder remains. A plain file is simply deleted.
        File file = new File(path);

        if (file.isDirectory()) {
            String[] children = file.list();
            for (String child : children) {
                File tmpFile = new File(file, child);
                tmpFile.delete();
            }
        }
        return file.delete();
    }

    /**
     * append chooses between adding to the end and replacing the file. try-with-resources closes
     * the stream even when write fails.
     */
    public void writeBytesArrayToFile(File outputFile, byte[] bytes, boolean append) throws IOException {
        try (OutputStream out = new FileOutputStream(outputFile, append)) {
            out.write(bytes, 0, bytes.length);
        }
    }

}
