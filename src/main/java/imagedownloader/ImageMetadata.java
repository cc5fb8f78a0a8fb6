/*
 * Pairs a format name with one magic-byte array. Both are fixed after construction, and the array
 * is stored and returned as is.
 */
package imagedownloader;

public class ImageMetadata {

	private String format;
	
	private byte[] magicByte;
	
	public ImageMetadata(String format, byte[] magicByte) {
		this.format = format;
		this.magicByte = magicByte;
	}
	
	public String getFormat() {
		return format;
	}
	
	public byte[] getMagicByte() {
		return magicByte;
	}
	
}
