/*
 * Serves test pages from an in-process HttpServer on the loopback address and holds the helpers
 * the UI and task tests share. Tests register a Page per path with put, html, redirect or png;
 * handle looks each request up, records it in requests and referers, and writes the stored status,
 * headers and body, or an empty 404. init loads the program's configuration and English texts,
 * find and waitFor reach Swing components from the test thread, and task, execute and run start a
 * ScanAndDownloadTask and collect its results.
 */
package imagedownloader;

import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;
import imagedownloader.tasks.ScanAndDownloadTask;
import imagedownloader.tasks.TaskResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A web site on 127.0.0.1 for the tests: pages, CSS and images by path, a Basic-auth realm under
 * /secure/, slow pages, and a record of every request with its Referer.
 */
public class TestSite implements HttpHandler {

	/**
	 * One stored response: status starts at 200, location is a path on this site and delay is the
	 * milliseconds slept before answering.
	 */
	public static class Page {
		public byte[] body;
		public String contentType;
		public String lastModified;
		public String location;
		public int status = 200;
		public long delay;
	}

	private final HttpServer server;
	/**
	 * Keyed by the request path without the query, the same key handle looks up.
	 */
	private final Map<String, Page> pages = new HashMap<String, Page>();
	/** Request URIs in arrival order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Request path to the Referer it was sent with. */
	public final Map<String, String> referers = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * init runs first so the program's configuration is loaded before the site serves anything.
	 */
	public TestSite() throws IOException {
		init();
		// Port 0 lets the system choose a free port, which url() reads back; a backlog of 0 leaves
		// the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		// HttpServer routes each request to the longest matching context, so only paths under
		// /secure/ ask for the Basic credentials checked below; all others go to the root context.
		server.createContext("/secure/", this).setAuthenticator(new BasicAuthenticator("realm") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return "user".equals(user) && "secret".equals(password);
			}
		});
		server.start();
	}

	/** Loads what the program loads at start, with the conf folder in the tests' working folder. */
	public static void init() {
		// Defaults keeps conf/defaults.xml, so the folder must exist before it loads or saves.
		new File("conf").mkdirs();
		Application.load();
		Defaults.load();
		Messages.load("en");
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Replaces any page already stored under the path and returns it so a test can change its
	 * status, headers or delay.
	 */
	public Page put(String path, String contentType, byte[] body) {
		Page page = new Page();
		page.contentType = contentType;
		page.body = body;
		pages.put(path, page);
		return page;
	}

	public Page html(String path, String html) {
		return put(path, "text/html", html.getBytes(StandardCharsets.UTF_8));
	}

	public Page redirect(String path, String location) {
		// Empty body, status 302 and no Content-Type; handle turns the location path into a full
		// URL on this site.
		Page page = put(path, null, new byte[0]);
		page.status = 302;
		page.location = location;
		return page;
	}

	public Page png(String path, int width, int height) throws IOException {
		return put(path, "image/png", png(width, height));
	}

	/**
	 * Encodes a new, all-black RGB image of that size as PNG bytes, usable as a served image or as
	 * a file.
	 */
	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Counts exact matches in requests, which hold the full request URI, so a request sent with a
	 * query is not counted under its bare path.
	 */
	public int count(String path) {
		return Collections.frequency(requests, path);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// The full URI, query included, goes to requests; referers is keyed by the bare path and
		// keeps only the latest Referer, or null when the header is absent.
		requests.add(exchange.getRequestURI().toString());
		referers.put(path, exchange.getRequestHeaders().getFirst("Referer"));
		Page page = pages.get(path);
		try {
			// The delay runs before any header is sent, so the client gets nothing until it ends;
			// an interrupt ends the sleep early and leaves the interrupt flag set.
			if (page != null && page.delay > 0) {
				Thread.sleep(page.delay);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Unregistered paths answer 404 with an empty body.
		if (page == null) {
			page = new Page();
			page.status = 404;
			page.body = new byte[0];
		}
		if (page.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", page.contentType);
		}
		if (page.lastModified != null) {
			exchange.getResponseHeaders().set("Last-Modified", page.lastModified);
		}
		if (page.location != null) {
			exchange.getResponseHeaders().set("Location", url(page.location));
		}
		// A length of -1 tells HttpServer there is no body; otherwise the exact body length is
		// sent as Content-Length.
		exchange.sendResponseHeaders(page.status, page.body.length == 0 ? -1 : page.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(page.body);
		out.close();
	}

	/** The first component of the type, anywhere below the container, with that name or button text (any when null). */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container container, Class<T> type, String nameOrText) {
		// Depth first in child order: a matching child is returned before its own children are
		// searched, and its name is tried before its button text.
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && (nameOrText == null || nameOrText.equals(child.getName())
					|| (child instanceof AbstractButton && nameOrText.equals(((AbstractButton) child).getText())))) {
				return (T) child;
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, nameOrText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Checks the condition on the event thread every 20 ms for up to 5 s; returns whether it came true. */
	public static boolean waitFor(BooleanSupplier condition) throws Exception {
		// A one-element array lets the lambda run on the event thread hand its result back.
		final boolean[] met = new boolean[1];
		// 250 checks with a 20 ms sleep after each failure make the 5 s limit; invokeAndWait
		// throws when called on the event thread, so callers must be on another thread.
		for (int i = 0; !met[0] && i < 250; i++) {
			SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
			if (!met[0]) {
				Thread.sleep(20);
			}
		}
		return met[0];
	}

	public static File tempDir() throws IOException {
		// Each call makes a new folder with the idl prefix in the system temp folder.
		File dir = Files.createTempDirectory("idl").toFile();
		dir.deleteOnExit();
		return dir;
	}

	public Settings settings(String path, File downloadDirectory) {
		// Default settings aimed at a path on this site, with the download folder given as an
		// absolute path.
		Settings settings = Settings.getDefaultSettings();
		settings.setTargetUrl(url(path));
		settings.setDownloadDirectory(downloadDirectory.getAbsolutePath());
		return settings;
	}

	/** Runs the task as MainFrame does and returns every result that reached the listener. */
	public static List<TaskResult> run(Settings settings, Options options, boolean test) throws InterruptedException {
		List<TaskResult> results = new ArrayList<TaskResult>();
		// Waits at most 60 s for DONE and fails the test instead of hanging when the task does not
		// end.
		if (!execute(task(settings, options, test, results)).await(60, TimeUnit.SECONDS)) {
			throw new AssertionError("the task did not end");
		}
		return results;
	}

	public static ScanAndDownloadTask task(Settings settings, Options options, boolean test, final List<TaskResult> results) {
		ScanAndDownloadTask.Args args = new ScanAndDownloadTask.Args();
		args.setSettings(settings);
		args.setOptions(options);
		args.setTest(test);
		// Each chunk the task publishes adds its TaskResult to results, in delivery order.
		args.setProcessListener(chunk -> results.add(chunk.getResult()));
		return new ScanAndDownloadTask(args);
	}

	/** Starts the task; the returned latch opens once its DONE state has reached the event thread. */
	public static CountDownLatch execute(ScanAndDownloadTask task) {
		final CountDownLatch done = new CountDownLatch(1);
		// The listener is added before execute so the DONE change cannot fire before anyone
		// listens.
		task.addPropertyChangeListener(e -> {
			if (SwingWorker.StateValue.DONE.equals(e.getNewValue())) {
				done.countDown();
			}
		});
		task.execute();
		return done;
	}

}
