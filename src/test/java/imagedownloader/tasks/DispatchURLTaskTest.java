/*
 * Tests that DispatchURLTask sorts a batch of URLs into page, CSS, image and unused lists plus
 * connection errors. URLs ending in .html or .css are classed from the extension alone with no
 * request made, others from their Content-Type, and a response with no type from its leading
 * bytes. Each result list keeps the input order, and formats flattens it to path=format strings
 * for comparison.
 */
package imagedownloader.tasks;

import static org.junit.Assert.assertEquals;
import imagedownloader.TestSite;
import imagedownloader.URLDataSource;
import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DispatchURLTaskTest {

	private static List<String> formats(List<URLDataSource> urls) {
		List<String> formats = new ArrayList<String>();
		for (URLDataSource url : urls) {
			// Unused URLs carry a null format, which prints as "null".
			formats.add(url.getUrl().getPath() + "=" + url.getFormat());
		}
		return formats;
	}

	@Test
	public void urlsAreSortedByExtensionContentTypeAndMagicBytes() throws Exception {
		TestSite site = new TestSite();
		try {
			site.put("/style", "text/css", "a{}".getBytes("UTF-8"));
			site.put("/page.php", "application/xhtml+xml", "<p/>".getBytes("UTF-8"));
			site.put("/photo", "image/jpeg", new byte[] { 1 });
			// A .dat path served with no content type but PNG bytes, so only sniffing the bytes
			// can class it as PNG.
			site.put("/sniffed.dat", null, TestSite.png(1, 1));
			site.put("/unknown", null, "plain".getBytes("UTF-8"));
			site.put("/archive.zip", "application/zip", new byte[] { 1 });
			List<URLDataSource> urls = new ArrayList<URLDataSource>();
			for (String path : new String[] { "/a.html", "/b.css", "/style", "/page.php", "/photo", "/sniffed.dat", "/unknown",
					"/archive.zip", "/missing.png" }) {
				urls.add(new URLDataSource(new URL(site.url(path)), null));
			}
			// The root URL serves both as the base page and as the referer; the check on /photo
			// below shows that it is sent as the Referer header.
			URLDataSource referer = new URLDataSource(new URL(site.url("/")), "PAGE");
			DispatchURLTask.Result result = new DispatchURLTask(new DispatchURLTask.Args(urls, referer.getUrl(), Settings.getDefaultSettings(),
					Options.getDefaultOptions(), referer)).call();

			assertEquals(Arrays.asList("/a.html=PAGE", "/page.php=PAGE"), formats(result.getPageUrls()));
			assertEquals(Arrays.asList("/b.css=CSS", "/style=CSS"), formats(result.getCssUrls()));
			assertEquals(Arrays.asList("/photo=JPG", "/sniffed.dat=PNG"), formats(result.getImageUrls()));
			// Plain text with no type and a zip response both end up unused, in input order.
			assertEquals(Arrays.asList("/unknown=null", "/archive.zip=null"), formats(result.getUnusedUrls()));
			// /missing.png is never registered, so despite its .png ending it is requested,
			// answers 404, and is reported as an error rather than an image.
			assertEquals(1, result.getConnectionErrors().size());
			assertEquals("Not Found", result.getConnectionErrors().get(0).getReason());
			assertEquals(0, site.count("/a.html") + site.count("/b.css"));
			assertEquals(site.url("/"), site.referers.get("/photo"));
		} finally {
			site.stop();
		}
	}
}
