/*
 * Runs ScanAndDownloadTask end to end against a local TestSite, one fresh site per test with files
 * saved into TestSite.tempDir(), and stops the site after each test. TestSite.run collects the
 * mixed stream of TaskResult objects; only filters that stream by class, download finds the
 * DownloadTask.Result for one path, and file builds the name a saved image is expected to have.
 * Runs whose third argument is true are the test-connection runs.
 */
package imagedownloader.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import imagedownloader.FilterUtils;
import imagedownloader.Messages;
import imagedownloader.TestSite;
import imagedownloader.properties.Options;
import imagedownloader.properties.SameDownloadURLAction;
import imagedownloader.properties.Settings;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScanAndDownloadTaskTest {

	private TestSite site;
	private File folder;

	@Before
	public void setUp() throws Exception {
		site = new TestSite();
		folder = TestSite.tempDir();
	}

	@After
	public void tearDown() {
		site.stop();
	}

	private static <T> List<T> only(List<TaskResult> results, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (TaskResult result : results) {
			if (type.isInstance(result)) {
				found.add(type.cast(result));
			}
		}
		return found;
	}

	private DownloadTask.Result download(List<TaskResult> results, String path) {
		for (DownloadTask.Result result : only(results, DownloadTask.Result.class)) {
			// Matches on the full external form, so a URL that differs only by host or port is not
			// matched.
			if (result.getRequestUrl().getUrl().toExternalForm().equals(site.url(path))) {
				return result;
			}
		}
		// Throwing keeps a missing download from passing silently and names the path in the
		// failure.
		throw new AssertionError("no download of " + path);
	}

	private File file(String path) {
		// The saved name is the URL without its scheme, with the colon removed and slashes turned
		// into dots: host h, port p and path /img/a.png give hp.img.a.png.
		return new File(folder, site.url(path).substring("http://".length()).replace(":", "").replace('/', '.'));
	}

	// Job 3
	@Test
	public void testConnectionRequestsOnlyTheTargetPage() throws Exception {
		site.html("/", "<img src='a.png'><a href='next.html'>next</a>");
		site.png("/a.png", 10, 10);
		// A test connection fetches only the target page: the image and the link are not
		// requested, and nothing is written to the folder.
		List<ScanTask.Result> scans = only(TestSite.run(site.settings("/", folder), Options.getDefaultOptions(), true), ScanTask.Result.class);
		assertEquals(1, scans.size());
		assertEquals(TaskResult.Status.SUCCESS, scans.get(0).getStatus());
		assertEquals(Arrays.asList("/"), site.requests);
		assertEquals(0, folder.list().length);

		// A missing target page ends the scan with FAILURE and the HTTP reason text.
		scans = only(TestSite.run(site.settings("/missing", folder), Options.getDefaultOptions(), true), ScanTask.Result.class);
		assertEquals(TaskResult.Status.FAILURE, scans.get(0).getStatus());
		assertEquals("Not Found", scans.get(0).getStatusReason());
	}

	// Job 4
	@Test
	public void scanFollowsLinksAndCssAndDownloadsTheImages() throws Exception {
		// Images are reached through a stylesheet link, an internal style block, an inline style
		// attribute and an img tag, plus a link to a second page.
		site.html("/", "<html><head><link rel='stylesheet' href='style.css'><style>div { background: url(img/internal.png) }</style></head>"
				+ "<body><img src='img/a.png'><a href='page2.html'>next</a><div style=\"background: url('img/inline.png')\">x</div>"
				+ "<img src='img/skip.png'></body></html>");
		// Links back to the root and to itself; each page is still fetched only once, as the
		// counts below show.
		site.html("/page2.html", "<img src='img/b.png'><a href='/'>top</a><a href='page2.html'>self</a>");
		site.put("/style.css", "text/css", "body { background: url(img/external.png) }".getBytes("UTF-8"));
		for (String name : new String[] { "a", "b", "internal", "inline", "external", "skip" }) {
			site.png("/img/" + name + ".png", 20, 10);
		}
		Settings settings = site.settings("/", folder);
		// The exclude matches only skip.png, which should end as CANCEL with no file written.
		settings.setDownloadExcludesUrls(Arrays.asList("skip"));

		List<TaskResult> results = TestSite.run(settings, Options.getDefaultOptions(), false);

		List<ScanTask.Result> scans = only(results, ScanTask.Result.class);
		// Three scans: the root page, page2.html and style.css.
		assertEquals(3, scans.size());
		for (ScanTask.Result scan : scans) {
			assertEquals(TaskResult.Status.SUCCESS, scan.getStatus());
		}
		assertEquals(1, site.count("/"));
		assertEquals(1, site.count("/page2.html"));
		for (String name : new String[] { "a", "b", "internal", "inline", "external" }) {
			assertEquals(TaskResult.Status.SUCCESS, download(results, "/img/" + name + ".png").getStatus());
			assertTrue(name, file("/img/" + name + ".png").isFile());
		}
		DownloadTask.Result skipped = download(results, "/img/skip.png");
		assertEquals(TaskResult.Status.CANCEL, skipped.getStatus());
		assertEquals(FilterUtils.getFilterMessage("DownloadFilters", "Urls"), skipped.getStatusReason());
		assertFalse(file("/img/skip.png").exists());
		assertEquals(site.url("/"), site.referers.get("/img/a.png"));
		assertEquals(site.url("/page2.html"), site.referers.get("/img/b.png"));
		// An image found in the stylesheet is requested with the stylesheet, not the page, as its
		// Referer.
		assertEquals(site.url("/style.css"), site.referers.get("/img/external.png"));
		List<ScanAndDownloadTask.ScansResult> counts = only(results, ScanAndDownloadTask.ScansResult.class);
		// The last ScansResult holds the final totals; the image count is 6 because it includes
		// the image the filter cancelled.
		assertEquals(3, counts.get(counts.size() - 1).getPageFounds());
		assertEquals(6, counts.get(counts.size() - 1).getImageFounds());
	}

	// Job 4: after a redirect, links resolve against the page served, and a download that lands on an
	// image already downloaded leaves the other downloads of its page recorded
	@Test
	public void redirectsResolveAgainstTheServedPageAndKeepTheOtherDownloads() throws Exception {
		// The root redirects into /sub, so a.png and next.html must resolve against
		// /sub/index.html to exist at all.
		site.redirect("/", "/sub/index.html");
		site.html("/sub/index.html", "<img src='a.png'><a href='next.html'>next</a>");
		site.html("/sub/next.html", "<img src='b.png'><img src='r.png'>");
		site.png("/sub/a.png", 10, 10);
		site.png("/sub/b.png", 10, 10);
		// r.png redirects to a.png, which is already downloaded; b.png from the same page must
		// still succeed and be saved.
		site.redirect("/sub/r.png", "/sub/a.png");

		List<TaskResult> results = TestSite.run(site.settings("/", folder), Options.getDefaultOptions(), false);

		for (ScanTask.Result scan : only(results, ScanTask.Result.class)) {
			assertEquals(scan.getRequestUrlDataSource().getUrl().toString(), TaskResult.Status.SUCCESS, scan.getStatus());
		}
		assertEquals(TaskResult.Status.SUCCESS, download(results, "/sub/a.png").getStatus());
		assertEquals(TaskResult.Status.SUCCESS, download(results, "/sub/b.png").getStatus());
		assertTrue(file("/sub/b.png").isFile());
	}

	/**
	 * Every call runs a full scan into the same folder, so from the second call on, the file from
	 * earlier runs is already there when the action is applied.
	 */
	private TaskResult.Status downloadAgain(SameDownloadURLAction action, String expectedReason) throws Exception {
		Settings settings = site.settings("/", folder);
		settings.setSameDownloadURLAction(action);
		DownloadTask.Result result = download(TestSite.run(settings, Options.getDefaultOptions(), false), "/a.png");
		assertEquals(expectedReason, result.getStatusReason());
		return result.getStatus();
	}

	// Job 5
	@Test
	public void sameDownloadUrlActions() throws Exception {
		site.html("/", "<img src='a.png'>");
		// Set to a past date; the first run saves the file, SKIP then cancels, and
		// OVERWRITE_IF_UPDATED cancels because the server copy is not newer.
		site.png("/a.png", 10, 10).lastModified = "Mon, 1 Jan 2001 00:00:00 GMT";
		assertEquals(TaskResult.Status.SUCCESS, downloadAgain(SameDownloadURLAction.OVERWRITE, null));
		assertEquals(TaskResult.Status.CANCEL, downloadAgain(SameDownloadURLAction.SKIP, Messages.get("HasBeenDownloaded")));
		assertEquals(TaskResult.Status.CANCEL, downloadAgain(SameDownloadURLAction.OVERWRITE_IF_UPDATED, Messages.get("HasNotBeenUpdated")));
		// A future Last-Modified makes the server copy newer, so OVERWRITE_IF_UPDATED downloads
		// again.
		site.png("/a.png", 10, 10).lastModified = "Fri, 1 Jan 2100 00:00:00 GMT";
		assertEquals(TaskResult.Status.SUCCESS, downloadAgain(SameDownloadURLAction.OVERWRITE_IF_UPDATED, null));
	}

	// Job 6
	@Test
	public void basicAuthenticationForTheTargetHost() throws Exception {
		site.html("/secure/index.html", "<img src='a.png'>");
		site.png("/secure/a.png", 10, 10);
		Settings settings = site.settings("/secure/index.html", folder);
		List<TaskResult> results = TestSite.run(settings, Options.getDefaultOptions(), false);
		// Without credentials the scan of /secure fails.
		assertEquals(TaskResult.Status.FAILURE, only(results, ScanTask.Result.class).get(0).getStatus());

		settings.setAuthenticationEnabled(true);
		settings.setAuthenticationUsername("user");
		settings.setAuthenticationPassword("secret");
		results = TestSite.run(settings, Options.getDefaultOptions(), false);
		assertEquals(TaskResult.Status.SUCCESS, only(results, ScanTask.Result.class).get(0).getStatus());
		// With credentials the image under the same host is fetched as well, not only the target
		// page.
		assertEquals(TaskResult.Status.SUCCESS, download(results, "/secure/a.png").getStatus());
	}

	// Job 7
	@Test
	public void cancelEndsARunningScan() throws Exception {
		// The page answers after 3000 ms, so the scan is still waiting when cancel is called 500
		// ms later.
		site.html("/", "<img src='a.png'>").delay = 3000;
		List<TaskResult> results = new ArrayList<TaskResult>();
		ScanAndDownloadTask task = TestSite.task(site.settings("/", folder), Options.getDefaultOptions(), false, results);
		CountDownLatch done = TestSite.execute(task);
		Thread.sleep(500);
		task.cancel(false);
		// DONE reaches the listeners at once; the event thread does not wait for the page
		assertTrue(done.await(1, TimeUnit.SECONDS));
		assertTrue(task.isCancelled());
		// Waiting past the page delay checks that no scan result or image request turns up after
		// the cancel.
		Thread.sleep(3000);
		assertTrue(only(results, ScanTask.Result.class).isEmpty());
		assertEquals(0, site.count("/a.png"));
	}

	// Job 9: requests go through the proxy of the options
	@Test
	public void requestsGoThroughTheHttpProxy() throws Exception {
		site.html("/", "<p>through the proxy</p>");
		Options options = Options.getDefaultOptions();
		options.setConnectionType(Proxy.Type.HTTP);
		options.setProxyHost("127.0.0.1");
		// The proxy is the test site itself; its port is what follows the scheme and host prefix
		// of its URL.
		options.setProxyPort(site.url("").substring("http://127.0.0.1:".length()));
		Settings settings = Settings.getDefaultSettings();
		// A .invalid host cannot be resolved, so a successful scan means the request went through
		// the proxy.
		settings.setTargetUrl("http://proxied.invalid/");
		List<ScanTask.Result> scans = only(TestSite.run(settings, options, true), ScanTask.Result.class);
		assertEquals(TaskResult.Status.SUCCESS, scans.get(0).getStatus());
		// The site records the absolute URL because a request through an HTTP proxy carries the
		// full target URL.
		assertEquals(Arrays.asList("http://proxied.invalid/"), site.requests);
	}
}
