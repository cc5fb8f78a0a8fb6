/*
 * Downloads one image found during a scan and reports the outcome as a Result. call first checks
 * the request URL against the download filters, derives a flat file name in the download directory
 * and applies the same-URL setting, all before any network traffic. It then sends an HTTP GET with
 * the referer, re-checks a followed redirect and honours the last-modified date. The body is held
 * in memory so the image can be decoded and its pixel size tested before the bytes are written to
 * the file. Exceptions raised during the request and save come back as FAILURE results rather than
 * being thrown.
 */
package imagedownloader.tasks;

import imagedownloader.FilterUtils;
import imagedownloader.ImageConstants;
import imagedownloader.Messages;
import imagedownloader.URLDataSource;
import imagedownloader.URLUtils;
import imagedownloader.properties.Options;
import imagedownloader.properties.SameDownloadURLAction;
import imagedownloader.properties.Settings;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;

public class DownloadTask implements Callable<DownloadTask.Result>
{
	/**
	 * Inputs for one download: the image and referer pair, the scan's root URL, the list used to
	 * spot an already-downloaded redirect target, and the settings and options that drive the
	 * filters and the HTTP client.
	 */
	public static class Args
	{
		private ScanAndDownloadTask.URLCombination urlCombination;
		private URL rootUrl;
		private List<URLDataSource> downloads;
		private Settings settings;
		private Options options;
		
		Args(ScanAndDownloadTask.URLCombination urlCombination, URL rootUrl, List<URLDataSource> downloads, Settings settings, Options options)
		{
			this.urlCombination = urlCombination;
			this.rootUrl = rootUrl;
			this.downloads = downloads;
			this.settings = settings;
			this.options = options;
		}
		
		public Settings getSettings()
		{
			return this.settings;
		}
		
		public void setSettings(Settings settings)
		{
			this.settings = settings;
		}

		public ScanAndDownloadTask.URLCombination getUrlCombination()
		{
			return this.urlCombination;
		}

		public void setUrlCombination(ScanAndDownloadTask.URLCombination url)
		{
			this.urlCombination = url;
		}

		public URL getRootUrl()
		{
			return this.rootUrl;
		}

		public void setRootUrl(URL rootUrl)
		{
			this.rootUrl = rootUrl;
		}

		public Options getOptions()
		{
			return this.options;
		}

		public void setOptions(Options options)
		{
			this.options = options;
		}

		public List<URLDataSource> getDownloads()
		{
			return this.downloads;
		}

		public void setDownloads(List<URLDataSource> downloads)
		{
			this.downloads = downloads;
		}
	}
	
	/**
	 * Outcome of one download. Within call, file and pixel size are set only on success, pixel
	 * size also on a pixel-size rejection, and the last-modified date only on success or a
	 * not-updated skip.
	 */
	public static class Result extends TaskResult
	{
		private URLDataSource requestUrl;
		private URLDataSource responseUrl;
		private Date lastModifiedDate;
		private File file;
		private Dimension pixelSize;
		
		public Result(TaskResult.Status status, String statusReason, URLDataSource requestUrl, URLDataSource responseUrl, 
				      Date lastModifiedDate, File file, Dimension pixelSize)
		{
			super(status, statusReason);
			this.requestUrl = requestUrl;
			this.responseUrl = responseUrl;
			this.lastModifiedDate = lastModifiedDate;
			this.file = file;
			this.pixelSize = pixelSize;
		}

		public Dimension getPixelSize()
		{
			return this.pixelSize;
		}

		public URLDataSource getRequestUrl()
		{
			return this.requestUrl;
		}
		
		public URLDataSource getResponseUrl()
		{
			return this.responseUrl;
		}
		
		public File getFile()
		{
			return this.file;
		}
		
		public Date getLastModifiedDate()
		{
			return this.lastModifiedDate;
		}
		
		/**
		 * Builds a new Result from the getters, so the URL sources, date, file and dimension
		 * objects are shared with this one, not copied.
		 */
		@Override
		public Result clone()
		{
			return new Result(this.getStatus(), this.getStatusReason(), this.getRequestUrl(), 
					this.getResponseUrl(), this.getLastModifiedDate(), 
					this.getFile(), this.getPixelSize());
		}
	}
	
	private Args args;

	public DownloadTask(Args args)
	{
		this.args = args;
	}
	
	/**
	 * Validates the given URL using the filters and returns the filter's 
	 * message if filtered, otherwise null if accepted.
	 * 
	 * @param settings
	 * @param rootUrl
	 * @param urlDataSource
	 * @return String
	 */
	private String validateUrl(Settings settings, URL rootUrl, URLDataSource urlDataSource)
	{
		URL url = urlDataSource.getUrl();
		
		// The scan's root URL always passes, so none of the filters below are applied to it.
		if(url.equals(rootUrl))
		{
			return null;
		}
		
		String format = urlDataSource.getFormat();
		
		// Filters run in the order host, URL, format; the first that rejects supplies the returned
		// message and the later ones are not consulted.
		if (!FilterUtils.isValidDownloadHost(settings, rootUrl, url))
		{
			return FilterUtils.getFilterMessage("DownloadFilters", "Host");
		}

		if (!FilterUtils.isValidDownloadURL(settings, url))
		{
			return FilterUtils.getFilterMessage("DownloadFilters", "Urls");
		}

		if (!FilterUtils.isValidFormat(settings, format))
		{
			return FilterUtils.getFilterMessage("DownloadFilters2", "ImageFormats");
		}
		
		return null;
	}

	@Override
	public Result call() throws Exception
	{
		Settings settings = this.args.getSettings();

		ScanAndDownloadTask.URLCombination urlCombination = this.args.getUrlCombination();

		URLDataSource requestUrlDataSource = urlCombination.getImage();
		URL requestUrl = requestUrlDataSource.getUrl();
		
		// The response source starts as a clone of the request and is the one updated by setUrl
		// after a redirect.
		URLDataSource responseUrlDataSource = requestUrlDataSource.clone();
		
		URL referer = urlCombination.getReferer().getUrl();
		URL rootUrl = this.args.getRootUrl();
		File downloadFile = null;
		
		String invalidMessage = validateUrl(settings, rootUrl, requestUrlDataSource);
		
		if (invalidMessage != null)
		{
			// A rejected URL gives CANCEL, not FAILURE, and returns before any file or network
			// access.
			return new Result(TaskResult.Status.CANCEL, invalidMessage, requestUrlDataSource, responseUrlDataSource, null, null, null);
		}

		String filename = StringUtils.substringAfter(requestUrl.toExternalForm(), "://");

		Set<String> expectedExtensions = ImageConstants.FORMAT_MAP.get(requestUrlDataSource.getFormat()).getExtensionList();
		
		// If the name does not end in one of the format's extensions, in all lower or all upper
		// case, the first extension from the set's iterator is appended; for a format listing jpg,
		// "cat.Jpg" matches neither ".jpg" nor ".JPG" and gains an extension, and
		// "ex.com/img/cat?id=7" becomes "ex.com/img/cat?id=7.jpg".
		if (expectedExtensions != null && expectedExtensions.size() > 0)
		{
			boolean isCorrectExtension = false;
			
			for (String extension : expectedExtensions)
			{
				String lowerCase = extension.toLowerCase();
				String upperCase = extension.toUpperCase();

				if (filename.endsWith("." + lowerCase) || filename.endsWith("." + upperCase))
				{
					isCorrectExtension = true;
				}
			}
			
			if (!isCorrectExtension)
			{
				filename = filename + "." + expectedExtensions.iterator().next();
			}
		}
		
		// Each run of slashes becomes one dot, so "ex.com/img/cat?id=7.jpg" turns into
		// "ex.com.img.cat?id=7.jpg", and the next step drops the '?' to give
		// "ex.com.img.catid=7.jpg".
		filename = filename.replaceAll("/+", ".");
		// Removes the backslash, colon, '?', '*', '<', '>', '|' and '"' that file systems reject
		// in names.
		filename = filename.replaceAll("\\\\|:|\\?|\\*|<|>|\\||\"", "");

		// Every image lands directly in the download directory, so two URLs that flatten to the
		// same name share one file.
		downloadFile = new File(settings.getDownloadDirectory() + "/" + filename);
		
		//Skip if the same URL has already been downloaded.
		if(downloadFile.exists())
		{
			// Only SKIP stops here; other actions go on to download, and OVERWRITE_IF_UPDATED is
			// decided after the response headers arrive.
			SameDownloadURLAction theAction = settings.getSameDownloadURLAction();
			
			if(theAction.equals(SameDownloadURLAction.SKIP))
			{
				return new Result(TaskResult.Status.CANCEL, Messages.get("HasBeenDownloaded"), requestUrlDataSource, responseUrlDataSource, null, null, null);
			}
		}

		// Time to download the image
		GetMethod method = null;

		try
		{
			// The client is built from the settings, options and root URL on each call, and the
			// GET carries the referer page.
			HttpClient httpClient = URLUtils.createDefaultHttpClient(this.args.getSettings(), this.args.getOptions(), this.args.getRootUrl());
			
			method = URLUtils.createDefaultGetMethod(requestUrl, referer);

			int responseCode = httpClient.executeMethod(method);

			// Any status other than 200, including other 2xx codes, ends the task as FAILURE with
			// the reason taken from the method; the outer finally still releases the connection.
			if (responseCode != HttpStatus.SC_OK)
			{
				String reason = URLUtils.getReasonFromMethod(method);
				return new Result(TaskResult.Status.FAILURE, reason, requestUrlDataSource, responseUrlDataSource, null, null, null);
			}
			
			// When the method follows redirects, its final URI replaces the response URL, which
			// must then pass the same filters as the request.
			if (method.getFollowRedirects())
			{
				responseUrlDataSource.setUrl(new URL(method.getURI().getEscapedURI()));
				
				//Skip downloading if the redirect URL has already been downloaded. 
				if(args.getDownloads().contains(responseUrlDataSource))
				{
					// A redirect target already in the downloads list, by URLDataSource equality,
					// makes the task return null instead of a Result.
					return null;
				}
				
				invalidMessage = validateUrl(settings, rootUrl, responseUrlDataSource);
				
				if (invalidMessage != null)
				{
					return new Result(TaskResult.Status.CANCEL, invalidMessage, requestUrlDataSource, responseUrlDataSource, null, null, null);
				}
			}
			
			Date lastModified = URLUtils.getLastModified(method);
			
			//Skip if not updated
			if ((lastModified != null) && downloadFile.exists())
			{
				// Checked only when the server sent a Last-Modified date and the file exists;
				// under OVERWRITE_IF_UPDATED a server time not newer than the file's, both in
				// epoch milliseconds, cancels without downloading the body.
				SameDownloadURLAction theAction = settings.getSameDownloadURLAction();
				
				if(theAction.equals(SameDownloadURLAction.OVERWRITE_IF_UPDATED))
				{
					if(lastModified.getTime() <= downloadFile.lastModified())
					{
						return new Result(TaskResult.Status.CANCEL, Messages.get("HasNotBeenUpdated"), requestUrlDataSource, responseUrlDataSource, lastModified, null, null);
					}
				}
			}
			
			BufferedInputStream connectionInputStream = null;
			ByteArrayOutputStream memoryOutputStream = null;
			ByteArrayInputStream memoryInputStream = null;
			BufferedOutputStream fileOutputStream = null;
			
			try
			{
				//Save to memory first to check image dimensions before saving to file.
				memoryOutputStream = new ByteArrayOutputStream();
				connectionInputStream = new BufferedInputStream(method.getResponseBodyAsStream());
				int byteFromConnection = 0;
				
				// The whole body is copied byte by byte into memory, so memory use grows with the
				// image's size in bytes.
				while ((byteFromConnection = connectionInputStream.read()) != -1)
				{
					memoryOutputStream.write(byteFromConnection);
				}

				memoryInputStream = new ByteArrayInputStream(memoryOutputStream.toByteArray());
				// ImageIO returns null for data no installed reader can decode; getWidth then
				// throws, and the outer catch turns that into a FAILURE.
				BufferedImage image = ImageIO.read(memoryInputStream);
				
				Dimension size = new Dimension(image.getWidth(), image.getHeight());
				
				// A rejected size returns CANCEL with the measured dimensions but no file, so
				// nothing is written to disk.
				if(!FilterUtils.isValidPixelSize(settings, image))
				{
					return new Result(TaskResult.Status.CANCEL, FilterUtils.getFilterMessage("DownloadFilters2", "ImagePixelSize"), requestUrlDataSource, responseUrlDataSource, null, null, size);
				}

				//memoryInputStream has been read by ImageIO so we reset it before writing to file.
				memoryInputStream.reset();
				
				// Opening the FileOutputStream creates or truncates the file, which is how an
				// existing download gets overwritten.
				fileOutputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));
				
				int byteToFile = 0;
				
				while ((byteToFile = memoryInputStream.read()) != -1)
				{
					fileOutputStream.write(byteToFile);
				}
				
				return new Result(TaskResult.Status.SUCCESS, null, requestUrlDataSource, responseUrlDataSource, lastModified, downloadFile, size);
			}
			finally
			{
				// Closing the buffered file stream flushes its last bytes, so the file is complete
				// only once this block runs, after the SUCCESS result is built but before it is
				// returned.
				if(connectionInputStream != null)
				{
					connectionInputStream.close();
				}

				if(memoryOutputStream != null)
				{
					memoryOutputStream.close();
				}
				
				if(memoryInputStream != null)
				{
					memoryInputStream.close();
				}

				if(fileOutputStream != null)
				{
					fileOutputStream.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception inside the try, such as an I/O error or a bad redirect URI, is printed
			// and returned as FAILURE with its localized message.
			return new Result(TaskResult.Status.FAILURE, e.getLocalizedMessage(), requestUrlDataSource, responseUrlDataSource, null, null, null);
		}
		finally
		{
			// Runs on every exit from the try, early returns included, so the HTTP connection is
			// always released.
			if (method != null)
			{
				// Release the connection.
				method.releaseConnection();
			}
		}
	}
}
