/*
 * Keeps resource files in a private app directory from Context.getDir and offers helpers that save
 * streams and text there. saveAndUnzipResources writes a received archive to a fixed zip name in
 * that directory and then extracts its entries beside it. hasAllRequiredFiles lets callers check
 * whether every expected icon and font file is present. Each static path helper goes through
 * getStorageDir, which makes the directory on demand, so callers need no setup call first.
 */
package com.dallero.sdk.storage;

import android.content.Context;

import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.Ha.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceFileManager {

    /**
     * Tag passed to Utils.logError from the catch blocks below.
     */
    private static String logTag = "FileHandler";

    /**
     * Name given to Context.getDir, which maps it to an app-private directory.
     */
    private static String storageDirName = "AWDATCH";

    /**
     * Public so callers can find these files with getFileInStorageDir after extraction; each is
     * also listed in requiredFileNames.
     */
    public static String clearIconFileName = "ic_clear2.png";
    public static String volumeEnableIconFileName = "ic_volum_enable2.png";
    public static String volumeDisableIconFileName = "ic_volumn_disable2.png";
    public static String connectionErrorIconFileName = "ic_connection_error.png";

    public static String fontFileName = "font.ttf";

    /**
     * Fixed name in the storage dir, so each save replaces the previous archive.
     */
    private static String resourcesZipFileName = "Resources4.zip";

    /**
     * hasAllRequiredFiles returns true only when all six of these exist; the download icon appears
     * here only as a literal.
     */
    private static String[] requiredFileNames = {
            clearIconFileName,
            volumeEnableIconFileName,
            volumeDisableIconFileName,
            "ic_download.png",
            connectionErrorIconFileName,
            fontFileName
    };

    /**
     * Copies the whole stream into the zip file in 8 KiB chunks and closes the stream in every
     * case. It then calls unzipResources even when writing failed, so extraction reads whatever
     * file is left and logs its own errors.
     */
    public static void saveAndUnzipResources(Context context, InputStream inputStream) {

        File dir = getStorageDir(context);

        File file = new File(dir, resourcesZipFileName);
        // Removing the old archive first means a failed open leaves no stale archive for
        // unzipResources to extract.
        if (file.exists()) {
            file.delete();
        }

        try {
            OutputStream output;
            try {
                output = new FileOutputStream(file);
                try {
                    try {
                        byte[] buffer = new byte[8 * 1024];
                        int read;

                        while ((read = inputStream.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                        output.flush();
                    } finally {
                        output.close();
                    }
                } catch (Exception ex) {
                    Logger.log("<<<------ Exception on Ad : Error 15116 ------>>>", Logger.ERROR);
                    Utils.logError(context, ex, logTag, "writeFile");
                }
            } catch (FileNotFoundException ex) {
                Logger.log("<<<------ Exception on Ad : Error 17100 ------>>>", Logger.ERROR);
                Utils.logError(context, ex, logTag, "writeFile");
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                Logger.log("<<<------ Exception on Ad : Error 13103 ------>>>", Logger.ERROR);
                Utils.logError(context, ex, logTag, "writeFile");
            }
        }

        // Runs after the input is closed and the archive file is complete or absent.
        unzipResources(context);

    }

    /**
     * Reads entries in order and writes each one to the same relative name inside the storage dir.
     * An entry whose target already exists is skipped, so earlier files are kept, not overwritten.
     * An IOException ends extraction and is logged, while the SecurityException below is not
     * caught and reaches the caller.
     */
    private static void unzipResources(Context context) {

        try {

            File dir = getStorageDir(context);

            File zipFile = new File(dir, resourcesZipFileName);
            FileInputStream inputStream = new FileInputStream(zipFile);
            ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry entry;
            byte[] buffer = new byte[1024];

            // getNextEntry returns null after the last entry.
            while ((entry = zipStream.getNextEntry()) != null) {

                String fileName = entry.getName();
                File file = new File(dir, fileName);

                // For a name such as ../x the canonical path resolves to the storage dir's parent,
                // so the prefix test below fails.
                String filePath = file.getCanonicalPath();
                String dirPath = dir.getCanonicalPath();

                Logger.logIfEnabled("FileHandler: filePath=[" + filePath + "], dirPath=[" + dirPath + "]");

                // reject entries that would be extracted outside the storage directory
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    throw new SecurityException("Zip Path Traversal Vulnerability problem!!!");
                }

                // When the target exists, the unread bytes of this entry are skipped by the next
                // getNextEntry call.
                if (!file.exists()) {
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    int count;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((count = zipStream.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zipStream.closeEntry();
                }

            }

            zipStream.close();

        } catch (IOException ex) {
            Logger.log("<<<------ Exception on Ad : Error 13104 ------>>>", Logger.ERROR);
            Utils.logError(context, ex, logTag, "unPackingZip");
        }

    }

    /**
     * Builds the path only and does not check that the file exists.
     */
    public static File getFileInStorageDir(Context context, String fileName) {

        File dir = getStorageDir(context);
        return new File(dir, fileName);

    }

    /**
     * Returns false at the first missing name.
     */
    public static boolean hasAllRequiredFiles(Context context) {

        File dir = getStorageDir(context);
        for (String fileName : requiredFileNames) {

            File file = new File(dir, fileName);
            if (!file.exists()) {
                return false;
            }

        }

        return true;

    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; getDir normally creates the directory already, so mkdir only
     * covers the case where it is absent.
     */
    private static File getStorageDir(Context context) {

        File dir = context.getDir(storageDirName, 0);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return dir;

    }

    /**
     * Looks in storageDir/subDirName/cacheId/file and returns the first entry listed there. It
     * returns null when the cacheId dir or its file subdir is missing, or when that subdir is
     * empty. listFiles has no set order, so with several entries the choice is not fixed.
     */
    public static File findCachedFileInSubdir(Context context, String subDirName, String cacheId) {

        File dir = getStorageDir(context);
        File subdir = new File(dir, subDirName);

        File file = new File(subdir, cacheId);
        if (file.exists()) {

            file = new File(file, "file");
            if (!file.exists()) {
                return null;
            }

            File[] files = file.listFiles();
            if (files.length == 0) {
                return null;
            }

            return files[0];

        } else {
            return null;
        }

    }

    /**
     * Creates dir/file if absent, the layout that findCachedFileInSubdir reads from; mkdir makes
     * one level, so dir must already exist.
     */
    public File getFileSubdir(File dir) {

        File output = new File(dir, "file");
        if (!output.exists()) {
            output.mkdir();
        }

        return output;

    }

    /**
     * Creates dir/assets if absent; like getFileSubdir it needs dir to exist.
     */
    public File getAssetsDir(File dir) {

        File output = new File(dir, "assets");
        if (!output.exists()) {
            output.mkdir();
        }

        return output;

    }

    /**
     * Makes the cache folder but returns only a path for cacheId; the file itself is not created.
     */
    public File getCacheFile(Context context, String cacheId) {

        File dir = getStorageDir(context);

        File output = new File(dir, "cache");
        if (!output.exists()) {
            output.mkdir();
        }

        return new File(output, cacheId);
    }

    /**
     * Writes the stream to destDir/fileName, or to the storage dir when destDir is null, replacing
     * any old content, and always closes the input. Caught errors are only logged, and the File is
     * still returned, so a non-null result does not prove the copy finished.
     */
    public static File copyStreamToFile(Context context, File destDir, String fileName, InputStream inputStream) {
        Logger.logIfEnabled((destDir != null ? destDir.getAbsolutePath() : null) + "||||" + fileName, Logger.VERBOSE);

        File file = null;

        try {

            File dir;
            if (destDir == null) {
                dir = ResourceFileManager.getStorageDir(context);
            } else {
                dir = destDir;
            }

            file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            OutputStream output;
            try {
                output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[(1024 * 4)];
                    int read;

                    while ((read = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                } finally {
                    output.close();
                }
            } catch (FileNotFoundException ex) {
                Logger.logIfEnabled(ex.getMessage(), Logger.ERROR);
                ex.printStackTrace();
            }
        } catch (FileNotFoundException ex) {
            Logger.logIfEnabled(ex.getMessage(), Logger.ERROR);
            ex.printStackTrace();
        } catch (IOException ex) {
            Logger.logIfEnabled(ex.getMessage(), Logger.ERROR);
            ex.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return file;

    }
    /**
     * Returns the named file from the storage dir only if it exists, else null.
     */
    static public File getStartPicFile(Context context, String startPicName){
       Logger.logIfEnabled("canGetStartPicFile: " +startPicName ,Logger.DEBUG);
        File file = null;
        File dir = ResourceFileManager.getStorageDir(context);

        file = new File(dir, startPicName);
        if(file.exists()){
            return file;
        }else {
            return null;
        }

    }
    /**
     * Writes text with the platform default charset, replacing any old content of the file. Errors
     * are printed, not rethrown, so callers cannot tell whether the write succeeded.
     */
    public static void writeTextToFile(Context context, File destDir, String fileName, String text) {

        FileOutputStream fileout = null;
        OutputStreamWriter outputWriter = null;

        try {
            File dir;
            if (destDir == null) {
                dir = ResourceFileManager.getStorageDir(context);
            } else {
                dir = destDir;
            }
            File file = new File(dir, fileName);
            fileout = new FileOutputStream(file);
            outputWriter = new OutputStreamWriter(fileout);
            outputWriter.write(text);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The writer is closed first because closing it pushes its buffered characters into
            // fileout; closing fileout first would lose them.
            try {
                if (outputWriter != null) {
                    outputWriter.close();
                }
                if (fileout != null) {
                    fileout.flush();
                    fileout.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }
}
