/*
 * Tests the settings and options layer: a SettingsManager round trip through a file with change
 * tracking, SettingsIO conversion of v04 key sets, lenient parsing that keeps defaults for bad
 * values, the static validators, and Options save and load with fallback to defaults.
 * TestSite.init runs once for the class before any test, and every input file goes into
 * TestSite.tempDir().
 */
package imagedownloader.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import imagedownloader.TestSite;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class PropertiesTest {

	@BeforeClass
	public static void init() {
		TestSite.init();
	}

	/**
	 * Every call writes to the same test.settings path, so a load reads only the text of the
	 * latest write. The writer is closed before returning so that SettingsIO sees the whole text.
	 */
	private static File write(String text) throws IOException {
		File file = new File(TestSite.tempDir(), "test.settings");
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	// Job 10
	@Test
	public void settingsFilesSaveLoadAndTrackChanges() throws Exception {
		SettingsManager manager = new SettingsManager();
		// A new settings object starts in the new state; the first setter below ends that state
		// (checked after the setters) and marks the manager as changed.
		manager.newSettings();
		assertTrue(manager.isNewSettings());
		Settings settings = manager.getCurrentSettings();
		settings.setTargetUrl("http://127.0.0.1/a b");
		settings.setOnlyThisUrl(true);
		settings.setAfterCompletion(AfterCompletion.CLOSE);
		settings.setSameDownloadURLAction(SameDownloadURLAction.SKIP);
		settings.setScanHostFilter(HostFilter.SAME_NAME);
		settings.setScanIncludesUrls(Arrays.asList("/in/", "x=1"));
		settings.setCssExcludesUrls(Arrays.asList("ads"));
		settings.setCssTypes(EnumSet.of(CssType.EXTERNAL));
		settings.setDownloadExcludesUrls(Arrays.asList("thumb"));
		settings.setImageFormats(new HashSet<String>(Arrays.asList("PNG", "GIF")));
		settings.setImageSizeFilterAction(SizeFilter.LESS_THAN_OR_EQUAL_TO);
		// Uses an entry of the allowed size table, so the value survives the equality check after
		// reloading.
		settings.setImageSizeFilterValue(Settings.imageSizeFilterValues[2]);
		settings.setAuthenticationEnabled(true);
		settings.setAuthenticationUsername("user");
		settings.setAuthenticationPassword("secret");
		assertFalse(manager.isNewSettings());
		assertTrue(manager.hasChanged());

		manager.setFile(new File(TestSite.tempDir(), "saved.settings"));
		// Saving to the chosen file clears the changed flag, as the next assertion checks.
		manager.saveSettings();
		assertFalse(manager.hasChanged());

		SettingsManager loaded = new SettingsManager();
		loaded.loadSettings(manager.getFile());
		// Equality with the edited object shows that every field set above survives save and load,
		// including the URL with a space and the account fields.
		assertEquals(settings, loaded.getCurrentSettings());
		// A freshly loaded manager starts unchanged, and one setter on its current settings is
		// enough to mark it changed.
		assertFalse(loaded.hasChanged());
		loaded.getCurrentSettings().setOnlyThisUrl(false);
		assertTrue(loaded.hasChanged());
	}

	// Job 10: v04 files
	@Test
	public void v04FilesAreConverted() throws Exception {
		// Keys shared by both v04 loads; each load appends its own page and image filter pair. The
		// Java text \\: puts \: in the file, which Properties reads back as a plain colon.
		String v04 = "TARGET_URL=http\\://127.0.0.1/\nSCAN_HOST_FILTER=ANY\nDOWNLOAD_HOST_FILTER=SAME_NAME\nIMAGE_FORMATS=PNG, JPG\n";
		Settings settings = new Settings();
		SettingsIO.load(settings, write(v04 + "PAGE_URL_SCAN_FILTER_ACTION=IS\nPAGE_URL_SCAN_FILTER=x\n"
				+ "IMAGE_URL_SCAN_FILTER_ACTION=DOES_NOT_CONTAIN\nIMAGE_URL_SCAN_FILTER=thumb\n"));
		// Page action IS becomes onlyThisUrl, and the DOES_NOT_CONTAIN image filter "thumb"
		// becomes a download exclude.
		assertTrue(settings.isOnlyThisUrl());
		assertEquals(Collections.singletonList("thumb"), settings.getDownloadExcludesUrls());
		assertEquals(HostFilter.SAME_NAME, settings.getDownloadHostFilter());
		// The comma list "PNG, JPG" is split and trimmed into a set.
		assertEquals(new HashSet<String>(Arrays.asList("PNG", "JPG")), settings.getImageFormats());

		// The same Settings object is reloaded, so the false onlyThisUrl below shows that this
		// load replaces the value from the first one.
		SettingsIO.load(settings, write(v04 + "PAGE_URL_SCAN_FILTER_ACTION=STARTS_WITH\nPAGE_URL_SCAN_FILTER=http\\://127.0.0.1/a/\n"
				+ "IMAGE_URL_SCAN_FILTER_ACTION=ENDS_WITH\nIMAGE_URL_SCAN_FILTER=.png\n"));
		assertFalse(settings.isOnlyThisUrl());
		// STARTS_WITH turns the page filter into a scan include and ENDS_WITH turns the image
		// filter into a download include, with the \: escape removed.
		assertEquals(Collections.singletonList("http://127.0.0.1/a/"), settings.getScanIncludesUrls());
		assertEquals(Collections.singletonList(".png"), settings.getDownloadIncludesUrls());

		// A v04 file without host filters, directory or account keeps their defaults and saves
		SettingsIO.load(settings, write("PAGE_URL_SCAN_FILTER_ACTION=IS\n"));
		// Writing empty text creates the file that save then fills.
		File saved = write("");
		SettingsIO.save(settings, saved);
		Settings reloaded = new Settings();
		SettingsIO.load(reloaded, saved);
		assertEquals("", reloaded.getDownloadDirectory());
		assertEquals(HostFilter.SAME_ADDRESS, reloaded.getScanHostFilter());
		assertEquals(HostFilter.ANY, reloaded.getDownloadHostFilter());
	}

	@Test
	public void settingsIoReadsListsCsvAndKeepsDefaultsForInvalidValues() throws Exception {
		Settings settings = new Settings();
		// Mixes a quoted CSV value, a padded and duplicated format list, an unknown format, a
		// constant that does not exist, a lowercase constant and a rejected size value.
		SettingsIO.load(settings, write("TARGET_URL=t\nDOWNLOAD_DIRECTORY=d\nSCAN_URL_INCLUDE_FILTER=\"a\"\"b c\"\n"
				+ "IMAGE_FORMATS= png ,GIF, PNG,TIFF\nCSS_TYPE=INLINE, EXTERNAL\nSAME_DOWNLOAD_URL=NEVER\nSCAN_HOST_FILTER=any\n"
				+ "IMAGE_SIZE_FILTER_VALUE=0307200\nAFTER_COMPLETION=SHUTDOWN\n"));
		// The quoted value "a""b c" is read as two entries, a and b c.
		assertEquals(Arrays.asList("a", "b c"), settings.getScanIncludesUrls());
		// TIFF is dropped, and the two PNG entries collapse to one in the set.
		assertEquals(new HashSet<String>(Arrays.asList("GIF", "PNG")), settings.getImageFormats());
		assertEquals(EnumSet.of(CssType.INLINE, CssType.EXTERNAL), settings.getCssTypes());
		// NEVER is not a constant, so the default OVERWRITE_IF_UPDATED stays.
		assertEquals(SameDownloadURLAction.OVERWRITE_IF_UPDATED, settings.getSameDownloadURLAction());
		// The lookup is case-sensitive: "any" does not match ANY, so the default SAME_ADDRESS
		// stays.
		assertEquals(HostFilter.SAME_ADDRESS, settings.getScanHostFilter());
		// 0307200 is rejected and the first table value, the default, is kept.
		assertEquals(Settings.imageSizeFilterValues[0], settings.getImageSizeFilterValue());
		assertEquals(AfterCompletion.SHUTDOWN, settings.getAfterCompletion());
		assertEquals(Collections.emptyList(), settings.getDownloadIncludesUrls());

		// Keys missing from the file keep their defaults, so the settings save again
		SettingsIO.load(settings, write("CSS_TYPE=INLINE,BAD,EXTERNAL\n"));
		assertEquals(EnumSet.of(CssType.INLINE, CssType.EXTERNAL), settings.getCssTypes());
		assertEquals("", settings.getTargetUrl());
		assertEquals("", settings.getAuthenticationPassword());
		// Saving must not throw on the values produced by this partial file.
		SettingsIO.save(settings, write(""));
	}

	@Test
	public void settingsValidation() throws Exception {
		// Only http and https URLs with a parsable host pass; a bare host and an unclosed bracket
		// fail.
		assertTrue(Settings.isValidTargetUrl("https://127.0.0.1/"));
		assertFalse(Settings.isValidTargetUrl("ftp://127.0.0.1/"));
		assertFalse(Settings.isValidTargetUrl("127.0.0.1"));
		assertFalse(Settings.isValidTargetUrl("http://[bad"));
		assertTrue(Settings.isValidDownloadDirectory(TestSite.tempDir().getPath()));
		// A blank path and a folder that does not exist are both rejected.
		assertFalse(Settings.isValidDownloadDirectory(" "));
		assertFalse(Settings.isValidDownloadDirectory("/no/such/folder"));
		Settings settings = Settings.getDefaultSettings();
		// Defaults pass because authentication is off; once it is on, a blank password fails.
		assertTrue(settings.isValidAuthentication());
		settings.setAuthenticationEnabled(true);
		settings.setAuthenticationUsername("user");
		settings.setAuthenticationPassword(" ");
		assertFalse(settings.isValidAuthentication());
		settings.setImageFormats(Collections.<String> emptySet());
		assertFalse(settings.isValidImageFormats());
	}

	// Job 9
	@Test
	public void optionsSaveLoadAndFallBackToDefaults() throws Exception {
		Options options = Options.getDefaultOptions();
		options.setConnectionType(Proxy.Type.SOCKS);
		options.setProxyHost("proxy.local");
		options.setProxyPort("1080");
		options.setMaxDownloads(10);
		// Zero is an accepted timeout, and 10 is an accepted download count.
		options.setTimeoutPerConnection(0);
		options.save();
		Options loaded = new Options();
		loaded.load();
		assertEquals(Proxy.Type.SOCKS, loaded.getConnectionType());
		assertEquals("proxy.local", loaded.getProxyHost());
		assertEquals("1080", loaded.getProxyPort());
		assertEquals(10, loaded.getMaxDownloads());
		assertEquals(0, loaded.getTimeoutPerConnection());

		// Each value is just outside what load accepts: 11 is one above the 10 accepted earlier,
		// -1 is below the accepted 0, "http" is lowercase, and 65536 is one past the largest TCP
		// port.
		Properties invalid = new Properties();
		invalid.setProperty("MAX_DOWNLOADS", "11");
		invalid.setProperty("TIMEOUT_PER_CONNECTION", "-1");
		invalid.setProperty("CONNECTION_TYPE", "http");
		invalid.setProperty("PROXY_PORT", "65536");
		File file = new File(TestSite.tempDir(), "options.xml");
		FileWriter writer = new FileWriter(file);
		// Properties.store writes plain key=value text even though the file name ends in .xml.
		invalid.store(writer, null);
		writer.close();
		OptionsLoader.load(loaded, file);
		// Rejected values fall back to the defaults: 3 downloads, a 60000 ms timeout and a DIRECT
		// connection.
		assertEquals(3, loaded.getMaxDownloads());
		assertEquals(60000, loaded.getTimeoutPerConnection());
		assertEquals(Proxy.Type.DIRECT, loaded.getConnectionType());
		// A DIRECT connection passes the proxy check; switching to HTTP with the loaded host and
		// port fails it.
		assertTrue(loaded.isValidProxy());
		loaded.setConnectionType(Proxy.Type.HTTP);
		assertFalse(loaded.isValidProxy());
		loaded.setProxyHost("::1");
		loaded.setProxyPort("8080");
		// The IPv6 literal is rejected as a proxy host, while 8080 is a valid port.
		assertFalse(loaded.isValidProxyHost());
		assertTrue(loaded.isValidProxyPort());
	}
}
