/*
 * Sorts a list of URLs into pages, stylesheets, images, failed connections and unused URLs. Each
 * URL is first judged by its path extension. Only when that gives OTHER or UNKNOWN is an HTTP GET
 * issued: a non-200 status gives ERROR, and otherwise the Content-Type decides. When no content
 * type is reported, the first eight body bytes are matched against known image signatures. URLs
 * are handled one at a time in input order, and each one lands in exactly one result list.
 */
package imagedownloader.tasks;

import imagedownloader.FileMeta;
import imagedownloader.ImageConstants;
import imagedownloader.URLDataSource;
import imagedownloader.URLUtils;
import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringUtils;

public class DispatchURLTask implements Callable<DispatchURLTask.Result> {
    
    private Args args;
    
    /**
     * Inputs for one dispatch run. Settings, options and the root URL configure the HTTP client,
     * and the referer's URL goes to URLUtils.createDefaultGetMethod, so a null referer turns every
     * fetched URL into an ERROR.
     */
    public static class Args {
        
        private URL rootUrl;
        private Settings settings;
        private Options options;
        private List<URLDataSource> urls;
        private URLDataSource referer;

        public Args(List<URLDataSource> urls, URL rootUrl, Settings settings, Options options, URLDataSource referer) {
            this.urls = urls;
            this.rootUrl = rootUrl;
            this.settings = settings;
            this.options = options;
            this.referer = referer;
        }

        public URL getRootUrl() {
            return rootUrl;
        }
        public List<URLDataSource> getUrls() {
            return urls;
        }
        public Settings getSettings() {
            return settings;
        }
        public Options getOptions() {
            return options;
        }
        public URLDataSource getReferer() {
            return referer;
        }
    }
    
    public DispatchURLTask(Args args) {
        this.args = args;
    }
    
    /**
     * Holds the lists built by call(), in input order, handed over as they are.
     */
    public static class Result {

        /**
         * Pairs a URL whose fetch failed or returned a non-200 status with the reason text, which
         * is null when the exception had no message.
         */
        static class Error {
            
            private URLDataSource urlDataSource;
            private String reason;

            public Error(URLDataSource urlDataSource, String reason) {
                this.urlDataSource = urlDataSource;
                this.reason = reason;
            }
            
            public URLDataSource getUrlDataSource(){
                return urlDataSource;
            }
            
            public String getReason(){
                return reason;
            }
        }

        private List<URLDataSource> pageUrls;
        private List<URLDataSource> cssUrls;
        private List<URLDataSource> imageUrls;
        private List<Error> connectionErrors;
        private List<URLDataSource> unusedUrls;

        public Result(List<URLDataSource> pageUrls,
                List<URLDataSource> cssUrls, List<URLDataSource> imageUrls,
                List<Error> connectionErrors,
                List<URLDataSource> unusedUrls) {            
            this.pageUrls = pageUrls;
            this.cssUrls = cssUrls;
            this.imageUrls = imageUrls;
            this.connectionErrors = connectionErrors;
            this.unusedUrls = unusedUrls;
        }
        
        public List<URLDataSource> getPageUrls() {
            return pageUrls;
        }
        public List<URLDataSource> getCssUrls() {
            return cssUrls;
        }
        public List<URLDataSource> getImageUrls() {
            return imageUrls;
        }
        public List<Error> getConnectionErrors() {
            return connectionErrors;
        }
        public List<URLDataSource> getUnusedUrls() {
            return unusedUrls;
        }
    }

    /**
     * Matched by exact string equality against the MIME type reported by URLUtils.getMIMEType.
     */
    private static Set<String> pageContentTypes = new HashSet<String>(Arrays.asList(
            "text/html",
            "application/xhtml+xml",
            "application/xml",
            "text/xml"));

    private static Set<String> cssContentTypes = new HashSet<String>(Arrays.asList(
            "text/css"
            ));
    
    /**
     * Compared case-sensitively, so "page.HTML" misses here and goes on to a network check. No
     * image extensions are listed, so images are only ever identified over a connection.
     */
    private static Set<String> pageExtensions = new HashSet<String>(Arrays.asList(
            "htm",
            "html",
            "xhtml",
            "xht"
            ));
    
    private static Set<String> cssExtensions = new HashSet<String>(Arrays.asList(
            "css"
            ));
    
    /**
     * OTHER means an extension or content type was present but not wanted; UNKNOWN means there was
     * nothing to judge by. A URL left in either state is reported as unused.
     */
    private static enum Type {
        PAGE,
        CSS,
        IMAGE,
        OTHER,
        UNKNOWN,
        ERROR
    }
    
    /**
     * Verdict of one classification step. Message is set only for ERROR, and format only for PAGE,
     * CSS and IMAGE.
     */
    private class DispatchDataSource {
        private Type type;
        private String format = null;
        private String message = null;
        
        private DispatchDataSource(Type type, String format, String message) {
            this.type = type;
            this.format = format;
            this.message = message;
        }
        
        public Type getType() {
            return type;
        }
        
        public String getFormat() {
            return format;
        }
        
        public String getMessage() {
            return message;
        }
    }
    
    /**
     * Classification is sequential, and URLUtils.createDefaultHttpClient is called once for each
     * URL that needs a connection. setFormat changes the URLDataSource objects supplied in Args.
     */
    @Override
    public Result call() throws Exception {

        List<URLDataSource> urls = args.getUrls();

        List<URLDataSource> pageUrls = new ArrayList<URLDataSource>();
        List<URLDataSource> cssUrls = new ArrayList<URLDataSource>();
        List<URLDataSource> imageUrls = new ArrayList<URLDataSource>();
        List<Result.Error> connectionErrors = new ArrayList<Result.Error>();
        List<URLDataSource> unusedUrls = new ArrayList<URLDataSource>();

        for (URLDataSource url : urls) {
            dispatchUrl(pageUrls, cssUrls, imageUrls, connectionErrors, unusedUrls, url);            
        }

        Result result = new DispatchURLTask.Result(pageUrls, cssUrls, imageUrls, connectionErrors, unusedUrls);
        return result;
    }

    private void dispatchUrl(List<URLDataSource> pageUrls,
            List<URLDataSource> cssUrls, List<URLDataSource> imageUrls,
            List<Result.Error> connectionErrors,
            List<URLDataSource> unusedUrls, 
            URLDataSource url) {
        
        // URL文字列からの判定.
        DispatchDataSource dispatchDataSource = null;
        // Example: path "/a/photo.jpg" gives file "photo.jpg" and extension "jpg", which is OTHER;
        // "/dir/" gives an empty extension, which is UNKNOWN. Either way the URL is fetched next.
        dispatchDataSource = decideTypeByExtension(extractExtension(url));
        
        // HTTPレスポンスヘッダからの判定.
        if ( dispatchDataSource.getType().equals(Type.UNKNOWN) 
          || dispatchDataSource.getType().equals(Type.OTHER)) {
            dispatchDataSource = dispatchWithConnection(url, dispatchDataSource);
        }
        
        Type type = dispatchDataSource.getType();
        String format = dispatchDataSource.getFormat();
        
        // Every Type has a branch and every step returns a non-null verdict, so each URL goes into
        // exactly one list. Unused URLs keep the format they had; errors get the null format of
        // their verdict.
        if(type.equals(Type.PAGE)) {
            url.setFormat(format);
            pageUrls.add(url);
        } else if (type.equals(Type.CSS)) {
            url.setFormat(format);
            cssUrls.add(url);
        } else if (type.equals(Type.IMAGE)) {
            url.setFormat(format);
            imageUrls.add(url);
        } else if (type.equals(Type.OTHER) || type.equals(Type.UNKNOWN)) {            
            unusedUrls.add(url);
        } else if (type.equals(Type.ERROR)) {
            url.setFormat(format);
            connectionErrors.add(new Result.Error(url, dispatchDataSource.getMessage()));
        }
    }
    
    /**
     * Only called with an OTHER or UNKNOWN verdict, so a 200 response always goes on to the
     * Content-Type check, while a non-200 ERROR skips it.
     */
    private DispatchDataSource dispatchWithConnection(URLDataSource url, DispatchDataSource dispatchDataSource) {

        // HTTPレスポンスヘッダからの判定.
        GetMethod method = null;
        
        // Any exception from building the client or request, executing it or reading it becomes an
        // ERROR verdict carrying the exception's message.
        try {
            // Create HtpClient using creator method.
            HttpClient httpClient = URLUtils
                    .createDefaultHttpClient(args.getSettings(), args.getOptions(), args.getRootUrl());

            // Create and execute method using creator method.
            method = URLUtils.createDefaultGetMethod(url.getUrl(), args.getReferer().getUrl());
            
            int responseCode = httpClient.executeMethod(method);
            if (responseCode != 200) {
               dispatchDataSource = new DispatchDataSource(Type.ERROR, null, URLUtils.getReasonFromMethod(method));
            }
            if (dispatchDataSource.getType().equals(Type.UNKNOWN) 
             || dispatchDataSource.getType().equals(Type.OTHER)) {
                dispatchDataSource = dispatchWithContentType(method);
                // Body bytes are sniffed only when no content type was given; an unrecognised
                // content type stays OTHER and the URL is reported as unused.
                if(dispatchDataSource.getType().equals(Type.UNKNOWN)){
                    dispatchDataSource = dispatchWithInputStream(method);
                }
            }
        } catch (Exception e) {
            dispatchDataSource = new DispatchDataSource(Type.ERROR, null, e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if (method != null) {
                // Released in finally so the connection is returned even when the status,
                // content-type or body step fails.
                method.releaseConnection();
            }
        }
        return dispatchDataSource;
    }
    
    private DispatchDataSource dispatchWithContentType(GetMethod method) {
        // Content-Typeからの判定.
        String contentType = URLUtils.getMIMEType(method);
        DispatchDataSource dispatchDataSource = decideTypeByContentType(contentType);        
        return dispatchDataSource;
    }

    /**
     * Reads once into an eight-byte buffer. A single read may fill fewer bytes, leaving the rest
     * zero, and matching then runs against that partial header. Read failures become ERROR without
     * a stack trace; the caller releases the GET itself.
     */
    private DispatchDataSource dispatchWithInputStream(GetMethod method) {
        
        InputStream input = null;
        DispatchDataSource dispatchDataSource;
        
        try {
            // マジックナンバーからの判定.
            input = method.getResponseBodyAsStream();
            byte[] header = new byte[8];
            input.read(header);
            dispatchDataSource = decideTypeByMagicByte(header);
        } catch (Exception e) {
            dispatchDataSource = new DispatchDataSource(Type.ERROR, null, e.getLocalizedMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dispatchDataSource;
    }

    /**
     * getPath excludes the query, so "/img/pic.png?x=1" yields "png". A file name with no dot, or
     * a path ending in a slash, yields an empty extension.
     */
    private String extractExtension(URLDataSource url) {
        String sUrl = url.getUrl().getPath();
        String file = StringUtils.substringAfterLast(sUrl, "/");
        String extension = StringUtils.substringAfterLast(file, ".");
        return extension;
    }

    /**
     * A null or empty content type gives UNKNOWN, the only case that leads on to byte sniffing.
     * Page and CSS types are checked before the image map.
     */
    private DispatchDataSource decideTypeByContentType(String contentType) {
        Type type = Type.UNKNOWN;
        String format = null;
        String message = null;
        if (StringUtils.isNotEmpty(contentType)) {
            if (pageContentTypes.contains(contentType)) {
                type = Type.PAGE;
                format = "PAGE";
            } else if (cssContentTypes.contains(contentType)) {
                type = Type.CSS;
                format = "CSS";
            } else if(ImageConstants.CONTENT_TYPE_MAP.containsKey(contentType)){
                type = Type.IMAGE;
                format = ImageConstants.CONTENT_TYPE_MAP.get(contentType).getFormat();
            } else {
                type = Type.OTHER;
            }
        }
        return new DispatchDataSource(type, format, message);
    }
    
    private DispatchDataSource decideTypeByExtension(String extension) {
        Type type = Type.UNKNOWN;
        String format = null;
        String message = null;
        if (StringUtils.isNotEmpty(extension)) {
            if (pageExtensions.contains(extension)) {
                type = Type.PAGE;
                format = "PAGE";
            } else if (cssExtensions.contains(extension)) {
                type = Type.CSS;
                format = "CSS";
            } else {
                type = Type.OTHER;
            }
        }
        return new DispatchDataSource(type, format, message);
    }
    
    /**
     * Returns IMAGE with the matching entry's format, or UNKNOWN when no signature matches; it
     * never returns ERROR.
     */
    private DispatchDataSource decideTypeByMagicByte(byte[] header) {
        Type type = Type.UNKNOWN;
        String format = null;
        String message = null;
        FileMeta meta = findFileMeta(header);
        if(meta != null) {            
            type = Type.IMAGE;
            format = meta.getFormat();
        }
        return new DispatchDataSource(type, format, message);
    }
    
    /**
     * Entries are tried in FILE_META_LIST order and the first match wins, so where signatures
     * overlap the earlier entry decides the format.
     */
    private FileMeta findFileMeta(byte[] header) {
        for (FileMeta meta : ImageConstants.FILE_META_LIST) {
            if(compareMagicByte(header, meta)){
                return meta;
            }
        }
        return null;
    }
    
    private boolean compareMagicByte(byte[] header, FileMeta meta) {
        for (byte[] magicByte : meta.getMagicByteList()) {
            if(compareMagicByte(header, magicByte)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Prefix comparison: a signature matches when each of its bytes equals the header byte at the
     * same index, so an empty signature matches any header. Example: signature {1,2} against
     * header {1,2,9,...} matches.
     */
    private boolean compareMagicByte(byte[] header, byte[] magicByte) {
        int length = magicByte.length;
        for(int i = 0; i < length; i++){
            if(magicByte[i] != header[i]){
                return false;
            }
        }
        return true;
    }
}
