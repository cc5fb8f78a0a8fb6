/*
 * Reads and writes the application's Settings as a java.util.Properties file whose keys are the
 * names of Settings.PropertiesKey constants. load first resets the target to the defaults. It then
 * either converts an older-format file through SettingsV04 or reads the current format group by
 * group: basic, scan filters, download filters and authentication. Most helpers overwrite only
 * what their keys supply, while the list and CSS-type fields are replaced even when their keys are
 * absent. save writes every key, VERSION included, in one pass. IOExceptions are printed rather
 * than passed to the caller.
 */
package imagedownloader.properties;

import imagedownloader.Application;
import imagedownloader.ImageConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public final class SettingsIO {

    /**
     * Fills the given settings object in place rather than returning a new one, so a caller
     * holding that reference, such as SettingsManager, sees the result. A missing file raises
     * FileNotFoundException, which is caught like any other read error.
     */
    public  static void load(Settings settings, File file) {
        Properties p = new Properties();
        BufferedReader bis = null;

        try {
            // FileReader decodes with the platform default charset, and save writes through
            // FileWriter with that same charset, so a file written on one machine reads back the
            // same there.
            bis = new BufferedReader(new FileReader(file));
            p.load(bis);

        }
        catch (IOException ex) {
            // After a failure p holds whatever lines were parsed before it, possibly none, and
            // loading still goes on. With an empty p the list fields and the CSS types are
            // emptied, and onlyThisUrl and authentication become false.
            ex.printStackTrace();
        }
        finally {
            // closeQuietly accepts null, which covers the case where opening the file failed and
            // bis was never assigned.
            IOUtils.closeQuietly(bis);
        }

        // Defaults are copied in first because most helpers below only overwrite. Any key the file
        // lacks, and any field a V04 file has no counterpart for, keeps its default value.
        Settings defaultSettings = Settings.getDefaultSettings();
        defaultSettings.copy(settings);

        // The two paths exclude each other: a V04 file is never also read through the
        // current-format helpers, even if it carries current keys too.
        if (isSettingsV04(p)) {
            SettingsV04 v04Settings = new SettingsV04();
            // SettingsV04 parses the same Properties object using its own key names.
            v04Settings.load(p);

            settingsV04ToV05(settings, v04Settings);
        }
        else {
            loadBasic(settings, p);
            loadScanFilters(settings, p);
            loadDownloadFilters(settings, p);
            loadAuthentication(settings, p);
        }
    }

    /**
     * A file counts as V04 only when it holds this one V04 key. The VERSION value written by save
     * is not consulted.
     */
    public static boolean isSettingsV04(Properties p) {
        return p.containsKey(SettingsV04.PropertiesKey.PAGE_URL_SCAN_FILTER_ACTION.name());
    }

    /**
     * Fields whose types match are copied one for one. The scan and download URL filters are the
     * exception: V04 stored one text plus a TextFilter action, while Settings keeps separate
     * include and exclude lists, so those go through the FromV04 helpers. The CSS fields are not
     * set here and keep the defaults from load.
     */
    private static void settingsV04ToV05(Settings v05Settings, SettingsV04 v04Settings) {
        v05Settings.setAuthenticationEnabled(v04Settings.isAuthenticationEnabled());
        v05Settings.setAuthenticationPassword(v04Settings.getAuthenticationPassword());
        v05Settings.setAuthenticationUsername(v04Settings.getAuthenticationUsername());

        v05Settings.setAfterCompletion(v04Settings.getAfterCompletion());
        v05Settings.setDownloadDirectory(v04Settings.getDownloadDirectory());
        v05Settings.setSameDownloadURLAction(v04Settings.getSameDownloadURLAction());

        v05Settings.setImageFormats(v04Settings.getImageFormats());
        v05Settings.setImageSizeFilterAction(v04Settings.getImageSizeFilterAction());
        v05Settings.setImageSizeFilterValue(v04Settings.getImageSizeFilterValue());

        v05Settings.setScanHostFilter(v04Settings.getScanHostFilter());
        loadScanUrlFilterFromV04(v05Settings, v04Settings);

        v05Settings.setDownloadHostFilter(v04Settings.getDownloadHostFilter());
        loadDownloadUrlFilterFromV04(v05Settings, v04Settings);

        v05Settings.setTargetUrl(v04Settings.getTargetUrl());
    }

    // Basic

    private static void loadBasic(Settings settings, Properties p) {
        // Missing string keys keep the default already in settings. Only the enum-backed fields
        // below are validated.
        settings.setTargetUrl(p.getProperty(Settings.PropertiesKey.TARGET_URL.name(), settings.getTargetUrl()));
        settings.setDownloadDirectory(p.getProperty(Settings.PropertiesKey.DOWNLOAD_DIRECTORY.name(), settings.getDownloadDirectory()));
        // Boolean.valueOf is true only for a case-insensitive "true". A missing key therefore
        // yields false rather than keeping the default, unlike the two string fields above.
        settings.setOnlyThisUrl(Boolean.valueOf(p.getProperty(Settings.PropertiesKey.ONLY_THIS_URL.name())));
        loadSameDownloadUrlAction(settings, p);
        loadAfterCompletionOfTasks(settings, p);
    }

    private static void loadSameDownloadUrlAction(Settings settings, Properties p) {
        String strSameDownloadUrlAction = p.getProperty(Settings.PropertiesKey.SAME_DOWNLOAD_URL.name());
        // valueOf throws IllegalArgumentException for an unknown name, so it is reached only when
        // isValid accepts the string. Otherwise the value copied in from the defaults stays.
        if (SameDownloadURLAction.isValid(strSameDownloadUrlAction))
            settings.setSameDownloadURLAction(SameDownloadURLAction.valueOf(strSameDownloadUrlAction));
    }

    private static void loadAfterCompletionOfTasks(Settings settings, Properties p) {
        String strAfterCompleteOperation = p.getProperty(Settings.PropertiesKey.AFTER_COMPLETION.name());
        // Same guard as above: a name that isValid rejects leaves the default after-completion
        // action in place.
        if (AfterCompletion.isValid(strAfterCompleteOperation))
            settings.setAfterCompletion(AfterCompletion.valueOf(strAfterCompleteOperation));
    }

    private static void loadAuthentication(Settings settings, Properties p) {
        // parseBoolean(null) is false, so a file without this key turns authentication off. The
        // username and password fall back to the current values instead.
        settings.setAuthenticationEnabled(Boolean.parseBoolean(p.getProperty(Settings.PropertiesKey.AUTHENTICATION_ENABLED.name())));
        settings.setAuthenticationUsername(p.getProperty(Settings.PropertiesKey.AUTHENTICATION_USERNAME.name(), settings.getAuthenticationUsername()));
        settings.setAuthenticationPassword(p.getProperty(Settings.PropertiesKey.AUTHENTICATION_PASSWORD.name(), settings.getAuthenticationPassword()));
    }


    // Download filters
    private static void loadDownloadFilters(Settings settings, Properties p) {
        // The four helpers write distinct fields, so their order does not change the result.
        loadDownloadHostFilter(settings, p);
        loadDownloadUrlFilter(settings, p);
        loadImageFormatsFilter(settings, p);
        loadImageSizeFilter(settings, p);
    }

    private static void loadImageSizeFilter(Settings settings, Properties p) {
        String imageSizeFilterActionValue = p.getProperty(Settings.PropertiesKey.IMAGE_SIZE_FILTER_ACTION.name());
        // Only a string that Settings accepts reaches SizeFilter.valueOf, which would otherwise
        // throw for an unknown name.
        if (Settings.isValidImageSizeFilterAction(imageSizeFilterActionValue))
            settings.setImageSizeFilterAction(SizeFilter.valueOf(imageSizeFilterActionValue));

        String imageSizeFilterValueValue = p.getProperty(Settings.PropertiesKey.IMAGE_SIZE_FILTER_VALUE.name());
        // The validity check keeps parseInt from seeing a string it would reject with
        // NumberFormatException. A rejected value leaves the default size.
        if (Settings.isValidImageSizeFilterValue(imageSizeFilterValueValue))
            settings.setImageSizeFilterValue(Integer.parseInt(imageSizeFilterValueValue));
    }

    private static void loadImageFormatsFilter(Settings settings, Properties p) {
        String imageFormatsCsvValue = p.getProperty(Settings.PropertiesKey.IMAGE_FORMATS.name());
        // A blank or missing value keeps the default formats.
        if (StringUtils.isNotBlank(imageFormatsCsvValue)) {
            // Remove whitespaces
            imageFormatsCsvValue = StringUtils.deleteWhitespace(imageFormatsCsvValue);
            // Convert to set, then keep only valid extensions
            Set<String> imageFormats = new HashSet<String>(Arrays.asList(imageFormatsCsvValue.split(",")));
            // retainAll drops every name that is not a key of ImageConstants.FORMAT_MAP, compared
            // exactly. Example: " a, b ,c" becomes "a,b,c" and then {a, b, c}; if only a and c are
            // keys, the set is {a, c}.
            imageFormats.retainAll(ImageConstants.FORMAT_MAP.keySet());
            // If no name survived, an empty set is still stored and replaces the defaults.
            settings.setImageFormats(imageFormats);
        }
    }

    /**
     * An unrecognised host filter name leaves the default; HostFilter.valueOf runs only after
     * isValid accepts the string.
     */
    private static void loadDownloadHostFilter(Settings settings, Properties p) {
        String sDownloadHostFilter = p.getProperty(Settings.PropertiesKey.DOWNLOAD_HOST_FILTER.name());
        if (HostFilter.isValid(sDownloadHostFilter))
            settings.setDownloadHostFilter(HostFilter.valueOf(sDownloadHostFilter));
    }

    private static void loadDownloadUrlFilter(Settings settings, Properties p) {
        // Values are lists of double-quoted entries, as save writes them. Example: "x""y" yields
        // [x, y]. A missing key gives "" and so an empty list, which clears the default instead of
        // keeping it.
        settings.setDownloadIncludesUrls(SettingsUtils.textToList(p.getProperty(Settings.PropertiesKey.DOWNLOAD_URL_INCLUDE_FILTER.name(), ""), "\""));
        settings.setDownloadExcludesUrls(SettingsUtils.textToList(p.getProperty(Settings.PropertiesKey.DOWNLOAD_URL_EXCLUDE_FILTER.name(), ""), "\""));
    }

    /**
     * Turns the V04 image-URL filter, one text plus one action, into an entry in the current
     * download include or exclude list.
     */
    private static void loadDownloadUrlFilterFromV04(Settings v05Settings, SettingsV04 v04Settings) {

        TextFilter downloadUrlFilterAction = v04Settings.getImageUrlScanFilterAction();
        String downloadUrlFilter = v04Settings.getImageUrlScanFilter();
        // An empty or null V04 filter leaves both download lists at their defaults.
        if (StringUtils.isNotEmpty(downloadUrlFilter)) {
            if (downloadUrlFilterAction.equals(TextFilter.IS) ||
                    downloadUrlFilterAction.equals(TextFilter.STARTS_WITH) ||
                    downloadUrlFilterAction.equals(TextFilter.CONTAINS) ||
                    downloadUrlFilterAction.equals(TextFilter.ENDS_WITH)) {
                // With an empty quote the pattern matches each run of characters other than a
                // double quote, so a V04 filter without quotes becomes one entry. Example: jpg
                // under CONTAINS gives includes [jpg]. Which of the four positive actions was
                // chosen is not kept.
                v05Settings.setDownloadIncludesUrls(SettingsUtils.textToList(downloadUrlFilter, ""));
            }
            else if (downloadUrlFilterAction.equals(TextFilter.IS_NOT) ||
                    downloadUrlFilterAction.equals(TextFilter.DOES_NOT_START_WITH) ||
                    downloadUrlFilterAction.equals(TextFilter.DOES_NOT_CONTAIN) ||
                    downloadUrlFilterAction.equals(TextFilter.DOES_NOT_END_WITH)) {
                // The four negative actions all land in the exclude list the same way, again as a
                // single entry for quote-free text.
                v05Settings.setDownloadExcludesUrls(SettingsUtils.textToList(downloadUrlFilter, ""));
            }
        }
    }

    // Scan filters

    private static void loadScanFilters(Settings settings, Properties p) {
        // Each helper sets its own fields. loadCssTypesFilter always replaces the CSS types,
        // storing an empty set when its key is absent.
        loadScanHostFilter(settings, p);
        loadScanUrlFilter(settings, p);
        loadCssTypesFilter(settings, p);
        loadCssHostFilter(settings, p);
        loadCssUrlFilter(settings, p);
    }

    private static void loadScanHostFilter(Settings settings, Properties p) {
        String sScanHostFilter = p.getProperty(Settings.PropertiesKey.SCAN_HOST_FILTER.name());
        if (HostFilter.isValid(sScanHostFilter))
            settings.setScanHostFilter(HostFilter.valueOf(sScanHostFilter));
    }

    /**
     * The CSS host filter follows the same rule as the other host filters: a name that isValid
     * rejects keeps the default.
     */
    private static void loadCssHostFilter(Settings settings, Properties p) {
        String sCssHostFilter = p.getProperty(Settings.PropertiesKey.CSS_HOST_FILTER.name());
        if (HostFilter.isValid(sCssHostFilter))
            settings.setCssHostFilter(HostFilter.valueOf(sCssHostFilter));
    }

    /**
     * Same quoted-list format as the download URL lists. Absent keys clear the scan include and
     * exclude lists.
     */
    private static void loadScanUrlFilter(Settings settings, Properties p) {
        settings.setScanIncludesUrls(SettingsUtils.textToList(p.getProperty(Settings.PropertiesKey.SCAN_URL_INCLUDE_FILTER.name(), ""), "\""));
        settings.setScanExcludesUrls(SettingsUtils.textToList(p.getProperty(Settings.PropertiesKey.SCAN_URL_EXCLUDE_FILTER.name(), ""), "\""));
    }

    /**
     * Mirrors loadDownloadUrlFilterFromV04 for the V04 page-URL filter, except that IS sets
     * onlyThisUrl and the filter text is then not kept in any list.
     */
    private static void loadScanUrlFilterFromV04(Settings v05Settings, SettingsV04 v04Settings) {
        TextFilter scanUrlFilterAction = v04Settings.getPageUrlScanFilterAction();
        String scanUrlFilter = v04Settings.getPageUrlScanFilter();

        if (StringUtils.isNotEmpty(scanUrlFilter)) {
            // An exact match means only the target URL is scanned
            if (scanUrlFilterAction.equals(TextFilter.IS)) {
                v05Settings.setOnlyThisUrl(true);
            }
            else if (scanUrlFilterAction.equals(TextFilter.IS) ||
                    scanUrlFilterAction.equals(TextFilter.STARTS_WITH) ||
                    scanUrlFilterAction.equals(TextFilter.CONTAINS) ||
                    scanUrlFilterAction.equals(TextFilter.ENDS_WITH)) {
                // A positive match action becomes one scan include entry, built as in the download
                // conversion.
                v05Settings.setScanIncludesUrls(SettingsUtils.textToList(scanUrlFilter, ""));
            }
            else if (scanUrlFilterAction.equals(TextFilter.IS_NOT) ||
                    scanUrlFilterAction.equals(TextFilter.DOES_NOT_START_WITH) ||
                    scanUrlFilterAction.equals(TextFilter.DOES_NOT_CONTAIN) ||
                    scanUrlFilterAction.equals(TextFilter.DOES_NOT_END_WITH)) {
                // A negative action becomes one scan exclude entry.
                v05Settings.setScanExcludesUrls(SettingsUtils.textToList(scanUrlFilter, ""));
            }
        }

    }

    private static void loadCssTypesFilter(Settings settings, Properties p) {
        String csvValue = p.getProperty(Settings.PropertiesKey.CSS_TYPE.name());
        // TreeSet orders the enum constants by declaration, so save writes them in a fixed order
        // however the file listed them, and duplicate names collapse into one.
        Set<CssType> values = new TreeSet<CssType>();
        // Unknown names are passed over. Example: "A,BAD,C" keeps A and C.
        try {
            // A blank or missing value yields an empty set, which is still stored below.
            if (StringUtils.isNotBlank(csvValue)) {
                // Remove whitespaces
                csvValue = StringUtils.deleteWhitespace(csvValue);
                // Convert to set
                for (String sValue : Arrays.asList(csvValue.split(",")))
                    if (CssType.isValid(sValue))
                        values.add(CssType.valueOf(sValue));
            }
        }
        catch (Exception ex) {
            // Whatever was collected before an exception is kept and stored.
            ex.printStackTrace();
        }

        // Called unconditionally, so the default CSS types are always replaced by what the file
        // lists.
        settings.setCssTypes(values);
    }

    /**
     * Same quoted-list format as the other URL filters. Absent keys clear the CSS include and
     * exclude lists.
     */
    private static void loadCssUrlFilter(Settings settings, Properties p) {
        settings.setCssIncludesUrls(SettingsUtils.textToList(p.getProperty(Settings.PropertiesKey.CSS_URL_INCLUDE_FILTER.name(), ""), "\""));
        settings.setCssExcludesUrls(SettingsUtils.textToList(p.getProperty(Settings.PropertiesKey.CSS_URL_EXCLUDE_FILTER.name(), ""), "\""));
    }


    // Save

    public static void save(Settings settings, File file) {
        // Every key is set on each save, so the file describes the whole Settings. Properties is a
        // Hashtable and rejects null values with NullPointerException, so each getter used here
        // must return non-null.
        Properties p = new Properties();
        // VERSION is written for reference only; load tells the formats apart with isSettingsV04
        // instead.
        p.setProperty(Settings.PropertiesKey.VERSION.name(), Application.get("Version"));

        p.setProperty(Settings.PropertiesKey.TARGET_URL.name(), settings.getTargetUrl());
        p.setProperty(Settings.PropertiesKey.ONLY_THIS_URL.name(), String.valueOf(settings.isOnlyThisUrl()));
        p.setProperty(Settings.PropertiesKey.DOWNLOAD_DIRECTORY.name(), settings.getDownloadDirectory());
        p.setProperty(Settings.PropertiesKey.SAME_DOWNLOAD_URL.name(), settings.getSameDownloadURLAction().name());
        p.setProperty(Settings.PropertiesKey.AFTER_COMPLETION.name(), settings.getAfterCompletion().name());

        p.setProperty(Settings.PropertiesKey.SCAN_HOST_FILTER.name(), settings.getScanHostFilter().name());
        // Entries are written back to back, each wrapped in double quotes. Example: [x, y] is
        // stored as "x""y", which textToList reads back as [x, y]. An empty entry, or one
        // containing a double quote, does not come back unchanged.
        p.setProperty(Settings.PropertiesKey.SCAN_URL_INCLUDE_FILTER.name(), SettingsUtils.listToText(settings.getScanIncludesUrls(), "\""));
        p.setProperty(Settings.PropertiesKey.SCAN_URL_EXCLUDE_FILTER.name(), SettingsUtils.listToText(settings.getScanExcludesUrls(), "\""));

        // toCsv joins the names with commas, the form that loadCssTypesFilter and
        // loadImageFormatsFilter split again.
        p.setProperty(Settings.PropertiesKey.CSS_TYPE.name(), SettingsUtils.toCsv(settings.getCssTypes()));
        p.setProperty(Settings.PropertiesKey.CSS_HOST_FILTER.name(), settings.getCssHostFilter().name());
        p.setProperty(Settings.PropertiesKey.CSS_URL_INCLUDE_FILTER.name(), SettingsUtils.listToText(settings.getCssIncludesUrls(), "\""));
        p.setProperty(Settings.PropertiesKey.CSS_URL_EXCLUDE_FILTER.name(), SettingsUtils.listToText(settings.getCssExcludesUrls(), "\""));

        p.setProperty(Settings.PropertiesKey.DOWNLOAD_HOST_FILTER.name(), settings.getDownloadHostFilter().name());
        p.setProperty(Settings.PropertiesKey.DOWNLOAD_URL_INCLUDE_FILTER.name(), SettingsUtils.listToText(settings.getDownloadIncludesUrls(), "\""));
        p.setProperty(Settings.PropertiesKey.DOWNLOAD_URL_EXCLUDE_FILTER.name(), SettingsUtils.listToText(settings.getDownloadExcludesUrls(), "\""));

        p.setProperty(Settings.PropertiesKey.IMAGE_FORMATS.name(), SettingsUtils.toCsv(settings.getImageFormats()));
        p.setProperty(Settings.PropertiesKey.IMAGE_SIZE_FILTER_ACTION.name(), settings.getImageSizeFilterAction().name());
        p.setProperty(Settings.PropertiesKey.IMAGE_SIZE_FILTER_VALUE.name(), String.valueOf(settings.getImageSizeFilterValue()));

        p.setProperty(Settings.PropertiesKey.AUTHENTICATION_ENABLED.name(), String.valueOf(settings.isAuthenticationEnabled()));
        p.setProperty(Settings.PropertiesKey.AUTHENTICATION_USERNAME.name(), settings.getAuthenticationUsername());
        p.setProperty(Settings.PropertiesKey.AUTHENTICATION_PASSWORD.name(), settings.getAuthenticationPassword());

        BufferedWriter bos = null;
        try {
            // The file is opened only after every property is set, so an exception above leaves
            // the existing file untouched. FileWriter truncates the file before anything is
            // written.
            bos = new BufferedWriter(new FileWriter(file));
            // store escapes keys and values and writes the "Settings" comment and a date line
            // before the entries.
            p.store(bos, "Settings");
        }
        catch (IOException ex) {
            // A failed write is only printed, so the caller is not told, and the file may be left
            // partly written.
            ex.printStackTrace();
        }
        finally {
            IOUtils.closeQuietly(bos);
        }
    }

}
