/*
 * Maps lower-case extensions to drawable ids in a table filled once, when the class loads. resolve
 * looks an extension up and falls back to the generic icon.
 */
package com.syvaria.android.model.file;

import com.ixralor.syvaria.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The icon of a file type, by extension.
 */
public class FileIcons {

    private static final Map<String, Integer> icons = new HashMap<String, Integer>();

    static {
        put(R.drawable.file_apk, "apk");
        put(R.drawable.file_pdf, "pdf");
        put(R.drawable.file_txt, "txt", "log", "xml", "ini", "lrc");
        put(R.drawable.file_word, "doc", "docx", "wps", "rtf");
        put(R.drawable.file_xls, "xls", "xlsx", "csv");
        put(R.drawable.file_ppt, "ppt", "pptx");
        put(R.drawable.file_html, "htm", "html", "xhtml", "mht");
        put(R.drawable.file_zip, "zip", "rar", "7z", "tar", "gz", "jar");
        put(R.drawable.file_vcf, "vcf");
        put(R.drawable.file_vmg, "vmg");
        put(R.drawable.file_smg, "smg");
        put(R.drawable.file_psd, "psd");
        put(R.drawable.file_flash, "swf", "flv");
    }

    /**
     * Each extension is a key, so listing it again under another icon would replace its earlier
     * icon.
     */
    private static void put(int icon, String... exts) {
        for (String ext : exts) {
            icons.put(ext, icon);
        }
    }

    /** file_other when the extension is unknown or null. */
    public static int resolve(String ext) {
        // Lowercasing with Locale.ROOT makes JAR find file_zip whatever the device language.
        Integer icon = ext == null ? null : icons.get(ext.toLowerCase(Locale.ROOT));
        return icon != null ? icon : R.drawable.file_other;
    }
}
