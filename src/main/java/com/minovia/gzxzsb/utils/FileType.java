package com.minovia.gzxzsb.utils;

import java.io.File;
import java.util.Locale;

/**
 * MIME types by file extension, for opening a file with the system viewer.
 */
public class FileType {
    /**
     * Each row pairs a lower-case extension, leading dot included, with its type. The first
     * matching row wins, and several extensions may share one type.
     */
    private static final String[][] MIME_MAP = {
            {".apk", "application/vnd.android.package-archive"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".zip", "application/x-zip-compressed"},
            {".rar", "application/x-rar-compressed"},
    };

    /** The file's MIME type, or any type when the extension is unknown or missing. */
    public static String getMIMEType(File file) {
        String name = file.getName();
        // Only the last dot counts, so "a.tar.zip" looks up ".zip".
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        // The extension keeps its dot and is lower-cased with a fixed locale, so "R.PDF" becomes
        // ".pdf" whatever the device language.
        String end = name.substring(dot).toLowerCase(Locale.ROOT);
        for (String[] entry : MIME_MAP) {
            if (entry[0].equals(end)) {
                return entry[1];
            }
        }
        // Reached for unlisted extensions such as ".xyz", and for a name ending in a dot, whose
        // extension is just ".".
        return "*/*";
    }
}
