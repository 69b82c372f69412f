/*
 * Maps file extensions to MIME types through two static tables, one for video and one for images,
 * filled once when the class loads. Each lookup lowercases the argument before reading its table,
 * so case does not matter: "MKV" finds "video/x-matroska". The extension is the bare suffix with
 * no dot, so ".mp4" matches nothing. The getters return null for an unknown extension, and the
 * is-methods turn that null into false.
 */
package com.syvaria.android.mapper;

import java.util.HashMap;

public class FileTypeChecker {

	private static HashMap<String, String> videoTypes = new HashMap<String, String>();
	static {
		videoTypes.put("3g2", "video/3gpp");
		videoTypes.put("3gp", "video/3gpp");
		videoTypes.put("3gpp2", "video/3gpp2");
		videoTypes.put("3gp2", "video/3gp2");
		videoTypes.put("vob", "video/mpeg");
		videoTypes.put("asf", "video/x-ms-asf");
		videoTypes.put("asx", "video/x-ms-asf");
		videoTypes.put("avi", "video/x-msvideo");
		videoTypes.put("dif", "video/dv");
		videoTypes.put("dl", "video/dl");
		videoTypes.put("divx", "video/divx");
		videoTypes.put("dv", "video/dv");
		videoTypes.put("f4v", "video/f4v");
		videoTypes.put("flv", "video/x-flv");
		videoTypes.put("fli", "video/fli");
		videoTypes.put("lsf", "video/x-la-asf");
		videoTypes.put("lsx", "video/x-la-asf");
		videoTypes.put("m4v", "video/m4v");
		videoTypes.put("m4u", "video/m4u");
		videoTypes.put("mkv", "video/x-matroska");
		videoTypes.put("mng", "video/x-mng");
		videoTypes.put("mov", "video/quicktime");
		videoTypes.put("movie", "video/x-sgi-movie");
		videoTypes.put("mp4", "video/mp4");
		videoTypes.put("mpe", "video/mpeg");
		videoTypes.put("mpeg", "video/mpeg");
		videoTypes.put("mpg", "video/mpeg");
		videoTypes.put("mxu", "video/vnd.mpegurl");
		videoTypes.put("qt", "video/quicktime");
		videoTypes.put("rm", "video/mp4");
		videoTypes.put("rmvb", "video/rmvb");
		videoTypes.put("swf", "application/x-shockwave-flash");
		videoTypes.put("webm", "video/webm");
		videoTypes.put("wm", "video/x-ms-wm");
		videoTypes.put("wmv", "video/x-ms-wmv");
		videoTypes.put("wmx", "video/x-ms-wmx");
		videoTypes.put("wvx", "video/x-ms-wvx");
		videoTypes.put("storm", "video/storm");
		videoTypes.put("mts", "video/mp2ts");
		videoTypes.put("m2ts", "video/mp2ts");
		videoTypes.put("mp2", "video/mp2p");
		videoTypes.put("ogv", "video/ogm");
		videoTypes.put("ogm", "video/ogm");
		videoTypes.put("pfv", "video/x-flv");
		videoTypes.put("ps", "video/mp2p");
		videoTypes.put("dat", "video/mp2p");
		videoTypes.put("3gpp", "video/3gpp");
		videoTypes.put("ts", "video/mp2ts");
		videoTypes.put("tp", "video/mp2ts");
		videoTypes.put("fvi", "video/isivideo");
		videoTypes.put("mpg4", "video/mp4");
		videoTypes.put("pvx", "video/x-pv-pvx");
		videoTypes.put("rv","video/vnd.rn-realvideo");
		videoTypes.put("vdo","video/vdo");
		videoTypes.put("viv", "video/vivo");
		videoTypes.put("vivo", "video/vivo");
		videoTypes.put("wv", "video/wavelet");
		videoTypes.put("wrf","video/x-webex");
	}
	
	/**
	 * Several keys share one type, such as jpe, jpeg and jpg, or svg and svgz.
	 */
	private static HashMap<String, String> imageTypes = new HashMap<String, String>();
	static {
		imageTypes.put("art", "image/x-jg");
		imageTypes.put("bmp", "image/bmp");
		imageTypes.put("cdt", "image/x-coreldrawtemplate");
		imageTypes.put("cur", "image/ico");
		imageTypes.put("djv", "image/vnd.djvu");
		imageTypes.put("djvu", "image/vnd.djvu");
		imageTypes.put("gif", "image/gif");
		imageTypes.put("ico", "image/ico");
		imageTypes.put("ief", "image/ief");
		imageTypes.put("jng", "image/x-jng");
		imageTypes.put("jpe", "image/jpeg");
		imageTypes.put("jpeg","image/jpeg");
		imageTypes.put("jpg", "image/jpeg");
		imageTypes.put("pat", "image/x-coreldrawpattern");
		imageTypes.put("pbm", "image/x-portable-bitmap");
		imageTypes.put("pcx", "image/pcx");
		imageTypes.put("pgm", "image/x-portable-graymap");
		imageTypes.put("png", "image/png");
		imageTypes.put("pnm", "image/x-portable-anymap");
		imageTypes.put("ppm", "image/x-portable-pixmap");
		imageTypes.put("psd", "image/x-photoshop");
		imageTypes.put("ras", "image/x-cmu-raster");
		imageTypes.put("rgb", "image/x-rgb");
		imageTypes.put("svg", "image/svg+xml");
		imageTypes.put("svgz","image/svg+xml");
		imageTypes.put("tif", "image/tiff");
		imageTypes.put("tiff","image/tiff");
		imageTypes.put("xbm", "image/x-xbitmap");
		imageTypes.put("wbmp", "image/vnd.wap.wbmp");
		imageTypes.put("xpm", "image/x-xpixmap");
		imageTypes.put("xwd", "image/x-xwindowdump");
		imageTypes.put("webp","image/webp");
	}

	public static String getVideoMimeType(String extension) {
		// A null extension throws NullPointerException from toLowerCase rather than returning
		// null.
		String mimeType = videoTypes.get(extension.toLowerCase());
		if (mimeType == null) {
			return null;
		} else {
			return mimeType;
		}
	}

	public static String getImageMimeType(String extension) {
		String mimeType = imageTypes.get(extension.toLowerCase());
		if (mimeType == null) {
			return null;
		} else {
			return mimeType;
		}
	}

	public static boolean isVideoExtension(String extension) {
		// Every key in the table maps to a non-null value, so a known extension always yields
		// true.
		return videoTypes.get(extension.toLowerCase()) != null;
	}

	public static boolean isImageExtension(String extension) {
		return imageTypes.get(extension.toLowerCase()) != null;
	}

}
