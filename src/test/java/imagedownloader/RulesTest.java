/*
 * Checks the rules FilterUtils and URLUtils apply to URLs, image sizes and HTTP responses, and how
 * Messages and Defaults store and load the language. Each filter test starts from
 * Settings.getDefaultSettings() and changes one setting at a time, so each assertion shows the
 * effect of that one change. The response test reads fixed headers from a TestSite through a
 * GetMethod built by the execute helper.
 */
package imagedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import imagedownloader.properties.HostFilter;
import imagedownloader.properties.Settings;
import imagedownloader.properties.SizeFilter;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

	/**
	 * Loads Application, Defaults and Messages once, which the Defaults and Messages calls in the
	 * language test need.
	 */
	@BeforeClass
	public static void init() {
		TestSite.init();
	}

	@Test
	public void hostFilters() throws Exception {
		Settings settings = Settings.getDefaultSettings();
		URL root = new URL("http://127.0.0.1/");
		URL localhost = new URL("http://localhost/a.png");
		// SAME_NAME compares host names, not addresses: localhost is refused although it is the
		// same loopback address, while the root's host on another port is accepted, so the port
		// plays no part.
		settings.setDownloadHostFilter(HostFilter.SAME_NAME);
		assertFalse(FilterUtils.isValidDownloadHost(settings, root, localhost));
		assertTrue(FilterUtils.isValidDownloadHost(settings, root, new URL("http://127.0.0.1:8080/a.png")));
		// SAME_ADDRESS resolves both hosts: localhost matches the root's address, another loopback
		// address does not, and a host that cannot be resolved is refused rather than raising an
		// exception.
		settings.setDownloadHostFilter(HostFilter.SAME_ADDRESS);
		assertTrue(FilterUtils.isValidDownloadHost(settings, root, localhost));
		assertFalse(FilterUtils.isValidDownloadHost(settings, root, new URL("http://127.0.0.2/a.png")));
		assertFalse(FilterUtils.isValidDownloadHost(settings, root, new URL("http://no-such-host.invalid/a.png")));
		// ANY accepts even a host that cannot be resolved.
		settings.setDownloadHostFilter(HostFilter.ANY);
		assertTrue(FilterUtils.isValidDownloadHost(settings, root, new URL("http://no-such-host.invalid/a.png")));
	}

	@Test
	public void includeAndExcludeLists() throws Exception {
		Settings settings = Settings.getDefaultSettings();
		// The path holds an encoded space, which the exclude check below relies on.
		URL url = new URL("http://127.0.0.1/photos/a%20b.png");
		assertTrue(FilterUtils.isValidPageURL(settings, url));
		// The URL passes while any include entry occurs in it; here the second entry matches.
		settings.setScanIncludesUrls(Arrays.asList("/videos/", "/photos/"));
		assertTrue(FilterUtils.isValidPageURL(settings, url));
		// The exclude entry has a plain space yet matches the encoded %20, and an exclude match
		// wins over an include match.
		settings.setScanExcludesUrls(Collections.singletonList("a b"));
		assertFalse(FilterUtils.isValidPageURL(settings, url));
		// With no include entry matching, the page URL is refused, but isValidCssURL still accepts
		// it, so the scan include list does not govern CSS URLs.
		settings.setScanIncludesUrls(Collections.singletonList("/videos/"));
		settings.setScanExcludesUrls(Collections.<String> emptyList());
		assertFalse(FilterUtils.isValidPageURL(settings, url));
		assertTrue(FilterUtils.isValidCssURL(settings, url));
	}

	@Test
	public void pixelSizeBoundsAreInclusiveAreas() {
		Settings settings = Settings.getDefaultSettings();
		// The bound is an area: 320 * 240 = 76800 pixels.
		settings.setImageSizeFilterValue(320 * 240);
		// 240 x 320 has exactly the bound's area with the sides swapped, so only width times
		// height counts; 320 x 239 = 76480 is just below it.
		BufferedImage exact = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		BufferedImage smaller = new BufferedImage(320, 239, BufferedImage.TYPE_INT_RGB);
		assertTrue(FilterUtils.isValidPixelSize(settings, smaller));
		settings.setImageSizeFilterAction(SizeFilter.MORE_THAN_OR_EQUAL_TO);
		assertTrue(FilterUtils.isValidPixelSize(settings, exact));
		assertFalse(FilterUtils.isValidPixelSize(settings, smaller));
		// Both bounds are inclusive: the exact area passes under either action, and 321 x 240 =
		// 77040 is refused under LESS_THAN_OR_EQUAL_TO.
		settings.setImageSizeFilterAction(SizeFilter.LESS_THAN_OR_EQUAL_TO);
		assertTrue(FilterUtils.isValidPixelSize(settings, exact));
		assertTrue(FilterUtils.isValidPixelSize(settings, smaller));
		assertFalse(FilterUtils.isValidPixelSize(settings, new BufferedImage(321, 240, BufferedImage.TYPE_INT_RGB)));
	}

	@Test
	public void pathsResolveAgainstThePage() throws Exception {
		String server = "http://127.0.0.1:8000";
		// The parent path is taken as a folder with or without a trailing slash; each .. climbs
		// one segment, ./ stays put, a leading / starts at the server root and a full URL comes
		// back unchanged.
		assertEquals("http://127.0.0.1:8000/a/b/c.png", URLUtils.relativePathToAbsolutePath(server, "/a/b", "c.png"));
		assertEquals("http://127.0.0.1:8000/a/c.png", URLUtils.relativePathToAbsolutePath(server, "/a/b/", "../c.png"));
		assertEquals("http://127.0.0.1:8000/c.png", URLUtils.relativePathToAbsolutePath(server, "/a/b", "../../c.png"));
		assertEquals("http://127.0.0.1:8000/a/b/c.png", URLUtils.relativePathToAbsolutePath(server, "/a/b", "./c.png"));
		assertEquals("http://127.0.0.1:8000/c.png", URLUtils.relativePathToAbsolutePath(server, "/a/b", "/c.png"));
		assertEquals("https://other/c.png", URLUtils.relativePathToAbsolutePath(server, "/a/b", "https://other/c.png"));
		// pathToUrl gives null for mailto and javascript links and for blank text, and drops the
		// trailing newline before encoding the inner space as %20.
		assertNull(URLUtils.pathToUrl(server, "/a", "mailto:someone"));
		assertNull(URLUtils.pathToUrl(server, "/a", "javascript:void(0)"));
		assertNull(URLUtils.pathToUrl(server, "/a", " "));
		assertEquals(new URL("http://127.0.0.1:8000/a/b%20c.png"), URLUtils.pathToUrl(server, "/a", "b c.png\n"));
		// formatUrl percent-encodes brackets and braces and drops the fragment; getParentPath
		// drops the file name and query; getServer keeps scheme, host and explicit port.
		assertEquals("http://127.0.0.1/%5Bx%5D%7B%7D", URLUtils.formatUrl("http://127.0.0.1/[x]{}#top"));
		assertEquals("/a/b", URLUtils.getParentPath(new URL("http://127.0.0.1/a/b/p.html?q=1")));
		assertEquals("https://127.0.0.1:8443", URLUtils.getServer(new URL("https://127.0.0.1:8443/a")));
	}

	@Test
	public void responseHeaders() throws Exception {
		TestSite site = new TestSite();
		try {
			TestSite.Page page = site.html("/page", "x");
			// The charset parameter is split off the MIME type, and the Last-Modified value is
			// parsed into epoch milliseconds.
			page.contentType = "text/html; charset=Shift_JIS";
			page.lastModified = "Sat, 1 Jan 2005 10:00:00 GMT";
			// This response has no Content-Type and no Last-Modified, so the MIME type and date
			// come back null and the charset falls back to utf-8.
			site.png("/plain", 1, 1).contentType = null;
			GetMethod method = execute(site, "/page");
			assertEquals("text/html", URLUtils.getMIMEType(method));
			assertEquals("Shift_JIS", URLUtils.getCharset(method));
			assertEquals(1104573600000L, URLUtils.getLastModified(method).getTime());
			GetMethod plain = execute(site, "/plain");
			assertNull(URLUtils.getMIMEType(plain));
			assertEquals("utf-8", URLUtils.getCharset(plain));
			assertNull(URLUtils.getLastModified(plain));
			// An unregistered path gets TestSite's 404, whose standard reason phrase is read back.
			assertEquals("Not Found", URLUtils.getReasonFromMethod(execute(site, "/missing")));
		} finally {
			site.stop();
		}
	}

	/**
	 * Sends one GET with the default settings and options, passing the same URL twice, and reads
	 * the whole body so the response is complete before the header helpers read it.
	 */
	private static GetMethod execute(TestSite site, String path) throws Exception {
		URL url = new URL(site.url(path));
		HttpClient client = URLUtils.createDefaultHttpClient(Settings.getDefaultSettings(), imagedownloader.properties.Options.getDefaultOptions(), url);
		GetMethod method = URLUtils.createDefaultGetMethod(url, url);
		client.executeMethod(method);
		method.getResponseBody();
		return method;
	}

	// Job 12
	@Test
	public void languageIsStoredAndLoaded() throws Exception {
		try {
			// Loading ja gives the Japanese entry for Start, while loading fr gives the English
			// text for the same key.
			Messages.load("ja");
			assertEquals("開始", Messages.get("Start"));
			Messages.load("fr");
			assertEquals("Start", Messages.get("Start"));
			// save writes ja to conf/defaults.xml; load then replaces the in-memory en with the
			// saved value.
			Defaults.set("Language", "ja");
			Defaults.save();
			Defaults.set("Language", "en");
			Defaults.load();
			assertEquals("ja", Defaults.get("Language"));
		} finally {
			// Puts en back in memory and in conf/defaults.xml even when an assertion fails, so the
			// saved ja does not outlive this test.
			Messages.load("en");
			Defaults.set("Language", "en");
			Defaults.save();
		}
	}
}
