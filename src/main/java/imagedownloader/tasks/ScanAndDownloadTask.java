package imagedownloader.tasks;

import imagedownloader.URLDataSource;
import imagedownloader.URLUtils;
import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingWorker;

/**
 * Scans pages depth-first from the target URL and downloads the images they contain. Progress goes
 * out as Chunks through publish(). doInBackground always returns null.
 */
public class ScanAndDownloadTask extends SwingWorker<List<URL>, Chunk> {

	/**
	 * An image to download together with the page it was found on, which is sent as the referer.
	 */
	public class URLCombination {

		private URLDataSource image;

		private URLDataSource referer;

		public URLCombination(URLDataSource image, URLDataSource referer) {
			this.image = image;
			this.referer = referer;
		}

		public URLDataSource getImage() {
			return image;
		}

		public URLDataSource getReferer() {
			return referer;
		}
	}

	public static class Args {

		private Settings settings;

		private Options options;

		// Connection only ?
		private boolean test;

		private TaskProcessListener processListener;

		public boolean isTest() {
			return test;
		}

		public void setTest(boolean test) {
			this.test = test;
		}

		public Settings getSettings() {
			return settings;
		}

		public void setSettings(Settings settings) {
			this.settings = settings;
		}

		public TaskProcessListener getProcessListener() {
			return processListener;
		}

		public void setProcessListener(TaskProcessListener processListener) {
			this.processListener = processListener;
		}

		public Options getOptions() {
			return options;
		}

		public void setOptions(Options options) {
			this.options = options;
		}
	}

	/**
	 * Always published with status SUCCESS and a null reason; only the two counters change.
	 */
	public static class ScansResult extends TaskResult {

		/**
		 * The page founds at the moment of propagation of the message.
		 */
		private int pageFounds;

		/**
		 * The image founds at the moment of propagation of the message.
		 */
		private int imageFounds;

		public ScansResult(Status status, String statusReason, int pageFounds, int imageFounds) {
			super(status, statusReason);
			this.pageFounds = pageFounds;
			this.imageFounds = imageFounds;
		}

		public int getImageFounds() {
			return imageFounds;
		}

		public int getPageFounds() {
			return pageFounds;
		}
	}

	/**
	 * Pages waiting to be scanned.
	 */
	private Stack<URLDataSource> scanStack = new Stack<URLDataSource>();

	/**
	 * Pages already found.
	 */
	private List<URLDataSource> pageFounds = new ArrayList<URLDataSource>();

	/**
	 * Pages already requested, including redirect targets. ScanTask returns null when a redirect
	 * lands on one of them.
	 */
	private List<URLDataSource> pageScans = new ArrayList<URLDataSource>();

	private Stack<URLCombination> imageStack = new Stack<URLCombination>();

	/**
	 * Besides image URLs, this also holds unused and error URLs, so later dispatches filter them
	 * out.
	 */
	private List<URLDataSource> imageFounds = new ArrayList<URLDataSource>();

	/**
	 * The same list is handed to every DownloadTask. It gets the request URL and any redirect
	 * target of each finished download.
	 */
	private List<URLDataSource> imageDownloads = new ArrayList<URLDataSource>();

	/**
	 * Multi-Threading : several threads download the images.
	 */
	private ExecutorService downloadExecutor;

	private ExecutorService scanExecutor;

	/**
	 * Count of images found, published to the user.
	 */
	private AtomicInteger imageTotal = new AtomicInteger(0);

	/**
	 * Count of pages found, published to the user.
	 */
	private AtomicInteger pageTotal = new AtomicInteger(0);

	private boolean test;

	private Args args;

	private Settings settings;

	private Options options;

	private URLDataSource rootUrl;

	/**
	 * Holds futures for the current page's downloads only. It is replaced by each
	 * submitDownloads() and set to null once all results are read.
	 */
	List<Future<DownloadTask.Result>> downloadFutures;

	public ScanAndDownloadTask(Args args) {

		this.args = args;

		this.test = args.isTest();

		// Shut down the executors once the task is cancelled
		super.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Listeners run on the event thread, so the executors are shut down and awaited on
				// a thread of their own, once, when the cancelled task reaches DONE.
				if (isCancelled() && StateValue.DONE.equals(evt.getNewValue())) {
					new Thread(new Runnable() {
						public void run() {
							cancelled();
						}
					}).start();
				}
			}
		});
	}

	/**
	 * This method definies the action to do for the task. So, this method is launched in thread. This method is a callback from SwingWorker.
	 */
	@Override
	protected List<URL> doInBackground() throws Exception {

		if (isTest()) {
			testConnections();
			return null;
		}

		scanAndDownload();
		return null;
	}

	private void testConnections() throws Exception {

		// A single thread is enough, because the test requests only the root page.
		scanExecutor = Executors.newSingleThreadExecutor();

		argsToProperty();

		// The root counts as page 1 before it is requested, as stackPage() does in a full run.
		publish(new Chunk(new ScansResult(TaskResult.Status.SUCCESS, null, pageTotal.incrementAndGet(), 0)));

		// With test set to true, ScanTask stops after the status and redirect checks and does not
		// parse the page.
		ScanTask.Args scanArgs = new ScanTask.Args(rootUrl, rootUrl.getUrl(), pageFounds, settings, options, true);
		ScanTask scanTask = new ScanTask(scanArgs);

		Future<ScanTask.Result> future = scanExecutor.submit(scanTask);
		ScanTask.Result result = future.get();

		scanExecutor.shutdown();

		// A cancelled worker publishes nothing more.
		if (super.isCancelled()) {
			return;
		}

		super.publish(new Chunk(result));
	}

	/**
	 * Transfer data from args to properties to use them more easily.
	 */
	private void argsToProperty() throws Exception {
		settings = args.getSettings();
		options = args.getOptions();

		// Default format is 'PAGE'
		rootUrl = new URLDataSource(new URL(URLUtils.formatUrl(settings.getTargetUrl())), "PAGE");
	}

	/**
	 * Scan the pages from the root url and download the found images.
	 */
	private List<URL> scanAndDownload() throws Exception {

		argsToProperty();

		// First, stack rootUrl
		stackPage(rootUrl);

		// Only one scan runs at a time, because the loop waits for each result. newFixedThreadPool
		// throws if getMaxDownloads() is zero or less.
		scanExecutor = Executors.newSingleThreadExecutor();

		// Multi-Thread
		downloadExecutor = Executors.newFixedThreadPool(options.getMaxDownloads());

		// The cancel is checked into the loop
		// The cancel is received from outside that is the reason why is managed into a propertyChange instead of in the SwingWorker itself
		while (!super.isCancelled() && !scanStack.isEmpty()) {

			// pop() takes the most recently stacked page, so pages are scanned depth-first.
			ScanTask.Args scanArgs = new ScanTask.Args(scanStack.pop(), rootUrl.getUrl(), pageScans, settings, options, false);

			Future<ScanTask.Result> future = scanExecutor.submit(new ScanTask(scanArgs));
			// This blocks until the scan ends. scanned() then waits for that page's downloads, so
			// each page is finished before the next is popped.
			ScanTask.Result result = future.get();

			scanned(result);
		}

		// shutdown() lets queued downloads finish; after a cancel, cancelled() has already
		// interrupted them.
		scanExecutor.shutdown();
		downloadExecutor.shutdown();

		return null;
	}

	/**
	 * Runs on the worker thread. Records the page, dispatches new URLs, stacks pages and CSS, then
	 * downloads the images and waits for them.
	 */
	private void scanned(ScanTask.Result result) throws InterruptedException, ExecutionException {

		if (super.isCancelled()) {
			return;
		}

		// There is no result when the redirected page was already scanned
		if (result == null) {
			return;
		}

		// Publish completed
		super.publish(new Chunk(result));

		URLDataSource requestUrlDataSource = result.getRequestUrlDataSource();

		// pageScans not used to display, it is only a list of page scanned. We can safely add requestUrl/responseUrl from here because this code is after call methods.
		pageScans.add(requestUrlDataSource);

		URLDataSource responseUrlDataSource = result.getResponseUrlDataSource();

		// Avoid to scan urls which were just redirected
		if (!requestUrlDataSource.equals(responseUrlDataSource)) {
			 
			// Add the responseUrl
			pageFounds.add(responseUrlDataSource);
			pageScans.add(responseUrlDataSource);
		}

		TaskResult.Status status = result.getStatus();

		// Exclude failure and cancel
		if (status.equals(TaskResult.Status.SUCCESS)) {
			// urls is non-null only for a SUCCESS result from a non-test scan.
			List<URLDataSource> urls = result.getUrls();

			// Extract unfound urls
			List<URLDataSource> urlsToDispatch = extractUnfoundUrls(urls, pageFounds);

			// Extract unfound images from unfound urls
			urlsToDispatch = extractUnfoundUrls(urlsToDispatch, imageFounds);

			// urlsToDispatch holds only URLs that are in neither pageFounds nor imageFounds, so no
			// URL is dispatched twice.
			DispatchURLTask dispatchUrlTask = new DispatchURLTask(new DispatchURLTask.Args(urlsToDispatch, rootUrl.getUrl(), args.getSettings(),
					args.getOptions(), responseUrlDataSource));

			try {
				DispatchURLTask.Result dispatchUrlTaskResult = dispatchUrlTask.call();

				// Unused and error URLs are recorded before any page or image is stacked.
				handleUnusedUrls(dispatchUrlTaskResult);

				handleErrorUrls(dispatchUrlTaskResult);

				// With onlyThisUrl set, links and CSS are not followed, but this page's images are
				// still downloaded.
				if (!settings.isOnlyThisUrl()) {
					handlePageUrls(dispatchUrlTaskResult);

					handleCssUrls(dispatchUrlTaskResult);
				}

				// The referer is the response URL, so after a redirect the images get the final
				// page address.
				handleImageUrls(responseUrlDataSource, dispatchUrlTaskResult);

				submitDownloads();

				// This blocks until every download for this page finishes. Any exception is
				// printed and the loop moves on to the next page.
				doDownloads();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleImageUrls(URLDataSource url, DispatchURLTask.Result dispatchUrlTaskResult) {

		// Stack the image url to the download (with referer)
		List<URLDataSource> theImageUrls = dispatchUrlTaskResult.getImageUrls();

		// Add the image urls to the founds
		imageFounds.addAll(theImageUrls);

		stackImages(theImageUrls, url);
	}

	private void handleCssUrls(DispatchURLTask.Result dispatchUrlTaskResult) {

		// Stack the css urls to scan
		List<URLDataSource> theCssUrls = dispatchUrlTaskResult.getCssUrls();

		stackPages(theCssUrls);
	}

	private void handlePageUrls(DispatchURLTask.Result dispatchUrlTaskResult) {

		// Stack the page urls to scan
		List<URLDataSource> thePageUrls = dispatchUrlTaskResult.getPageUrls();

		stackPages(thePageUrls);
	}

	private void handleErrorUrls(DispatchURLTask.Result dispatchUrlTaskResult) {
		
		// Each error publishes two chunks: a FAILURE result for the URL, then a page count
		// increase.
		List<DispatchURLTask.Result.Error> errors = dispatchUrlTaskResult.getConnectionErrors();

		List<URLDataSource> theErrorUrls = new ArrayList<URLDataSource>(errors.size());
		
		for (DispatchURLTask.Result.Error error : errors) {
			
			URLDataSource urlDataSource = error.getUrlDataSource();

			super.publish(new Chunk(new ScanTask.Result(TaskResult.Status.FAILURE, error.getReason(), urlDataSource, urlDataSource, null)));
			
			// Now count the page -> visual change
			publish(new Chunk(new ScansResult(TaskResult.Status.SUCCESS, null, pageTotal.incrementAndGet(), imageTotal.get())));

			theErrorUrls.add(urlDataSource);
		}

		// Error URLs join both found lists, so they are not retried when other pages link to them.
		pageFounds.addAll(theErrorUrls);
		imageFounds.addAll(theErrorUrls);
	}

	private void handleUnusedUrls(DispatchURLTask.Result dispatchUrlTaskResult) {

		List<URLDataSource> theUnusedUrls = dispatchUrlTaskResult.getUnusedUrls();

		// We must add the unused url even if they aren't used
		pageFounds.addAll(theUnusedUrls);

		imageFounds.addAll(theUnusedUrls);
	}

	/**
	 * Remove the knowed urls from the urls.
	 */
	private List<URLDataSource> extractUnfoundUrls(List<URLDataSource> urls, List<URLDataSource> foundUrls) {
		
		// Keeps the order and any duplicates of urls, comparing with equals(). Cost is urls ×
		// foundUrls.
		List<URLDataSource> unfoundUrls = new ArrayList<URLDataSource>();
		
		for (URLDataSource url : urls) {
			
			boolean contains = false;
			
			for (URLDataSource foundUrl : foundUrls) {
				
				if (foundUrl.equals(url)) {
					contains = true;
					break;
				}
			}
			
			if (!contains) {
				unfoundUrls.add(url);
			}
		}

		return unfoundUrls;
	}

	/**
	 * Stack a group of images with identical referer.
	 */
	private void stackImages(List<URLDataSource> imageUrls, URLDataSource referer) {
		
		for (URLDataSource imageUrl : imageUrls) {			
			stackImage(imageUrl, referer);
		}
	}

	/**
	 * The counter is published before the push. Nothing is counted or stacked once cancelled.
	 */
	private void stackImage(URLDataSource imageUrl, URLDataSource referer) {

		if (super.isCancelled()) {
			return;
		}

		// Now add the image -> visual change
		publish(new Chunk(new ScansResult(TaskResult.Status.SUCCESS, null, pageTotal.get(), imageTotal.incrementAndGet())));

		// Stack the images links with the referer
		imageStack.add(new URLCombination(imageUrl, referer));
	}

	private void stackPages(List<URLDataSource> pageUrls) {
		for (URLDataSource pageUrl : pageUrls) {
			stackPage(pageUrl);
		}
	}

	/**
	 * If cancelled, the page is neither counted, stacked nor added to pageFounds.
	 */
	private void stackPage(URLDataSource pageUrl) {

		if (super.isCancelled()) {
			return;
		}

		// Now count the page -> visual change
		publish(new Chunk(new ScansResult(TaskResult.Status.SUCCESS, null, pageTotal.incrementAndGet(), imageTotal.get())));

		// Stack the pages links
		scanStack.add(pageUrl);

		// Add the page to the founds
		pageFounds.add(pageUrl);
	}

	/**
	 * Stops both executors, waiting up to one minute for each to terminate.
	 */
	private void cancelled() {

		// shutdownNow() interrupts running scans and downloads. Each wait lasts at most one
		// minute, so two minutes in all.
		if (scanExecutor != null) {

			scanExecutor.shutdownNow();

			try {
				scanExecutor.awaitTermination(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		if (downloadExecutor != null) {

			downloadExecutor.shutdownNow();

			try {
				downloadExecutor.awaitTermination(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void submitDownloads() {

		// Drains imageStack, so images are submitted last-found first.
		downloadFutures = new ArrayList<Future<DownloadTask.Result>>();

		while (!imageStack.isEmpty()) {

			URLCombination urlCombination = imageStack.pop();

			DownloadTask.Args downloadArgs = new DownloadTask.Args(urlCombination, rootUrl.getUrl(), imageDownloads, settings, options);
			downloadFutures.add(downloadExecutor.submit(new DownloadTask(downloadArgs)));
		}
	}

	private void doDownloads() throws InterruptedException, ExecutionException {

		// Waiting for the download completed
		for (Future<DownloadTask.Result> downloadFuture : downloadFutures) {
			// get() rethrows a download's exception as ExecutionException, which ends this page's
			// waiting in the catch of scanned().
			DownloadTask.Result downloadResult = downloadFuture.get();

			if (super.isCancelled()) {
				return;
			}

			// It is possible that there is no result
			if (downloadResult == null) {
				// Only this download is passed over; the later downloads of this page are still read.
				continue;
			}

			// Avoid to download urls which were just redirected
			imageDownloads.add(downloadResult.getRequestUrl());
			// For a redirected image, the final URL is also recorded as found and downloaded.
			if (!downloadResult.getRequestUrl().equals(downloadResult.getResponseUrl())) {
				imageFounds.add(downloadResult.getResponseUrl());
				imageDownloads.add(downloadResult.getResponseUrl());
			}

			// Now add the image -> visual change
			super.publish(new Chunk(downloadResult));
		}

		downloadFutures = null;
	}

	/**
	 * Runs on the event dispatching thread (EDT). So, visual change can do here.
	 */
	@Override
	protected void process(List<Chunk> chunks) {

		// Runs on the EDT. One call may carry chunks from several publish() calls, in publish
		// order.
		TaskProcessListener processListener = args.getProcessListener();

		for (Chunk chunk : chunks) {
			processListener.processed(chunk);
		}
	}

	// =================================================================================
	// SETTER/GETTER
	// =================================================================================

	public boolean isTest() {
		return test;
	}

	// =================================================================================
	// ACTION
	// =================================================================================

	public static boolean readyToTestConnection(Settings settings, Options options) {

		// A test needs only a valid target URL and proxy. A full run also checks the download
		// directory, authentication and image formats.
		return settings.isValidTargetUrl() && options.isValidProxy();
	}

	public static boolean readyToScanAndDownload(Settings settings, Options options) {

		return settings.isValidTargetUrl() && settings.isValidDownloadDirectory() && settings.isValidAuthentication() && settings.isValidImageFormats()
				&& options.isValidProxy();
	}
}
