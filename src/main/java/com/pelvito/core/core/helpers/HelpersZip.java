/*
 * Extracts ZIP archives into a folder and packs a list of files into a flat ZIP archive, through
 * one lazily created shared instance. unzip streams the entries one at a time: it creates folders
 * through HelpersIO, writes each file's bytes through extractFile and returns the caught exception
 * on failure. zip reports failure as false.
 */
package com.pelvito.core.core.helpers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class HelpersZip {

    /**
     * Chunk size for every copy loop in this class.
     */
    private static final int BUFFER_SIZE = 4096;
    private static volatile HelpersZip instance;

    private HelpersZip() {
    }

    /**
     * Copies only the current entry, since ZipInputStream.read returns -1 at the end of that entry
     * rather than at the end of the archive. The output file is overwritten.
     */
    private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath, false))) {
            byte[] bytesIn = new byte[BUFFER_SIZE];
            int read;
            while ((read = zipIn.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
            }
        }
    }

    public static synchronized HelpersZip getInstance() {
        if (instance == null) {
            instance = new HelpersZip();
        }

        return instance;
    }

    public Exception unzip(String zipFilePath, String destDirectory) {
        try {
            // Crear el directorio padre si no hay aun
            HelpersIO.getInstance().createFolderIfNecesary(destDirectory);

            // Recorremos el fichero y sacamos entrada a entrada
            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
            // The trailing separator keeps a sibling such as /data/out2 from passing the prefix
            // test for /data/out.
            String destCanonical = new File(destDirectory).getCanonicalPath() + File.separator;
            ZipEntry entry = zipIn.getNextEntry();
            while (entry != null) {
                // Entry names are relative paths. Any ".." segments are resolved by
                // getCanonicalPath in the check below.
                String filePath = destDirectory + File.separator + entry.getName();
                // Se ignoran las entradas que apuntan fuera del directorio de destino
                if (new File(filePath).getCanonicalPath().startsWith(destCanonical)) {
                    if (!entry.isDirectory()) {
                        // An archive may hold no entry for the folders of its files
                        HelpersIO.getInstance().createFolderIfNecesary(new File(filePath).getParent());
                        extractFile(zipIn, filePath);
                    } else {
                        HelpersIO.getInstance().createFolderIfNecesary(filePath);
                    }
                }
                // closeEntry skips any unread data of the entry, so the next getNextEntry starts
                // at the following header.
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
            zipIn.close();

            // Decimos que la operacion se ha realizado con exito
            return null;

        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Each entry is named by the text after the last '/', so folder paths are flattened. Two
     * inputs with the same file name give a duplicate entry name, which ZipOutputStream rejects,
     * and the method then returns false. Paths that do not exist are skipped.
     */
    public boolean zip(String[] _files, String zipFileName) {
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER_SIZE];

            for (String _file : _files) {
                if (!HelpersIO.getInstance().existFile(_file)) {
                    continue;
                }
                FileInputStream fi = new FileInputStream(_file);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                ZipEntry entry = new ZipEntry(_file.substring(_file.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            out.close();

            // Decimos que la operacion se ha realizado con exito
            return true;

        } catch (Exception e) {
            return false;
        }
    }

}
