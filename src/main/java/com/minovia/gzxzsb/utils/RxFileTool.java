package com.minovia.gzxzsb.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RxFileTool {

    /** The files in the folder (and its sub-folders when recursive); empty when it is missing. */
    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (isRecursive) {
                        list.addAll(listFilesInDir(file.getPath(), true));
                    }
                } else {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /** A content URI for the file from the app's MyFileProvider. */
    public static Uri getUriForFile(Context context, File file) {
        return MyFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The file's size in B, KB, MB or GB. */
    public static String getFileSize(File file) {
        long size = file.length();
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.ROOT, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }
}
