/*
 * Holds the settings of one image download job as an Observable: target URL, download directory,
 * host and URL filters for page scanning, for CSS and for downloads, image format and size
 * filters, and optional credentials. Every setter stores its value and then calls notifyObservers.
 * Static helpers validate raw string input, while the instance checks validate the values
 * currently held. getDefaultSettings builds a fully populated instance. equals compares all 21
 * fields, with the two sets compared regardless of order. copy pushes every value into another
 * instance through its setters, so that instance's observers are notified once per field.
 */
package imagedownloader.properties;

import imagedownloader.ImageConstants;
import imagedownloader.Observable;
import imagedownloader.URLUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Extends the project's Observable, so any change made through a setter is announced to observers.
 * Assigning fields directly inside this class would skip that notification.
 */
public class Settings extends Observable {

	public static final String EXTENSION = "settings";

	/**
	 * Allowed size thresholds, stored as pixel counts (width times height) in ascending order. For
	 * example, 640 * 480 is stored as 307200. The first entry, 76800, is the default threshold.
	 */
	public static int[] imageSizeFilterValues = new int[] { 320 * 240, 640 * 480, 800 * 600, 1024 * 768, 1280 * 1024,
			1600 * 1200 };

	/**
	 * URL the job starts from; isValidTargetUrl decides whether it is usable.
	 */
	private String targetUrl;
	private boolean onlyThisUrl;

	private String downloadDirectory;
	private AfterCompletion afterCompletion;
	private SameDownloadURLAction sameDownloadURLAction;

	/**
	 * Scan filters: a host filter plus include and exclude URL lists. getDefaultSettings sets the
	 * host filter to SAME_ADDRESS and both lists to empty.
	 */
	private HostFilter scanHostFilter;
	private List<String> scanIncludesUrls;
	private List<String> scanExcludesUrls;
	/**
	 * CSS filters mirror the scan filters and add the set of CSS types to consider. By default
	 * that set holds INLINE, INTERNAL and EXTERNAL, and the host filter is SAME_ADDRESS.
	 */
	private Set<CssType> cssTypes;
	private HostFilter cssHostFilter;
	private List<String> cssIncludesUrls;
	private List<String> cssExcludesUrls;

	/**
	 * Download filters: host and URL lists, accepted image formats, and a size filter made of an
	 * action and one of the imageSizeFilterValues. The download host filter defaults to ANY,
	 * unlike the scan and CSS filters.
	 */
	private HostFilter downloadHostFilter;
	private List<String> downloadIncludesUrls;
	private List<String> downloadExcludesUrls;
	private Set<String> imageFormats;
	private SizeFilter imageSizeFilterAction;
	private int imageSizeFilterValue;

	/**
	 * The username and password matter to validation only while authenticationEnabled is true.
	 */
	private boolean authenticationEnabled;
	private String authenticationUsername;
	private String authenticationPassword;

	public String getTargetUrl() {
		return this.targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		notifyObservers();
	}

	public boolean isOnlyThisUrl() {
		return this.onlyThisUrl;
	}

	public void setOnlyThisUrl(boolean thisPageOnly) {
		this.onlyThisUrl = thisPageOnly;
		notifyObservers();
	}

	public String getDownloadDirectory() {
		return this.downloadDirectory;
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
		return this.authenticationEnabled;
	}

	public void setAuthenticationEnabled(boolean authenticationEnabled) {
		this.authenticationEnabled = authenticationEnabled;
		notifyObservers();
	}

	public SameDownloadURLAction getSameDownloadURLAction() {
		return this.sameDownloadURLAction;
	}

	public void setSameDownloadURLAction(SameDownloadURLAction sameDownloadURLAction) {
		this.sameDownloadURLAction = sameDownloadURLAction;
		notifyObservers();
	}

	public List<String> getScanIncludesUrls() {
		return this.scanIncludesUrls;
	}

	public void setScanIncludesUrls(List<String> includesUrlsOnScanning) {
		this.scanIncludesUrls = includesUrlsOnScanning;
		notifyObservers();
	}

	public List<String> getScanExcludesUrls() {
		return this.scanExcludesUrls;
	}

	public void setScanExcludesUrls(List<String> excludesUrlOnScanning) {
		this.scanExcludesUrls = excludesUrlOnScanning;
		notifyObservers();
	}

	public Set<CssType> getCssTypes() {
		return cssTypes;
	}

	public void setCssTypes(Set<CssType> cssTypes) {
		this.cssTypes = cssTypes;
		notifyObservers();
	}

	public HostFilter getCssHostFilter() {
		return cssHostFilter;
	}

	public void setCssHostFilter(HostFilter cssHostFilter) {
		this.cssHostFilter = cssHostFilter;
		notifyObservers();
	}

	public List<String> getCssIncludesUrls() {
		return cssIncludesUrls;
	}

	public void setCssIncludesUrls(List<String> cssIncludesUrls) {
		this.cssIncludesUrls = cssIncludesUrls;
		notifyObservers();
	}

	public List<String> getCssExcludesUrls() {
		return cssExcludesUrls;
	}

	public void setCssExcludesUrls(List<String> cssExcludesUrls) {
		this.cssExcludesUrls = cssExcludesUrls;
		notifyObservers();
	}

	public List<String> getDownloadIncludesUrls() {
		return this.downloadIncludesUrls;
	}

	public void setDownloadIncludesUrls(List<String> downloadIncludesUrls) {
		this.downloadIncludesUrls = downloadIncludesUrls;
		notifyObservers();
	}

	public List<String> getDownloadExcludesUrls() {
		return this.downloadExcludesUrls;
	}

	public void setDownloadExcludesUrls(List<String> downloadExcludesUrls) {
		this.downloadExcludesUrls = downloadExcludesUrls;
		notifyObservers();
	}

	public Set<String> getImageFormats() {
		return imageFormats;
	}

	public void setImageFormats(Set<String> imageFormats) {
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

	/**
	 * One key for each setting, plus VERSION, which has no matching field in this class.
	 */
	public static enum PropertiesKey {
		VERSION, TARGET_URL, ONLY_THIS_URL, DOWNLOAD_DIRECTORY, SAME_DOWNLOAD_URL, AFTER_COMPLETION, SCAN_HOST_FILTER,
		SCAN_URL_INCLUDE_FILTER, SCAN_URL_EXCLUDE_FILTER, CSS_TYPE, CSS_HOST_FILTER, CSS_URL_INCLUDE_FILTER,
		CSS_URL_EXCLUDE_FILTER, DOWNLOAD_HOST_FILTER, DOWNLOAD_URL_INCLUDE_FILTER, DOWNLOAD_URL_EXCLUDE_FILTER,
		IMAGE_SIZE_FILTER_ACTION, IMAGE_SIZE_FILTER_VALUE, IMAGE_FORMATS, AUTHENTICATION_ENABLED, AUTHENTICATION_USERNAME, AUTHENTICATION_PASSWORD, ;

	}

	// ////////////////////////////////////////////
	// V a l i d a t i o n
	// ////////////////////////////////////////////

	public boolean isValidImageFormats() {
		// An empty format set is invalid, because nothing could then be downloaded.
		return !getImageFormats().isEmpty();
	}

	public boolean isValidAuthentication() {
		// With authentication off, blank credentials are accepted. Nothing is checked.
		if (!isAuthenticationEnabled()) {
			return true;
		}
		// Both values must be non-blank. StringUtils.isNotBlank rejects null, "" and
		// whitespace-only text such as "  ".
		return isValidAuthenticationUsername() && isValidAuthenticationPassword();
	}

	public boolean isValidTargetUrl() {
		return isValidTargetUrl(getTargetUrl());
	}

	public boolean isValidDownloadDirectory() {
		return isValidDownloadDirectory(getDownloadDirectory());
	}

	public boolean isValidAuthenticationUsername() {
		return StringUtils.isNotBlank(this.authenticationUsername);
	}

	public boolean isValidAuthenticationPassword() {
		return StringUtils.isNotBlank(this.authenticationPassword) ;
	}

	// ////////////////////////////////////////////
	// S t a t i c s
	// ////////////////////////////////////////////

	public static boolean isValidTargetUrl(String value) {
		if (StringUtils.isNotBlank(value) && value.contains(":")) {
			String protocol = StringUtils.substringBefore(value, ":");
			// The protocol must pass URLUtils first. Only then does new URL act as a syntax check,
			// and any exception it throws is swallowed so the method returns false.
			if (URLUtils.isSupportedProtocol(protocol)) {
				try {
					new URL(value);
					return true;
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	public static boolean isValidDownloadDirectory(String value) {
		if (StringUtils.isNotBlank(value)) {
			// A relative path resolves against the process working directory. Only existence is
			// checked.
			File downloadDirectory = new File(value);
			if (downloadDirectory.exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidImageSizeFilterAction(String value) {
		return SizeFilter.isValid(value);
	}

	public static boolean isValidImageSizeFilterValue(String value) {
		// Matches by decimal text against the stored products. For example, "307200" is valid, but
		// "640*480" or "640x480" is not.
		for (int imageSizeFilterValue : imageSizeFilterValues) {
			if (String.valueOf(imageSizeFilterValue).equals(value)) {
				return true;
			}
		}
		return false;
	}

	// ////////////////////////////////////////////
	// O v e r r i d e s
	// ////////////////////////////////////////////

	@Override
	public boolean equals(Object anObject) {
		// Same instance short-circuits. A null or a non-Settings argument fails the instanceof
		// test and returns false.
		if (this == anObject) {
			return true;
		}
		if (!(anObject instanceof Settings)) {
			return false;
		}

		Settings anotherSettings = (Settings) anObject;

		// Object fields are compared with equals on this side's value, primitives with ==, and the
		// two sets through helpers that ignore order. Every condition must hold for the result to
		// be true.
		return getTargetUrl().equals(anotherSettings.getTargetUrl())
				&& isOnlyThisUrl() == anotherSettings.isOnlyThisUrl()
				&& getDownloadDirectory().equals(anotherSettings.getDownloadDirectory())
				&& getAfterCompletion().equals(anotherSettings.getAfterCompletion())
				&& getSameDownloadURLAction().equals(anotherSettings.getSameDownloadURLAction())
				&& getDownloadHostFilter().equals(anotherSettings.getDownloadHostFilter())
				&& getDownloadIncludesUrls().equals(anotherSettings.getDownloadIncludesUrls())
				&& getDownloadExcludesUrls().equals(anotherSettings.getDownloadExcludesUrls())
				&& isAuthenticationEnabled() == anotherSettings.isAuthenticationEnabled()
				&& getAuthenticationUsername().equals(anotherSettings.getAuthenticationUsername())
				&& getAuthenticationPassword().equals(anotherSettings.getAuthenticationPassword())
				&& getScanHostFilter().equals(anotherSettings.getScanHostFilter())
				&& getScanIncludesUrls().equals(anotherSettings.getScanIncludesUrls())
				&& getScanExcludesUrls().equals(anotherSettings.getScanExcludesUrls()) && equalsCssTypes(anotherSettings)
				&& getCssHostFilter().equals(anotherSettings.getCssHostFilter())
				&& getCssIncludesUrls().equals(anotherSettings.getCssIncludesUrls())
				&& getCssExcludesUrls().equals(anotherSettings.getCssExcludesUrls())
				&& getImageSizeFilterAction().equals(anotherSettings.getImageSizeFilterAction())
				&& getImageSizeFilterValue() == anotherSettings.getImageSizeFilterValue()
				&& equalsImageFormat(anotherSettings);

	}

	/**
	 * For two sets, equal sizes plus containsAll means the same elements whatever their order or
	 * set implementation. For example, {jpg, png} equals {png, jpg}, while {jpg} against {jpg,
	 * png} fails on size.
	 */
	private boolean equalsImageFormat(Settings anotherSettings) {
		Set<String> imageFormats = getImageFormats();
		Set<String> anotherImageFormats = anotherSettings.getImageFormats();
		if (imageFormats.size() != anotherImageFormats.size()) {
			return false;
		}
		return imageFormats.containsAll(anotherImageFormats);
	}

	/**
	 * Uses the same size-then-containsAll rule as equalsImageFormat, applied to CSS types.
	 */
	private boolean equalsCssTypes(Settings anotherSettings) {
		Set<CssType> cssTypes = getCssTypes();
		Set<CssType> anotherCssTypes = anotherSettings.getCssTypes();
		if (cssTypes.size() != anotherCssTypes.size()) {
			return false;
		}
		return cssTypes.containsAll(anotherCssTypes);
	}

	// ////////////////////////////////////////////
	// I n s t a n c e M e t h o d s
	// ////////////////////////////////////////////

	public void copy(Settings anotherSettings) {
		// Copies from this object into the argument, not the other way round. Each setter call
		// fires a notification on anotherSettings, so observers may see a partly updated state
		// until the last call completes.
		anotherSettings.setAuthenticationEnabled(isAuthenticationEnabled());
		anotherSettings.setAuthenticationPassword(getAuthenticationPassword());
		anotherSettings.setAuthenticationUsername(getAuthenticationUsername());
		anotherSettings.setAfterCompletion(getAfterCompletion());
		anotherSettings.setDownloadDirectory(getDownloadDirectory());
		anotherSettings.setSameDownloadURLAction(getSameDownloadURLAction());
		// Image formats get a fresh sorted, unmodifiable copy. The include and exclude lists, the
		// CSS type set and the host filters are passed by reference, so both instances share those
		// list and set objects afterwards.
		anotherSettings.setImageFormats(cloneImageFormats());
		anotherSettings.setImageSizeFilterAction(getImageSizeFilterAction());
		anotherSettings.setImageSizeFilterValue(getImageSizeFilterValue());
		anotherSettings.setScanHostFilter(getScanHostFilter());
		anotherSettings.setScanIncludesUrls(getScanIncludesUrls());
		anotherSettings.setScanExcludesUrls(getScanExcludesUrls());
		anotherSettings.setCssTypes(getCssTypes());
		anotherSettings.setCssHostFilter(getCssHostFilter());
		anotherSettings.setCssIncludesUrls(getCssIncludesUrls());
		anotherSettings.setCssExcludesUrls(getCssExcludesUrls());
		anotherSettings.setDownloadHostFilter(getDownloadHostFilter());
		anotherSettings.setDownloadIncludesUrls(getDownloadIncludesUrls());
		anotherSettings.setDownloadExcludesUrls(getDownloadExcludesUrls());
		anotherSettings.setTargetUrl(getTargetUrl());
		anotherSettings.setOnlyThisUrl(isOnlyThisUrl());
	}

	/**
	 * Builds a TreeSet, so the copy is sorted in natural String order and duplicates collapse. It
	 * is wrapped read-only, so callers must change formats through setImageFormats rather than by
	 * mutating the result.
	 */
	public Set<String> cloneImageFormats() {
		SortedSet<String> newCloneImageFormats = new TreeSet<String>();
		for (String imageFormat : getImageFormats()) {
			newCloneImageFormats.add(imageFormat);
		}
		return Collections.unmodifiableSortedSet(newCloneImageFormats);
	}

	/**
	 * Same as cloneImageFormats, but for CSS types, ordered by CssType's natural ordering. The
	 * result is read-only.
	 */
	public Set<CssType> cloneCssTypes() {
		SortedSet<CssType> newCssTypes = new TreeSet<>();
		for (CssType cssType : getCssTypes()) {
			newCssTypes.add(cssType);
		}
		return Collections.unmodifiableSortedSet(newCssTypes);
	}

	// ////////////////////////////////////////////
	// S t a t i c M e t h o d s
	// ////////////////////////////////////////////

	public static Settings getDefaultSettings() {
		// Every field is assigned through its setter, so each one triggers notifyObservers during
		// construction. Blank strings are used for the URL, directory and credentials, so
		// isValidTargetUrl and isValidDownloadDirectory return false until the user fills them in.
		Settings newSettings = new Settings();
		newSettings.setAuthenticationEnabled(false);
		newSettings.setAuthenticationPassword("");
		newSettings.setAuthenticationUsername("");
		newSettings.setAfterCompletion(AfterCompletion.DO_NOTHING);
		newSettings.setDownloadDirectory("");
		newSettings.setSameDownloadURLAction(SameDownloadURLAction.OVERWRITE_IF_UPDATED);
		// All keys of ImageConstants.FORMAT_MAP are enabled by default, so isValidImageFormats
		// holds as long as that map is not empty.
		newSettings.setImageFormats(ImageConstants.FORMAT_MAP.keySet());
		newSettings.setImageSizeFilterAction(SizeFilter.ANY);
		// Picks the smallest threshold, 320 * 240 = 76800. It is paired with SizeFilter.ANY.
		newSettings.setImageSizeFilterValue(imageSizeFilterValues[0]);
		newSettings.setScanHostFilter(HostFilter.SAME_ADDRESS);
		newSettings.setScanIncludesUrls(new ArrayList<String>());
		newSettings.setScanExcludesUrls(new ArrayList<String>());
		newSettings.setCssTypes(getDefaultCssTypes());
		newSettings.setCssHostFilter(HostFilter.SAME_ADDRESS);
		newSettings.setCssIncludesUrls(new ArrayList<String>());
		newSettings.setCssExcludesUrls(new ArrayList<String>());
		newSettings.setDownloadHostFilter(HostFilter.ANY);
		newSettings.setDownloadIncludesUrls(new ArrayList<String>());
		newSettings.setDownloadExcludesUrls(new ArrayList<String>());
		newSettings.setTargetUrl("");
		newSettings.setOnlyThisUrl(false);
		return newSettings;
	}

	public static Set<CssType> getDefaultCssTypes() {
		// The three types are added to a TreeSet and returned read-only. Callers that want a
		// different selection must pass a new set to setCssTypes.
		SortedSet<CssType> cssTypes = new TreeSet<>();
		cssTypes.add(CssType.INLINE);
		cssTypes.add(CssType.INTERNAL);
		cssTypes.add(CssType.EXTERNAL);
		return Collections.unmodifiableSortedSet(cssTypes);
	}

}
