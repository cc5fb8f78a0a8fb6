/*
 * Describes one file format: its name, file extensions, content types and magic-byte arrays, each
 * copied from the constructor's arrays into an insertion-ordered set. The getters return those
 * sets themselves, so changes made through them alter this object.
 */
package imagedownloader;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class FileMeta{

	private String format;
	
	private Set<String> extensionList;
	
	private Set<String> contentTypeList;
	
	/**
	 * Arrays use identity equality in a set, so two arrays with equal contents are both kept, and
	 * contains only finds the very same array instance.
	 */
	private Set<byte[]> magicByteList;
	
	FileMeta(String format, String[] extensionList, String[] contentTypeList, byte[][] magicByteList) {
		this.format = format;
		this.extensionList = new LinkedHashSet<>(Arrays.asList(extensionList));
		this.contentTypeList = new LinkedHashSet<>(Arrays.asList(contentTypeList));
		this.magicByteList = new LinkedHashSet<>(Arrays.asList(magicByteList));
	}

	public String getFormat() {
		return format;
	}
	
	public Set<String> getExtensionList() {
		return extensionList;
	}
	
	public Set<String> getContentTypeList() {
		return contentTypeList;
	}
	
	public Set<byte[]> getMagicByteList() {
		return magicByteList;
	}
	
}
