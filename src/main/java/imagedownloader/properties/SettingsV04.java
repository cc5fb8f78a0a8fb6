/*
 * Holds the settings of one connection profile for scanning a page and downloading its images:
 * target URL, download directory, scan and download filters, image formats, size filter, limits,
 * authentication and proxy. Every setter stores its value and then calls notifyObservers, so each
 * registered Observer hears of every single change, and copy drives another instance through those
 * same setters. save writes each field under its PropertiesKey name to a properties file, with the
 * image formats as one comma-separated value. load reads such a file back and replaces missing or
 * invalid values with those from getDefaultSettings. The readyTo methods chain the isValid checks
 * to decide whether a connection test, or a scan and download, may start.
 */
package imagedownloader.properties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

// includes all settings of a specific connection profile.
public class SettingsV04 {	

	/**
	 * Listeners are called in registration order by notifyObservers; a list keeps duplicates, so
	 * an observer added twice is called twice per change.
	 */
	protected List<Observer> observers = new ArrayList<Observer>();	
	/**
	 * Each setter calls this only after assigning its field, so observers read the new value; load
	 * assigns fields directly and never reaches this.
	 */
	protected void notifyObservers() {
		for (Observer observer : this.observers) {
			observer.settingsChanged();
		}
	}

	public void addObserver(Observer observer) {
		this.observers.add(observer);
	}

	/**
	 * Each constant's name() is the key string in the saved file, so renaming a constant makes
	 * files written before the rename load that entry as missing and fall back to its default.
	 */
	public static enum PropertiesKey {
		TARGET_URL, DOWNLOAD_DIRECTORY, SAME_DOWNLOAD_URL, 
		AFTER_COMPLETION,
		SCAN_HOST_FILTER, 
		PAGE_URL_SCAN_FILTER_ACTION,
		PAGE_URL_SCAN_FILTER,
		DOWNLOAD_HOST_FILTER,
		IMAGE_URL_SCAN_FILTER_ACTION,
		IMAGE_URL_SCAN_FILTER,
		IMAGE_FORMATS, 
		IMAGE_SIZE_FILTER_ACTION, 
		IMAGE_SIZE_FILTER_VALUE,
		MAX_DOWNLOADS,
		TIMEOUT_PER_CONNECTION,
		AUTHENTICATION_ENABLED,
		AUTHENTICATION_USERNAME, 
		AUTHENTICATION_PASSWORD,
		CONNECTION_TYPE, 
		PROXY_HOST, 
		PROXY_PORT,
		SETTINGS_NAME
	}
	
	/**
	 * The callback carries no argument, so a listener has to query the settings object it
	 * registered with to learn the new values.
	 */
	public static interface Observer {
		public void settingsChanged();
	}

	public static final String EXTENSION = "settings";

	// Image Size Filter Values
	// 320 * 240
	// 640 * 480
	// 800 * 600
	// 1024 * 768
	// 1280 * 1024
	// 1920 * 1000
	public static int[] imageSizeFilterValues = new int[] { 320 * 240,
			640 * 480, 800 * 600, 1024 * 768, 1280 * 1024, 1920 * 1000 };

	/**
	 * Saved under SETTINGS_NAME; unlike targetUrl and downloadDirectory, load gives it no default
	 * value.
	 */
	private String name;
	/**
	 * URL of the page to scan for images.
	 */
	private String targetUrl;

	/**
	 * Directory where the downloaded images will be saved to.
	 */
	private String downloadDirectory;

	private AfterCompletion afterCompletion;
	private SameDownloadURLAction sameDownloadURLAction;

	private HostFilter scanHostFilter;
	private TextFilter pageUrlScanFilterAction;
	private String pageUrlScanFilter;

	private TextFilter imageUrlScanFilterAction;
	private HostFilter downloadHostFilter;
	private String imageUrlScanFilter;
	/**
	 * Often an unmodifiable set, because getDefaultImageFormats and cloneImageFormats both return
	 * one, so replace it through setImageFormats instead of changing it in place.
	 */
	private java.util.Set<String> imageFormats;

	private SizeFilter imageSizeFilterAction;
	/**
	 * load keeps this only if its text equals an entry of imageSizeFilterValues, for example
	 * 307200 for 640 * 480; the setter itself accepts any int.
	 */
	private int imageSizeFilterValue;
	/**
	 * load accepts 1 to 10 and otherwise uses the default of 3.
	 */
	private int maxDownloads;
	/**
	 * load accepts 1000 to 600000 and otherwise uses the default of 180000.
	 */
	private int timeoutPerConnection;
	
	private boolean authenticationEnabled;
	private String authenticationUsername;

	private String authenticationPassword;

	/**
	 * DIRECT needs no host or port; any other Proxy.Type makes getProxy and isValidProxy read
	 * proxyHost and proxyPort.
	 */
	private Proxy.Type connectionType;
	private String proxyHost;
	/**
	 * Kept as text and parsed to an int only in getProxy.
	 */
	private String proxyPort;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		notifyObservers();
	}
	
	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		notifyObservers();
	}

	public String getDownloadDirectory() {
		return downloadDirectory;
	}

	public void setDownloadDirectory(String downloadDirectory) {
		this.downloadDirectory = downloadDirectory;
		notifyObservers();
	}

	public HostFilter getScanHostFilter() {
		return scanHostFilter;
	}

	public void setScanHostFilter(HostFilter pageUrlScanHostFilter) {
		this.scanHostFilter = pageUrlScanHostFilter;
		notifyObservers();
	}

	public HostFilter getDownloadHostFilter() {
		return downloadHostFilter;
	}

	public void setDownloadHostFilter(HostFilter downloadHostFilter) {
		this.downloadHostFilter = downloadHostFilter;
		notifyObservers();
	}

	public boolean isAuthenticationEnabled() {
		return authenticationEnabled;
	}

	public void setAuthenticationEnabled(boolean authenticationEnabled) {
		this.authenticationEnabled = authenticationEnabled;
		notifyObservers();
	}

	public SameDownloadURLAction getSameDownloadURLAction() {
		return sameDownloadURLAction;
	}

	public void setSameDownloadURLAction(
			SameDownloadURLAction sameDownloadURLAction) {
		this.sameDownloadURLAction = sameDownloadURLAction;
		notifyObservers();
	}

	public java.util.Set<String> getImageFormats() {
		return imageFormats;
	}

	public void setImageFormats(java.util.Set<String> imageFormats) {
		this.imageFormats = imageFormats;
		notifyObservers();
	}

	public SizeFilter getImageSizeFilterAction() {
		return imageSizeFilterAction;
	}

	public void setImageSizeFilterAction(SizeFilter imageSizeFilterAction) {
		this.imageSizeFilterAction = imageSizeFilterAction;
		notifyObservers();
	}

	public int getImageSizeFilterValue() {
		return imageSizeFilterValue;
	}

	public void setImageSizeFilterValue(int imageSizeFilterValue) {
		this.imageSizeFilterValue = imageSizeFilterValue;
		notifyObservers();
	}

	public AfterCompletion getAfterCompletion() {
		return afterCompletion;
	}

	public void setAfterCompletion(AfterCompletion afterComplete) {
		this.afterCompletion = afterComplete;
		notifyObservers();
	}

	public TextFilter getPageUrlScanFilterAction() {
		return pageUrlScanFilterAction;
	}

	public void setPageUrlScanFilterAction(
			TextFilter pageUrlScanFilterAction) {
		this.pageUrlScanFilterAction = pageUrlScanFilterAction;
		notifyObservers();
	}

	public String getPageUrlScanFilter() {
		return pageUrlScanFilter;
	}

	public void setPageUrlScanFilter(String pageUrlScanFilter) {
		this.pageUrlScanFilter = pageUrlScanFilter;
		notifyObservers();
	}

	public TextFilter getImageUrlScanFilterAction() {
		return imageUrlScanFilterAction;
	}

	public void setImageUrlScanFilterAction(TextFilter imageUrlScanFilterAction) {
		this.imageUrlScanFilterAction = imageUrlScanFilterAction;
		notifyObservers();
	}

	public String getImageUrlScanFilter() {
		return imageUrlScanFilter;
	}

	public void setImageUrlScanFilter(String imageUrlScanFilter) {
		this.imageUrlScanFilter = imageUrlScanFilter;
		notifyObservers();
	}

	public int getMaxDownloads() {
		return maxDownloads;
	}

	public void setMaxDownloads(int maxDownloads) {
		this.maxDownloads = maxDownloads;
		notifyObservers();
	}

	public int getTimeoutPerConnection() {
		return timeoutPerConnection;
	}

	public void setTimeoutPerConnection(int timeoutPerConnection) {
		this.timeoutPerConnection = timeoutPerConnection;
		notifyObservers();
	}

	public String getAuthenticationUsername() {
		return authenticationUsername;
	}

	public void setAuthenticationUsername(String authenticationUsername) {
		this.authenticationUsername = authenticationUsername;
		notifyObservers();
	}

	public String getAuthenticationPassword() {
		return authenticationPassword;
	}

	public void setAuthenticationPassword(String authenticationPassword) {
		this.authenticationPassword = authenticationPassword;
		notifyObservers();
	}

	public Proxy.Type getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(Proxy.Type connectionType) {
		this.connectionType = connectionType;
		notifyObservers();
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
		notifyObservers();
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
		notifyObservers();
	}

	/**
	 * For non-DIRECT types the port text is parsed here, so run isValidProxy first: parseInt
	 * throws NumberFormatException on a non-numeric port such as the empty default.
	 */
	public Proxy getProxy() {
		Proxy.Type connectionType = this.getConnectionType();
		Proxy proxy = null;

		if (connectionType.equals(Proxy.Type.DIRECT)) {
			// NO_PROXY is the shared DIRECT instance, so no address is built for it.
			proxy = Proxy.NO_PROXY;
		} else {
			String proxyHost = this.getProxyHost();
			int proxyPort = Integer.parseInt(this.getProxyPort());
			// The two-argument InetSocketAddress constructor tries to resolve the host name at
			// once; if that fails it still returns an address, marked unresolved, and a port
			// outside 0 to 65535 throws IllegalArgumentException.
			proxy = new Proxy(connectionType, new InetSocketAddress(proxyHost,
					proxyPort));
		}
		return proxy;
	}

	/**
	 * Needs only a parseable target URL and, for non-DIRECT connections, a valid proxy host and
	 * port; unlike readyToScanAndDownload it ignores the directory, authentication and formats.
	 */
	public boolean readyToTestConnection() {
		if (!isValidTargetUrl()) {
			return false;
		}
		if (!isValidProxy()) {
			return false;
		}
		return true;
	}

	/**
	 * The checks run in this order and stop at the first failure; the download directory must
	 * already exist on disk.
	 */
	public boolean readyToScanAndDownload() {
		if (!isValidTargetUrl()) {
			return false;
		}
		if (!isValidDownloadDirectory()) {
			return false;
		}
		if (!isValidProxy()) {
			return false;
		}
		if (!isValidAuthentication()) {
			return false;
		}
		if (!isValidImageFormats()) {
			return false;
		}
		return true;
	}

	/**
	 * Checks only for emptiness and does not drop formats that ImageIO cannot handle, unlike the
	 * private static check of the same name.
	 */
	public boolean isValidImageFormats() {
		if (this.getImageFormats().isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * With authentication off, blank credentials pass; with it on, both username and password must
	 * be non-blank, so whitespace-only text fails.
	 */
	public boolean isValidAuthentication() {
		if (!this.isAuthenticationEnabled()) {
			return true;
		}
		if (!isValidAuthenticationUsername()) {
			return false;
		}
		if (!isValidAuthenticationPassword()) {
			return false;
		}
		return true;
	}
	
	/**
	 * DIRECT returns true without looking at host or port, so a host and port left over from an
	 * earlier proxy setup do not block a direct connection.
	 */
	public boolean isValidProxy() {
		if (this.getConnectionType().equals(Proxy.Type.DIRECT)) {
			return true;
		}
		if (!isValidProxyHost()) {
			return false;
		}
		if (!isValidProxyPort()) {
			return false;
		}
		return true;
	}

	/**
	 * The instance checks from here on pass the current field to the static check of the same
	 * name.
	 */
	public boolean isValidProxyHost() {
		return isValidProxyHost(this.getProxyHost());
	}
	
	public boolean isValidProxyPort() {
		return isValidProxyPort(this.getProxyPort());
	}

	public boolean isValidTargetUrl() {
		return isValidTargetUrl(this.getTargetUrl());
	}

	public boolean isValidDownloadDirectory() {
		return isValidDownloadDirectory(this.getDownloadDirectory());
	}

	public boolean isValidAuthenticationUsername() {
		return StringUtils.isNotBlank(this.authenticationUsername);
	}

	public boolean isValidAuthenticationPassword() {
		return StringUtils.isNotBlank(this.authenticationPassword);
	}
	
	/**
	 * Only tests whether java.net.URL can parse the text, which needs a protocol it knows, such as
	 * http; the host is not contacted, and text without a protocol, such as a bare host name,
	 * fails.
	 */
	private static boolean isValidTargetUrl(String value) {
		if (StringUtils.isNotBlank(value)) {
			try {
				new URL(value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Any existing path passes, and a relative path resolves against the working directory of the
	 * process.
	 */
	private static boolean isValidDownloadDirectory(String value) {
		if (StringUtils.isNotBlank(value)) {
			File downloadDirectory = new File(value);
			if (downloadDirectory.exists()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Page and image URL actions share TextFilter's check, so both accept the same names.
	 */
	private static boolean isValidPageUrlScanFilterAction(String value) {
		return TextFilter.isValid(value);
	}

	private static boolean isValidImageUrlScanFilterAction(String value) {
		return TextFilter.isValid(value);
	}

	// removes unsupported formats from the given set
	private static boolean isValidImageFormats(java.util.Set<String> values) {
		// retainAll changes the caller's set, removing every name that ImageIO cannot both read
		// and write; load relies on this to strip unsupported entries. Matching is case-sensitive,
		// so "png" and "PNG" are judged separately.
		values.retainAll(getDefaultImageFormats());
		if (values.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	private static boolean isValidImageSizeFilterAction(String value) {
		return SizeFilter.isValid(value);
	}

	private static boolean isValidImageSizeFilterValue(String value) {
		// Compares text instead of parsing it, so "307200" (640 * 480) passes while "0307200" or "
		// 307200" fail even though they denote the same number.
		for (int imageSizeFilterValue : imageSizeFilterValues) {
			if (String.valueOf(imageSizeFilterValue).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isValidMaxDownloads(String value) {
		try {
			// A missing key arrives as null, and parseInt(null) throws NumberFormatException, so a
			// missing value lands in the catch and returns false.
			int iValue = Integer.parseInt(value);
			// Inclusive range, so "10" passes while "0" or "11" make load fall back to 3.
			return (1 <= iValue && iValue <= 10);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isValidTimeoutPerConnection(String value) {
		try {
			int iValue = Integer.parseInt(value);
			// Inclusive range; a missing or non-numeric value also lands in the catch.
			return (1000 <= iValue && iValue <= 600000);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isValidConnectionType(String value) {
		// Must equal a Proxy.Type name exactly, so only uppercase DIRECT, HTTP or SOCKS pass, and
		// the valueOf call in load cannot throw on the value it is given.
		if (StringUtils.isNotBlank(value)) {
			for (Proxy.Type type : Proxy.Type.values()) {
				if (value.equals(type.name())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isValidProxyHost(String value) {
		if (StringUtils.isNotBlank(value)) {
			// Letters, digits, dots and hyphens only, so an IPv4 address or a plain host name
			// passes, while an IPv6 literal, "host:8080" or an underscore fails; label structure
			// is not checked, so "..-" also passes.
			if (value.matches("^[0-9a-zA-Z\\.-]+$")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The digit-only regex, five digits at most after any leading zeros, runs before parseInt, so
	 * signs, spaces and numbers too long for an int never reach it. Accepted values range from 0
	 * to 65535.
	 */
	private static boolean isValidProxyPort(String value) {
		if (StringUtils.isNotBlank(value)) {
			// "008080" passes the regex and parses to 8080, "123456" fails the regex, and "70000"
			// fails the bound.
			if (value.matches("^0*[0-9]{1,5}$") && Integer.parseInt(value) <= 65535) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Properties rejects null values with NullPointerException, as Hashtable does, so every field
	 * must be set first, as getDefaultSettings does; enums are stored by name() so that load can
	 * map them back with valueOf.
	 */
	public void save(File file) {
		Properties properties = new Properties();
		properties.setProperty(PropertiesKey.SETTINGS_NAME.name(),
				this.getName());
		properties.setProperty(PropertiesKey.TARGET_URL.name(),
				this.getTargetUrl());
		properties.setProperty(PropertiesKey.DOWNLOAD_DIRECTORY.name(),
				this.getDownloadDirectory());
		properties.setProperty(PropertiesKey.SAME_DOWNLOAD_URL.name(), this
				.getSameDownloadURLAction().name());
		properties.setProperty(PropertiesKey.AFTER_COMPLETION.name(), this.getAfterCompletion()
				.name());
		properties.setProperty(PropertiesKey.SCAN_HOST_FILTER.name(), this.getScanHostFilter()
				.name());
		properties.setProperty(PropertiesKey.PAGE_URL_SCAN_FILTER_ACTION.name(),
				this.getPageUrlScanFilterAction().name());
		properties.setProperty(PropertiesKey.PAGE_URL_SCAN_FILTER.name(),
				this.getPageUrlScanFilter());
		properties.setProperty(PropertiesKey.DOWNLOAD_HOST_FILTER.name(),
				this.getDownloadHostFilter().name());

		properties.setProperty(PropertiesKey.IMAGE_URL_SCAN_FILTER_ACTION
				.name(), this.getImageUrlScanFilterAction().name());
		properties.setProperty(PropertiesKey.IMAGE_URL_SCAN_FILTER.name(), this
				.getImageUrlScanFilter());
		// The formats become one comma-joined value, such as "bmp,gif,png", in the set's iteration
		// order; load splits on commas, so a format name must not contain one.
		java.util.Set<String> imageFormats = this.getImageFormats();
		String imageFormatCsvValue = toCsv(imageFormats);
		properties.setProperty(PropertiesKey.IMAGE_FORMATS.name(),
				imageFormatCsvValue);
		properties.setProperty(PropertiesKey.IMAGE_SIZE_FILTER_ACTION.name(),
				this.getImageSizeFilterAction().name());
		properties.setProperty(PropertiesKey.IMAGE_SIZE_FILTER_VALUE.name(),
				String.valueOf(this.getImageSizeFilterValue()));
		properties.setProperty(PropertiesKey.MAX_DOWNLOADS.name(), String
				.valueOf(this.getMaxDownloads()));
		properties.setProperty(PropertiesKey.TIMEOUT_PER_CONNECTION.name(), String
				.valueOf(this.getTimeoutPerConnection()));

		properties.setProperty(PropertiesKey.AUTHENTICATION_ENABLED.name(), String.valueOf(this.isAuthenticationEnabled()));
		properties.setProperty(PropertiesKey.AUTHENTICATION_USERNAME.name(),
				this.getAuthenticationUsername());
		properties.setProperty(PropertiesKey.AUTHENTICATION_PASSWORD.name(),
				this.getAuthenticationPassword());
		properties.setProperty(PropertiesKey.CONNECTION_TYPE.name(), this
				.getConnectionType().name());
		properties.setProperty(PropertiesKey.PROXY_HOST.name(), this
				.getProxyHost());
		properties.setProperty(PropertiesKey.PROXY_PORT.name(), this
				.getProxyPort());
		// An IOException is printed and the method returns normally; closeQuietly in finally
		// closes the writer even when store fails, and it also accepts the null left when
		// FileWriter cannot open the file.
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			// store writes the "Settings" comment line and a timestamp comment, then key=value
			// lines with special characters escaped.
			properties.store(writer, "Settings");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(writer);
		}
	}

	/**
	 * i only marks the first element, so the delimiter goes between values and never before the
	 * first: {gif, png} gives "gif,png", and an empty set gives "".
	 */
	private String toCsv(java.util.Set<String> values) {
		StringBuilder builder = new StringBuilder();
		String delimiter = ",";
		int i = 0;
		for (String value : values) {
			if (i != 0) {
				builder.append(delimiter);
			}
			builder.append(value);
			i++;
		}
		return builder.toString();
	}

	/**
	 * If reading fails, the error is printed and loading goes on with whatever keys were read,
	 * possibly none, so each field then takes its fallback.
	 */
	public void load(File file) {
		Properties properties = new Properties();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			properties.load(reader);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(reader);
		}
		this.load(properties);
	}

	/**
	 * Fields are assigned directly rather than through setters, so loading does not notify
	 * observers. Keys that are missing or invalid fall back to the values from getDefaultSettings.
	 * Missing free-text keys other than the target URL, download directory and account become
	 * null.
	 */
	public void load(Properties properties) {
		// Built fresh on each call, so the default formats taken from it are the unmodifiable set
		// from getDefaultImageFormats.
		SettingsV04 defaultSettings = getDefaultSettings();

		this.name = properties.getProperty(PropertiesKey.SETTINGS_NAME.name());
		
		this.targetUrl = properties.getProperty(PropertiesKey.TARGET_URL
				.name(), defaultSettings.getTargetUrl());
		this.downloadDirectory = properties
				.getProperty(PropertiesKey.DOWNLOAD_DIRECTORY.name(), defaultSettings.getDownloadDirectory());

		String strSameDownloadUrlAction = properties
				.getProperty(PropertiesKey.SAME_DOWNLOAD_URL.name());
		// The isValid guard stops an unknown or missing name from reaching valueOf, which throws
		// for any name that is not one of the enum's constants; the same pattern repeats for every
		// enum key below.
		if (SameDownloadURLAction.isValid(strSameDownloadUrlAction)) {
			this.sameDownloadURLAction = SameDownloadURLAction
					.valueOf(strSameDownloadUrlAction);
		} else {
			this.sameDownloadURLAction = defaultSettings
					.getSameDownloadURLAction();
		}

		String strAfterCompleteOperation = properties
				.getProperty(PropertiesKey.AFTER_COMPLETION.name());
		if (AfterCompletion.isValid(strAfterCompleteOperation)) {
			this.afterCompletion = AfterCompletion
					.valueOf(strAfterCompleteOperation);
		} else {
			this.afterCompletion = defaultSettings.getAfterCompletion();
		}
		
		String strScanHostFilter = properties.getProperty(PropertiesKey.SCAN_HOST_FILTER
				.name());
		if (HostFilter.isValid(strScanHostFilter)) {
			this.scanHostFilter = HostFilter
					.valueOf(strScanHostFilter);
		} else {
			this.scanHostFilter = defaultSettings.getScanHostFilter();
		}

		String pageUrlScanFilterActionValue = properties
				.getProperty(PropertiesKey.PAGE_URL_SCAN_FILTER_ACTION.name());
		if (isValidPageUrlScanFilterAction(pageUrlScanFilterActionValue)) {
			this.pageUrlScanFilterAction = TextFilter
					.valueOf(pageUrlScanFilterActionValue);
		} else {
			this.pageUrlScanFilterAction = defaultSettings
					.getPageUrlScanFilterAction();
		}
		this.pageUrlScanFilter = properties
				.getProperty(PropertiesKey.PAGE_URL_SCAN_FILTER.name());

		String strDownloadHostFilter = properties.getProperty(PropertiesKey.DOWNLOAD_HOST_FILTER
				.name());
		if (HostFilter.isValid(strDownloadHostFilter)) {
			this.downloadHostFilter = HostFilter
					.valueOf(strDownloadHostFilter);
		} else {
			this.downloadHostFilter = defaultSettings.getDownloadHostFilter();
		}
		
		String imageUrlScanFilterActionValue = properties
				.getProperty(PropertiesKey.IMAGE_URL_SCAN_FILTER_ACTION.name());
		if (isValidImageUrlScanFilterAction(imageUrlScanFilterActionValue)) {
			this.imageUrlScanFilterAction = TextFilter
					.valueOf(imageUrlScanFilterActionValue);
		} else {
			this.imageUrlScanFilterAction = defaultSettings
					.getImageUrlScanFilterAction();
		}

		this.imageUrlScanFilter = properties
				.getProperty(PropertiesKey.IMAGE_URL_SCAN_FILTER.name());
		String imageFormatsCsvValue = properties
				.getProperty(PropertiesKey.IMAGE_FORMATS.name());
		// Preset to the defaults, so a blank value, or a list in which no format is supported,
		// keeps the default set.
		this.imageFormats = defaultSettings.getImageFormats();
		if (StringUtils.isNotBlank(imageFormatsCsvValue)) {
			// Whitespace is removed before splitting, so "gif, png" yields {gif, png}; the TreeSet
			// sorts names and drops duplicates, and the check below then strips unsupported names
			// from it in place.
			imageFormatsCsvValue = StringUtils
					.deleteWhitespace(imageFormatsCsvValue);
			java.util.Set<String> imageFormats = new TreeSet<String>(Arrays
					.asList(imageFormatsCsvValue.split(",")));
			if (isValidImageFormats(imageFormats)) {
				this.imageFormats = imageFormats;
			}
		}
		String imageSizeFilterActionValue = properties
				.getProperty(PropertiesKey.IMAGE_SIZE_FILTER_ACTION.name());
		if (isValidImageSizeFilterAction(imageSizeFilterActionValue)) {
			this.imageSizeFilterAction = SizeFilter
					.valueOf(imageSizeFilterActionValue);
		} else {
			this.imageSizeFilterAction = defaultSettings
					.getImageSizeFilterAction();
		}
		
		String imageSizeFilterValueValue = properties
				.getProperty(PropertiesKey.IMAGE_SIZE_FILTER_VALUE.name());
		if (isValidImageSizeFilterValue(imageSizeFilterValueValue)) {
			this.imageSizeFilterValue = Integer
					.parseInt(imageSizeFilterValueValue);
		} else {
			this.imageSizeFilterValue = defaultSettings
					.getImageSizeFilterValue();
		}

		String maxDownloadsValue = properties
				.getProperty(PropertiesKey.MAX_DOWNLOADS.name());
		if (isValidMaxDownloads(maxDownloadsValue)) {
			this.maxDownloads = Integer.parseInt(maxDownloadsValue);
		} else {
			this.maxDownloads = defaultSettings.getMaxDownloads();
		}

		String timeoutPerConnectionValue = properties
				.getProperty(PropertiesKey.TIMEOUT_PER_CONNECTION.name());
		if (isValidTimeoutPerConnection(timeoutPerConnectionValue)) {
			this.timeoutPerConnection = Integer.parseInt(timeoutPerConnectionValue);
		} else {
			this.timeoutPerConnection = defaultSettings.getTimeoutPerConnection();
		}

		// parseBoolean gives true only for "true", ignoring case; a missing key or any other text
		// gives false, so no default lookup is needed.
		this.authenticationEnabled = Boolean.parseBoolean(properties
				.getProperty(PropertiesKey.AUTHENTICATION_ENABLED.name()));
		this.authenticationUsername = properties
				.getProperty(PropertiesKey.AUTHENTICATION_USERNAME.name(), defaultSettings.getAuthenticationUsername());
		this.authenticationPassword = properties
				.getProperty(PropertiesKey.AUTHENTICATION_PASSWORD.name(), defaultSettings.getAuthenticationPassword());
		String connectionTypeValue = properties.getProperty(PropertiesKey.CONNECTION_TYPE.name());
		if (isValidConnectionType(connectionTypeValue)) {
			// Cannot throw, because isValidConnectionType matched this exact constant name.
			this.connectionType = Proxy.Type.valueOf(connectionTypeValue);
		} else {
			this.connectionType = defaultSettings.getConnectionType();
		}
		// Proxy host and port are taken without checks; isValidProxy judges them later.
		this.proxyHost = properties.getProperty(PropertiesKey.PROXY_HOST.name());
		this.proxyPort = properties.getProperty(PropertiesKey.PROXY_PORT.name());
	}

	/**
	 * Compares every settings field but not the observer list; each String and enum field of this
	 * object is dereferenced, so each must be non-null here. Image formats are compared as sets,
	 * whatever their order.
	 */
	@Override
	public boolean equals(Object anObject) {

		if (this == anObject) {
			return true;
		}
		if (!(anObject instanceof SettingsV04)) {
			return false;
		}
		SettingsV04 anotherSettings = (SettingsV04) anObject;
		return (this.getName().equals(anotherSettings.getName())
				&& this.getTargetUrl().equals(anotherSettings.getTargetUrl())
				&& this.getDownloadDirectory().equals(
						anotherSettings.getDownloadDirectory())
				&& this.getAfterCompletion().equals(
						anotherSettings.getAfterCompletion())
				&& this.getSameDownloadURLAction().equals(
						anotherSettings.getSameDownloadURLAction())
				&& this.getConnectionType().equals(
						anotherSettings.getConnectionType())
				&& this.getDownloadHostFilter().equals(anotherSettings.getDownloadHostFilter())
				&& this.getProxyHost().equals(anotherSettings.getProxyHost())
				&& this.getProxyPort().equals(anotherSettings.getProxyPort())
				&& this.isAuthenticationEnabled() == anotherSettings.isAuthenticationEnabled()
				&& this.getAuthenticationUsername().equals(anotherSettings.getAuthenticationUsername())
				&& this.getAuthenticationPassword().equals(anotherSettings.getAuthenticationPassword())
				&& this.getScanHostFilter().equals(anotherSettings.getScanHostFilter())
				&& this.getPageUrlScanFilterAction().equals(
						anotherSettings.getPageUrlScanFilterAction())
				&& this.getPageUrlScanFilter().equals(
						anotherSettings.getPageUrlScanFilter())
				&& this.getImageUrlScanFilterAction().equals(
						anotherSettings.getImageUrlScanFilterAction())
				&& this.getImageUrlScanFilter().equals(
						anotherSettings.getImageUrlScanFilter())
				&& this.getImageSizeFilterAction().equals(
						anotherSettings.getImageSizeFilterAction())
				&& this.getImageSizeFilterValue() == anotherSettings
						.getImageSizeFilterValue()
				&& equalsImageFormat(anotherSettings)
				&& this.getMaxDownloads() == anotherSettings.getMaxDownloads()
				&& this.getTimeoutPerConnection() == anotherSettings.getTimeoutPerConnection()
				);
	}
	
	/**
	 * With equal sizes and containsAll in one direction, two sets hold the same names: {gif, png}
	 * equals {png, gif} but not {gif, jpg}.
	 */
	private boolean equalsImageFormat(SettingsV04 anotherSettings) {
		java.util.Set<String> imageFormats = this.getImageFormats();
		java.util.Set<String> anotherImageFormats = anotherSettings.getImageFormats();
		if (imageFormats.size() != anotherImageFormats.size()) {
			return false;
		}
		return imageFormats.containsAll(anotherImageFormats);
	}

	/**
	 * Pushes all 22 values into anotherSettings through its setters, so its observers are notified
	 * 22 times and may see a partly copied state between calls; the observers of this object are
	 * neither notified nor copied.
	 */
	public void copy(SettingsV04 anotherSettings) {
		anotherSettings.setAuthenticationPassword(
				this.getAuthenticationPassword());
		anotherSettings.setAuthenticationUsername(
				this.getAuthenticationUsername());
		anotherSettings.setAuthenticationEnabled(
				this.isAuthenticationEnabled());
		anotherSettings.setAfterCompletion(this.getAfterCompletion());
		anotherSettings.setConnectionType(this.getConnectionType());
		anotherSettings.setDownloadDirectory(this.getDownloadDirectory());
		anotherSettings.setSameDownloadURLAction(this.getSameDownloadURLAction());
		anotherSettings.setImageUrlScanFilter(this.getImageUrlScanFilter());
		anotherSettings.setImageUrlScanFilterAction(this.getImageUrlScanFilterAction());
		// Gets a fresh unmodifiable sorted copy, so the two objects do not share one formats set.
		anotherSettings.setImageFormats(this.cloneImageFormats());

		anotherSettings.setImageSizeFilterAction(this.getImageSizeFilterAction());
		anotherSettings.setImageSizeFilterValue(this.getImageSizeFilterValue());
		anotherSettings.setMaxDownloads(this.getMaxDownloads());
		anotherSettings.setName(this.getName());
		anotherSettings.setPageUrlScanFilter(this.getPageUrlScanFilter());
		anotherSettings.setPageUrlScanFilterAction(this.getPageUrlScanFilterAction());
		anotherSettings.setScanHostFilter(this.getScanHostFilter());
		anotherSettings.setDownloadHostFilter(this.getDownloadHostFilter());
		anotherSettings.setProxyHost(this.getProxyHost());
		anotherSettings.setProxyPort(this.getProxyPort());
		anotherSettings.setTargetUrl(this.getTargetUrl());
		anotherSettings.setTimeoutPerConnection(this.getTimeoutPerConnection());
	}
	
	/**
	 * Copies into a new TreeSet, sorted in natural String order, and wraps it read-only, so add or
	 * remove on the result throws UnsupportedOperationException.
	 */
	public java.util.Set<String> cloneImageFormats() {
		SortedSet<String> newCloneImageFormats = new TreeSet<String>();
		for (String imageFormat: this.getImageFormats()) {
			newCloneImageFormats.add(imageFormat);
		}
		return Collections.unmodifiableSortedSet(newCloneImageFormats);
	}
	
	/**
	 * Filled through setters on a new instance that has no observers yet, so the notifications
	 * reach nothing; empty strings rather than null let save run on a fresh profile.
	 */
	public static SettingsV04 getDefaultSettings() {
		SettingsV04 newSettings = new SettingsV04();
		newSettings.setAuthenticationPassword("");
		newSettings.setAuthenticationUsername("");
		newSettings.setAfterCompletion(AfterCompletion.DO_NOTHING);
		newSettings.setConnectionType(Proxy.Type.DIRECT);
		newSettings.setDownloadDirectory("");
		newSettings.setSameDownloadURLAction(SameDownloadURLAction.OVERWRITE_IF_UPDATED);
		newSettings.setImageUrlScanFilter("");
		newSettings.setImageUrlScanFilterAction(TextFilter.IS);
		newSettings.setImageFormats(getDefaultImageFormats());
		newSettings.setImageSizeFilterAction(SizeFilter.ANY);
		// The first and smallest entry, 320 * 240 = 76800.
		newSettings.setImageSizeFilterValue(imageSizeFilterValues[0]);
		newSettings.setMaxDownloads(3);
		newSettings.setName("");
		newSettings.setPageUrlScanFilter("");
		newSettings.setPageUrlScanFilterAction(TextFilter.IS);
		newSettings.setScanHostFilter(HostFilter.SAME_ADDRESS);
		newSettings.setDownloadHostFilter(HostFilter.ANY);
		newSettings.setProxyHost("");
		newSettings.setProxyPort("");
		newSettings.setTargetUrl("");
		newSettings.setTimeoutPerConnection(180000);
		return newSettings;
	}

	// formats that can be both read and written by ImageIO
	public static java.util.Set<String> getDefaultImageFormats() {

		// Reader names go into an ArrayList because retainAll would throw on the fixed-size list
		// from Arrays.asList when it has to remove entries; the writer list is only read.
		List<String> readerImageFormatNames = new ArrayList<String>(Arrays.asList(ImageIO
				.getReaderFormatNames()));
		List<String> writerImageFormatNames = Arrays.asList(ImageIO
				.getWriterFormatNames());

		// Keeps a name only if ImageIO lists it for both reading and writing; names are
		// case-sensitive, so differently cased spellings of one format are each kept when both
		// lists contain them.
		readerImageFormatNames.retainAll(writerImageFormatNames);
		// Each call builds a new sorted, read-only set with duplicates removed, reflecting the
		// ImageIO plugins available at that moment.
		SortedSet<String> imageFormats = new TreeSet<String>(
				readerImageFormatNames);
		return Collections.unmodifiableSortedSet(imageFormats);
	}
}
