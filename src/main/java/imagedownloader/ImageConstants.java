/*
 * Lists the four supported image formats as FileMeta entries. The static block indexes them three
 * ways: by format name, by each extension and by each content type. String keys match exactly and
 * case-sensitively, so lookups must use the lowercase extensions and content types given here.
 */
package imagedownloader;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageConstants {

	public static final String BMP = "BMP";
	public static final String GIF = "GIF";
	public static final String JPG = "JPG";
	public static final String PNG = "PNG";

	public static final byte[] GIF89A_MAGIC_BYTE = { 71, 73, 70, 56, 57, 97 };

	public static final byte[] GIF87A_MAGIC_BYTE = { 71, 73, 70, 56, 55, 97 };
	
	public static final byte[] BMP_MAGIC_BYTE = { 66, 77 };
	
	public static final byte[] JPG_MAGIC_BYTE = { -1, -40 };
	
	public static final byte[] PNG_MAGIC_BYTE = { -119, 80, 78, 71, 13, 10, 26, 10 };
	
	/**
	 * JPG has three extensions and PNG has two content types, so those formats get several map
	 * keys that all point to the same FileMeta.
	 */
	public static final FileMeta[] FILE_META_LIST = new FileMeta[]{ 
		new FileMeta(BMP, new String[]{"bmp"}, new String[]{"image/bmp"}, new byte[][]{BMP_MAGIC_BYTE}),
		new FileMeta(GIF, new String[]{"gif"}, new String[]{"image/gif"}, new byte[][]{GIF89A_MAGIC_BYTE, GIF87A_MAGIC_BYTE}),
		new FileMeta(JPG, new String[]{"jpg", "jpe", "jpeg"}, new String[]{"image/jpeg"}, new byte[][]{JPG_MAGIC_BYTE}),
		new FileMeta(PNG, new String[]{"png"}, new String[]{"image/png", "image/x-png"}, new byte[][]{PNG_MAGIC_BYTE})
	};
	
	public static final Map<String, FileMeta> FORMAT_MAP;
	
	public static final Map<String, FileMeta> EXTENSION_MAP;
	
	public static final Map<String, FileMeta> CONTENT_TYPE_MAP;
	
	static {
		// The maps are sized from the entry count alone. The extension and content-type maps hold
		// more keys than that, so they grow as keys are added.
		int length = FILE_META_LIST.length;
		FORMAT_MAP = new LinkedHashMap<>(length);
		EXTENSION_MAP = new LinkedHashMap<>(length);
		CONTENT_TYPE_MAP = new LinkedHashMap<>(length);
		// If a key were listed under two entries, the later entry would win, since put replaces.
		for (FileMeta meta : FILE_META_LIST) {
			FORMAT_MAP.put(meta.getFormat(), meta);
			for (String extension : meta.getExtensionList()) {
				EXTENSION_MAP.put(extension, meta);
			}
			for (String contentType : meta.getContentTypeList()) {
				CONTENT_TYPE_MAP.put(contentType, meta);
			}
		}
	}
	
}
