package imagedownloader;

import java.net.URL;

/**
 * Pairs a URL with the content type supplied by the caller.
 */
public class IDLURLDataSource {

	protected String contentType;
	
	protected URL url;
	
	public IDLURLDataSource(URL url, String contentType) {
		this.url = url;
		this.contentType = contentType;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public URL getUrl() {
		return url;
	}
	
}
