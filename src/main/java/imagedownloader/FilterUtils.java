/*
 * Gives yes/no filter answers from Settings. It checks a content type against the accepted image
 * formats, a link's host against the root URL's host, a URL against include and exclude substring
 * lists, and an image's pixel area against a size limit. Page, CSS and download checks share one
 * private routine each and differ only in the filter setting or lists they pass in.
 * getFilterMessage builds the localized text for an item skipped by these checks, so Messages must
 * already be loaded.
 */
package imagedownloader;

import imagedownloader.properties.HostFilter;
import imagedownloader.properties.Settings;
import imagedownloader.properties.SizeFilter;

import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;

public final class FilterUtils {

	public static boolean isValidFormat(Settings settings, String contentType) {
		return settings.getImageFormats().contains(contentType);
	}
	
	/**
	 * Unlike the exact-match overload above, this passes when the content type contains any
	 * accepted format as a substring, so trailing parameters do not stop a match. A null content
	 * type is rejected.
	 */
	public static boolean isValidFormat(Settings settings, URLConnection urlConnection) {
		String contentType = urlConnection.getContentType();
		System.out.println(contentType);
		for (String imageFormat : settings.getImageFormats()) {
			if (contentType != null && contentType.contains(imageFormat)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidPageHost(Settings settings, URL rootUrl, URL url) {
		return isValidHost(settings, rootUrl, url, settings.getScanHostFilter());
	}
	
	public static boolean isValidCssHost(Settings settings, URL rootUrl, URL url) {
		return isValidHost(settings, rootUrl, url, settings.getCssHostFilter());
	}
	
	public static boolean isValidDownloadHost(Settings settings, URL rootUrl, URL url) {
		return isValidHost(settings, rootUrl, url, settings.getDownloadHostFilter());
	}
	
	/**
	 * ANY passes every URL. SAME_NAME compares the host strings exactly and case-sensitively.
	 * SAME_ADDRESS resolves both hosts through DNS and passes if any address of one equals any
	 * address of the other. An unresolvable host, or any other filter value, fails.
	 */
	private static boolean isValidHost(Settings settings, URL rootUrl, URL url, HostFilter filter) {
		if (filter.equals(HostFilter.ANY)) {
			return true;
		} else if (filter.equals(HostFilter.SAME_NAME)) {
			return rootUrl.getHost().equals(url.getHost());
		} else if (filter.equals(HostFilter.SAME_ADDRESS)) {
			InetAddress[] rootUrlInetAddresses = null;
			InetAddress[] urlInetAddresses = null;
			try {
				rootUrlInetAddresses = InetAddress.getAllByName(rootUrl.getHost());
				urlInetAddresses = InetAddress.getAllByName(url.getHost());
			} catch (UnknownHostException e) {
				return false;
			}
			for (InetAddress rootUrlInetAddress : rootUrlInetAddresses) {
				String rootUrlHostAddress = rootUrlInetAddress.getHostAddress();
				for (InetAddress urlInetAddress : urlInetAddresses) {
					String urlHostAddress = urlInetAddress.getHostAddress();
					if (rootUrlHostAddress.equals(urlHostAddress)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isValidPageURL(Settings settings, URL url) {
		return isValidURL(settings, url, settings.getScanIncludesUrls(), settings.getScanExcludesUrls());
	}
	
	public static boolean isValidCssURL(Settings settings, URL url) {
		return isValidURL(settings, url, settings.getCssIncludesUrls(), settings.getCssExcludesUrls());
	}
	
	public static boolean isValidDownloadURL(Settings settings, URL url) {
		return isValidURL(settings, url, settings.getDownloadIncludesUrls(), settings.getDownloadExcludesUrls());
	}
	
	private static boolean isValidURL(Settings settings, URL url, List<String> urlsToInclude, List<String> urlsToExclude) {
		String urlString = url.toExternalForm();
		boolean include = false;
		if (urlsToInclude.size() != 0) {
			for (String urlToInclude : urlsToInclude) {
				if (urlString.contains(URLUtils.resolveUnsafeCharacters(urlToInclude))) {
					include = true;
					break;
				}
			}
		} else {
			include = true;
		}
		boolean exclude = false;
		if (urlsToExclude.size() != 0) {
			for (String urlToExclude : urlsToExclude) {
				if (urlString.contains(URLUtils.resolveUnsafeCharacters(urlToExclude))) {
					exclude = true;
					break;
				}
			}
		} else {
			exclude = false;
		}
		return include && !exclude;
	}
	
	public static boolean isValidPixelSize(Settings settings, BufferedImage image) {
		SizeFilter sizeFilterType = settings.getImageSizeFilterAction();
		if (sizeFilterType.equals(SizeFilter.ANY)) {
			return true;
		}
		// The limit applies to the pixel area, not to either side, and both bounds are inclusive.
		// Example: a 100x50 image has area 5000, so it passes both MORE_THAN_OR_EQUAL_TO 5000 and
		// LESS_THAN_OR_EQUAL_TO 5000. Any other filter value gives false.
		int size = image.getWidth() * image.getHeight();
		int limitSize = settings.getImageSizeFilterValue();
		boolean valid = false;
		if (sizeFilterType.equals(SizeFilter.MORE_THAN_OR_EQUAL_TO)) {
			valid = (limitSize <= size);
		} else if (sizeFilterType.equals(SizeFilter.LESS_THAN_OR_EQUAL_TO)) {
			valid = (limitSize >= size);
		}
		return valid;
	}

	/**
	 * Looks up both keys in Messages and fills the SkippedByFilter template, with the parent name
	 * first and the filter name second.
	 */
	public static String getFilterMessage(String parentNameKey, String filterNameKey) {
		String parentName = Messages.get(parentNameKey);
		String propertyName = Messages.get(filterNameKey);
		String message = String.format(Messages.get("SkippedByFilter"), parentName, propertyName);
		return message;
	}
	
}
