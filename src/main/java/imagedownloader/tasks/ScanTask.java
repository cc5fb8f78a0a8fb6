package imagedownloader.tasks;

import imagedownloader.FilterUtils;
import imagedownloader.URLDataSource;
import imagedownloader.URLUtils;
import imagedownloader.properties.CssType;
import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Fetches one page with Commons HttpClient and collects every URL found in its HTML and CSS.
 * Errors come back as a Result.
 */
public class ScanTask implements Callable<ScanTask.Result> {

	public static class Result extends TaskResult {

		// Does not use URLCombination, as it is not used for the referer
		private URLDataSource requestUrlDataSource;

		private URLDataSource responseUrlDataSource;

		private List<URLDataSource> urls;

		Result(Status status, String statusReason, URLDataSource requestUrlDataSource, URLDataSource responseUrlDataSource, List<URLDataSource> urls) {
			super(status, statusReason);
			this.requestUrlDataSource = requestUrlDataSource;
			this.responseUrlDataSource = responseUrlDataSource;
			this.urls = urls;
		}

		public URLDataSource getRequestUrlDataSource() {
			return requestUrlDataSource;
		}

		public void setRequestUrlDataSource(URLDataSource url) {
			this.requestUrlDataSource = url;
		}
		
		public URLDataSource getResponseUrlDataSource() {
			return responseUrlDataSource;
		}

		public void setResponseUrlDataSource(URLDataSource responseUrlDataSource) {
			this.responseUrlDataSource = responseUrlDataSource;
		}

		public List<URLDataSource> getUrls() {
			return urls;
		}

		public void setUrls(List<URLDataSource> urls) {
			this.urls = urls;
		}

		/**
		 * Shallow copy
		 */
		@Override
		public Result clone() {
			// Shallow copy: the clone shares the same urls list and URL data sources.
			return new Result(getStatus(), getStatusReason(), getRequestUrlDataSource(), getResponseUrlDataSource(), getUrls());
		}
	}

	public static class Args {

		 private URL rootUrl;

		private URLDataSource url;

		/**
		 * Pages already scanned. If the request redirects to one of them, call() returns null.
		 */
		private List<URLDataSource> scans;
		
		private Settings settings;
		
		private Options options;

		private boolean test;
		
		public Args(URLDataSource url, URL rootUrl, List<URLDataSource> scans, Settings settings, Options options, boolean test) {
			this.url = url;
			this.rootUrl = rootUrl;
			this.scans=scans;
			this.settings = settings;
			this.options = options;
			this.test = test;
		}

		public URLDataSource getUrl() {
			return url;
		}

		public void setUrl(URLDataSource url) {
			this.url = url;
		}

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

		public URL getRootUrl() {
			return rootUrl;
		}

		public void setRootUrl(URL rootUrl) {
			this.rootUrl = rootUrl;
		}

		public Options getOptions() {
			return options;
		}

		public void setOptions(Options options) {
			this.options = options;
		}

		public List<URLDataSource> getScans() {
			return scans;
		}

		public void setScans(List<URLDataSource> scans) {
			this.scans = scans;
		}
		
	}

	private Args args;

	public ScanTask(Args args) {
		this.args = args;
	}

	/**
	 * Paths resolve against the scanned page's server and parent path. A BASE href rebases only
	 * tag attribute paths, not url(...) in CSS.
	 */
	private class ScanCallback extends HTMLEditorKit.ParserCallback {

		private URL baseUrl;

		private String server;

		private String parent;

		private Settings settings;

		private List<URLDataSource> urlDataSources;

		ScanCallback(Settings settings, URL url, List<URLDataSource> urls) {
			this.settings = settings;
			this.urlDataSources = urls;
			server = URLUtils.getServer(url);
			parent = URLUtils.getParentPath(url);
		}

		@Override
		public void handleText(char[] data, int pos) {

			// When INTERNAL is set, every text node is searched for url(...), not only the
			// contents of style elements.
			String text = new String(data);

			if (settings.getCssTypes().contains(CssType.INTERNAL)) {
				handleCss(text);
			}
		}

		@Override
		public void handleComment(char[] data, int pos) {

			String comment = new String(data);
			
			if (settings.getCssTypes().contains(CssType.INTERNAL)) {
				handleCss(comment);
			}

		}

		/**
		 * Example: &lt;br /&gt;
		 */
		@Override
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
			handleTag(tag, attributes, pos);
		}

		/**
		 * Example: &lt;a href=&quot;..&quot;&gt;
		 */
		@Override
		public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
			handleTag(tag, attributes, pos);
		}

		/**
		 * Called by {@link ScanCallback#handleStartTag(HTML.Tag, MutableAttributeSet, int)} and {@link ScanCallback#handleSimpleTag(HTML.Tag, MutableAttributeSet, int)}.
		 */
		private void handleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {

			// The BASE href only sets the base and is not collected as a link.
			if (tag.equals(HTML.Tag.BASE)) {
				handleBaseTag(attributes);
				return;
			}
			
			// These attributes are read on every tag, whatever its name.
			handleHrefAttribute(attributes, false);
			
			// Yes, there are web page or website that uses SRC instead of HREF
			handleSrcAttribute(attributes, false);
			
			// Some tags use this attribute without href or src
			handleBackgroundAttribute(attributes, false);
			
			// Allow object to retrieve download pdf files
			handleDataAttribute(attributes, false);

			// Get the style css. It is possible to indicate both a src and a style
			if (settings.getCssTypes().contains(CssType.INLINE)) {
				handleStyleAttribute(attributes);
			}
		}

		private void handleDataAttribute(MutableAttributeSet attributes, boolean force) {
			
			String path = getPathWithBaseUrl(attributes, HTML.Attribute.DATA);
			handlePath(path, force);
		}

		private void handleHrefAttribute(MutableAttributeSet attributes, boolean force) {

			String path = getPathWithBaseUrl(attributes, HTML.Attribute.HREF);
			handlePath(path, force);
		}

		private void handleSrcAttribute(MutableAttributeSet attributes, boolean force) {

			String path = getPathWithBaseUrl(attributes, HTML.Attribute.SRC);
			handlePath(path, force);
		}
		
		private void handleBackgroundAttribute(MutableAttributeSet attributes, boolean force) {
			
			String path = getPathWithBaseUrl(attributes, HTML.Attribute.BACKGROUND);
			handlePath(path, force);
		}

		/**
		 * Call from {@link ScanCallback#handleTag(HTML.Tag, MutableAttributeSet, int)} if {@link Settings#getCssTypes()} contains {@link CssType#INLINE}.
		 */
		private void handleStyleAttribute(MutableAttributeSet attributes) {

			String style = (String)attributes.getAttribute(HTML.Attribute.STYLE);
			handleCss(style);
		}

		/**
		 * Call from {@link ScanCallback#handleText(char[], int)} and {@link ScanCallback#handleComment(char[], int)} if {@link Settings#getCssTypes()} contains {@link CssType#INTERNAL}.<br>
		 * Call from {@link ScanCallback#handleStyleAttribute(MutableAttributeSet)} if {@link Settings#getCssTypes()} contains {@link CssType#INLINE}.
		 */
		private void handleCss(String css) {

			if (StringUtils.isBlank(css)) {
				return;
			}

			// Find the url(...) functions of the style
			Pattern pattern = Pattern.compile("url[\\s]*\\(([^\\()&&[^\\)]]+)\\)", Pattern.CASE_INSENSITIVE);
			// Matches "url", optional whitespace, then text without parentheses inside "()". For
			// example, "url( 'img/a.png' )" gives " 'img/a.png' ".
			Matcher matcher = pattern.matcher(css);
			while (matcher.find()) {

				// Get into the parenthesis
				String url = matcher.group(1);

				// Remove quotes and whitespace
				url = url.replaceAll("[\"||'||\\s||]", "");

				// Quotes, whitespace and '|' have been removed, so the example becomes
				// "img/a.png".
				handlePath(url, false);
			}
		}

		private void handleBaseTag(MutableAttributeSet attributes) {

			String sBaseUrl = (String)attributes.getAttribute(HTML.Attribute.HREF);
			try {
				// On a malformed href, the previous baseUrl is kept.
				baseUrl = URLUtils.pathToUrl(server, parent, sBaseUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Blank paths and paths that resolve to null are dropped. Each URL is kept only once per
		 * page.
		 */
		private void handlePath(String path, boolean force) {

			if (StringUtils.isBlank(path)) {
				return;
			}

			try {
				URL url = URLUtils.pathToUrl(server, parent, path);
				
				if (url != null){
					URLDataSource urlDataSource = new URLDataSource(url, null);
					
					// Avoid duplicate urls
					if (!urlDataSources.contains(urlDataSource)){
						urlDataSources.add(new URLDataSource(url, null));
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}

		private String getPathWithBaseUrl(MutableAttributeSet attributeSet, HTML.Attribute attribute) {

			// Check to meet the requirements is made later
			String path = (String)attributeSet.getAttribute(attribute);

			if (StringUtils.isBlank(path)) {
				// A blank path is returned unchanged and dropped later by handlePath().
				return path;
			}

			if (baseUrl == null) {
				return path;
			}

			// Construct an absolute path according to the base url
			String baseUrlHost = URLUtils.getServer(baseUrl);
			String baseUrlPath = baseUrl.getPath();
			return URLUtils.relativePathToAbsolutePath(baseUrlHost, baseUrlPath, path);
		}
	}

	/**
	 * @return null if the validation is ok
	 */
	private String validateUrl(Settings settings, URL url, URLDataSource urlDataSource) {

		// Returns the message of the first filter that rejects the URL.
		URL urlDataSourceUrl = urlDataSource.getUrl();
		
		// The root url is always accepted
		if (urlDataSourceUrl.equals(url)) {
			return null;
		}
		
		String format = urlDataSource.getFormat();
		// Only "CSS" selects the CSS filters; every other format, "PAGE" included, uses the page
		// filters.
		if (format.equals("CSS")) {

			if (!settings.getCssTypes().contains(CssType.EXTERNAL)) {
				return FilterUtils.getFilterMessage("CssFilters", "CssTypes");
			}

			if (!FilterUtils.isValidCssHost(settings, url, urlDataSourceUrl)) {
				return FilterUtils.getFilterMessage("CssFilters", "Host");
			}

			if (!FilterUtils.isValidCssURL(settings, urlDataSourceUrl)) {
				return FilterUtils.getFilterMessage("CssFilters", "Urls");
			}

		} else {

			if (!FilterUtils.isValidPageHost(settings, url, urlDataSourceUrl)) {
				return FilterUtils.getFilterMessage("ScanFilters", "Host");
			}

			if (!FilterUtils.isValidPageURL(settings, urlDataSourceUrl)) {
				return FilterUtils.getFilterMessage("ScanFilters", "Urls");
			}

		}

		return null;
	}

	@Override
	public Result call() throws Exception {
		
		BufferedReader reader = null;

		URLDataSource requestUrlDataSource = args.getUrl();
		URLDataSource responseUrlDataSource = requestUrlDataSource.clone();

		Settings settings = args.getSettings();
		Options options = args.getOptions();

		URL rootUrl = args.getRootUrl();

		URL url = requestUrlDataSource.getUrl();
		
		// Check the filters
		String validateResult = validateUrl(settings, rootUrl, requestUrlDataSource);
		// A filtered URL returns CANCEL without any request being made.
		if (validateResult != null) {
			return new Result(TaskResult.Status.CANCEL, validateResult, requestUrlDataSource, responseUrlDataSource, null);
		}

		GetMethod method = null;

		try {

			HttpClient httpClient = URLUtils.createDefaultHttpClient(settings, options, rootUrl);

			method = URLUtils.createDefaultGetMethod(url, url);
			int responseCode = httpClient.executeMethod(method);

			// Any status other than 200 is a FAILURE, with the reason taken from the method.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return new Result(TaskResult.Status.FAILURE, URLUtils.getReasonFromMethod(method), requestUrlDataSource, responseUrlDataSource, null);
			}

			// When redirects are followed, the response URL is read back from the method. Without
			// a redirect, it equals the request URL.
			if (method.getFollowRedirects()) {
				responseUrlDataSource.setUrl(new URL(method.getURI().getEscapedURI()));
				
				if (args.getScans().contains(responseUrlDataSource)){
					// null tells scanned() that the redirect target was already scanned.
					return null;
				}
				
				// Check the filters for the redirected url
				String validateResultForRedirectUrl = validateUrl(settings, rootUrl, responseUrlDataSource);
				if (validateResultForRedirectUrl != null) {
					return new Result(TaskResult.Status.CANCEL, validateResultForRedirectUrl, requestUrlDataSource, responseUrlDataSource, null);
				}
			}

			reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream()));

			// Test mode stops here without reading the body; finally still closes the reader.
			if (args.isTest()) {
				return new Result(TaskResult.Status.SUCCESS, null, requestUrlDataSource, responseUrlDataSource, null);
			}
			
			List<URLDataSource> urls = new ArrayList<URLDataSource>();

			// The reader uses the platform default charset, and the parser is told to ignore any
			// charset declared in the page. Paths resolve against the page actually served, which
			// after a redirect is the response URL.
			HTMLEditorKit.ParserCallback callback = new ScanCallback(settings, responseUrlDataSource.getUrl(), urls);

			// Ignore the charset declared in the HTML
			new ParserDelegator().parse(reader, callback, true);

			return new Result(TaskResult.Status.SUCCESS, null, requestUrlDataSource, responseUrlDataSource, urls);
		} catch (Exception e) {

			e.printStackTrace();

			// Any exception, parse errors included, becomes a FAILURE carrying the exception
			// message.
			return new Result(TaskResult.Status.FAILURE, e.getLocalizedMessage(), requestUrlDataSource, responseUrlDataSource, null);
		} finally {
			
			if (reader != null){
				// A failure to close is ignored, so the connection below is still released.
				IOUtils.closeQuietly(reader);
			}
			
			if (method != null){
				// Runs even after an early return, so the connection is always released.
				method.releaseConnection();
			}
		}
	}
}
