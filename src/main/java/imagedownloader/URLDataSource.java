package imagedownloader;

import java.net.URL;

/**
 * Pairs a URL with the format supplied by the caller: "PAGE", "CSS" or an image format such as
 * "PNG". Two are equal when their URLs are the same address, whatever their formats.
 */
public class URLDataSource implements Cloneable {

	protected String format;
	
	protected URL url;
	
	public URLDataSource(URL url, String format) {
		this.url = url;
		this.format = format;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	public URL getUrl() {
		return url;
	}
	
	public void setUrl(URL url) {
		this.url = url;
	}
	
	@Override
	public URLDataSource clone() {
		return new URLDataSource(url, format);
	}
	
	/**
	 * Compares the URL text, because URL.equals resolves host names over the network.
	 */
	@Override
	public boolean equals(Object anObject) {
		if (!(anObject instanceof URLDataSource)) {
			return false;
		}
		return url.toExternalForm().equals(((URLDataSource) anObject).getUrl().toExternalForm());
	}
	
	@Override
	public int hashCode() {
		return url.toExternalForm().hashCode();
	}
	
}
