package imagedownloader;

import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.lang.StringUtils;

/**
 * Utiles para trabajar con URL y direcciones de ficheros<br>
 * 
 */
public class URLUtils {

    /**
     * Protocolos aceptados.
     */
    private static String[] supportedProtocols  = {"http", "https"};
    static {
        // isSupportedProtocol uses a binary search, which needs this array sorted, so keep this
        // sort after changing the list.
        Arrays.sort(supportedProtocols);
    }
    /**
     * Elementos a reemplazar.
     */
    private static Map<String, String> mapForReplacing  = new HashMap<String, String>();
    static{
        // No replacement value contains any of these keys, so the unspecified HashMap order cannot
        // change the result.
        mapForReplacing.put(" ", "%20");  //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("\"", "%22"); //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("<", "%3C");  //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put(">", "%3E");  //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("{", "%7B");  //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("}", "%7D");  //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("\\", "%5C"); //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("^", "%5E");  //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("[", "%5B");  //$NON-NLS-1$//$NON-NLS-2$
        mapForReplacing.put("]", "%5D");  //$NON-NLS-1$//$NON-NLS-2$
    }
    /**
     * Formato de fecha para las peticiones.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH); //$NON-NLS-1$
    
    /**
     * Comprobar si el protocolo de una direccion es compatible con la aplicacion.
     * 
     * @param protocol Protocolo de la direccion.
     * 
     * @return TRUE si es compatible, FALSE en otro caso.
     */
    public static boolean isSupportedProtocol(final String protocol) {
        // A null or empty protocol is rejected before the search.
        if (StringUtils.isEmpty(protocol)) {
            return false;
        }
        
        // The match is case-sensitive, so "HTTP" is not accepted while "http" is.
        return Arrays.binarySearch(supportedProtocols, protocol) >= 0;
    }
    
    /**
     * Formatear una URL para eliminar caracteres ilegales.
     * 
     * @param url Direccion a formatear.
     * 
     * @return Direccion formateada.
     */
    public static String formatUrl(String url) {
        
        // Everything from the first "#" on is dropped, e.g. "page.html#top" becomes "page.html".
        if (url.contains("#")) { //$NON-NLS-1$
            url = StringUtils.substringBefore(url, "#"); //$NON-NLS-1$
        }
        
        url = resolveUnsafeCharacters(url);
        
        return url;
    }    

    /**
     * Resolver URL para caracteres usados en las URI.<BR> 
     * Evitar error: Illegal character in URL.
     * 
     * @param url Direccion a formatear.
     * 
     * @return Direccion formateada.
     */
    public static String resolveUnsafeCharacters(String url) {
        
        // StringUtils.replace works on literal text, so each key is matched as a plain character,
        // not as a pattern.
        for (Map.Entry<String, String> entry : mapForReplacing.entrySet()) {
            final String regex = entry.getKey();
            final String replacement = entry.getValue();
            
            if (url.contains(regex)) {
                url = StringUtils.replace(url, regex, replacement);
            }
        }
        
        return url;
    }
    
    /**
     * Convertir a URL una ruta localizada en una etiqueta HTML.<BR>
     * 
     * @param server Servidor del dominio.
     * @param parent Ruta base del documento.
     * @param path Ruta recibida.
     * 
     * @return Ruta recibida convertida a URL.
     * 
     * @throws MalformedURLException En caso de saltar excepcion.
     */
    public static URL pathToUrl(final String server, final String parent, String path) throws MalformedURLException {
        // Null, empty or whitespace-only paths give null instead of an exception.
        if (StringUtils.isBlank(path)) {
            return null;
        }
        
        // Line feeds inside the attribute value are removed before the path is resolved.
        path = path.replaceAll("\\n", ""); //$NON-NLS-1$ //$NON-NLS-2$

        String url = relativePathToAbsolutePath(server, parent, path);
        
        // The protocol is the text before the first ":", e.g. "mailto" for "mailto:x", which then
        // fails the check and gives null.
        final String protocol = StringUtils.substringBefore(url, ":"); //$NON-NLS-1$
        
        if (!isSupportedProtocol(protocol)) {
            return null;
        }
        
        url = formatUrl(url);
        
        return new URL(url);
    }

    /**
     * Convertir una ruta relativa a absoluta<BR>
     * 
     * @param server Servidor del dominio.
     * @param parent Ruta base del documento.
     * @param path Ruta recibida.
     * 
     * @return Ruta absoluta.
     */
    public static String relativePathToAbsolutePath(final String server, String parent, String path) {
        // An empty path gives null, which callers must handle.
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        // The trailing slash is removed so that the join below adds exactly one slash.
        if (StringUtils.isNotEmpty(parent) && parent.endsWith("/")) { //$NON-NLS-1$
            parent = StringUtils.removeEnd(parent, "/"); //$NON-NLS-1$
        }
        
        String absolutePath = null;
        
        // A scheme before the first ":" makes the path count as already absolute, so it is returned
        // unchanged. A ":" after a "/", "?" or "#", as in "a.png?t=1:2", leaves it relative.
        if (path.contains(":") && StringUtils.substringBefore(path, ":").matches("[a-zA-Z][a-zA-Z0-9+.-]*")) { //$NON-NLS-1$
            return path;
        }
        
        else if (path.startsWith("/")) { //$NON-NLS-1$
            absolutePath = server + path;
        }
        
        else if (path.startsWith("./")) { //$NON-NLS-1$
            // A leading "./" is stripped and the rest is resolved against the same parent.
            path = StringUtils.substringAfter(path, "./"); //$NON-NLS-1$
            absolutePath = relativePathToAbsolutePath(server, parent, path);
        }
        
        else if (path.startsWith("../")) { //$NON-NLS-1$
            parent = StringUtils.substringBeforeLast(parent, "/"); //$NON-NLS-1$
            path = StringUtils.substringAfter(path, "../"); //$NON-NLS-1$
            absolutePath = relativePathToAbsolutePath(server, parent, path);
        }
        
        else {
            absolutePath = server + parent + "/" + path; //$NON-NLS-1$
        }
        
        return absolutePath;
    }

    /**
     * Obtener servidor de una URL.
     * 
     * @param url Direccion.
     * 
     * @return Servidor.
     */
    public static String getServer(final URL url) {
        
        StringBuilder server = new StringBuilder();
        final String protocol = url.getProtocol();
        final String host = url.getHost();
        final int port = url.getPort();
        
        server.append(protocol);
        
        server.append("://"); //$NON-NLS-1$
        server.append(host);
        
        if (port != -1) {
            server.append(":"); //$NON-NLS-1$
            server.append(port);
        }
        
        return server.toString();
    }

    /**
     * Obtener la ruta base del documento.
     * 
     * @param url Direccion.
     * 
     * @return Ruta base.
     */
    public static String getParentPath(URL url) {
        // Gives the path without its last segment and without a trailing slash, e.g. "/a/b/p.html"
        // gives "/a/b" and "/p.html" gives "". This matches the join in
        // relativePathToAbsolutePath.
        return StringUtils.substringBeforeLast(url.getPath(), "/"); //$NON-NLS-1$
    }

    /**
     * Obtener el MIME Type de una respuesta.
     * 
     * @param method Metodo empleado para peticionar los datos.
     * 
     * @return MIME Type.
     */
    public static String getMIMEType(final GetMethod method) {
        final Header header = method.getResponseHeader("Content-Type"); //$NON-NLS-1$
        
        String mimeType = null;
        
        if (header != null) {
            final String value = header.getValue();
            
            if (StringUtils.isNotEmpty(value)) {
                // Parameters after ";" are dropped, e.g. "text/html; charset=UTF-8" gives
                // "text/html". The result is null when the header is missing or empty.
                mimeType = StringUtils.substringBefore(value, ";"); //$NON-NLS-1$
            }
        }
        
        return mimeType;
    }
    
    /**
     * Obtener el conjunto de caracteres con los que se ha generado la respuesta.
     * 
     * @param method Metodo empleado para peticionar los datos.
     * 
     * @return Codificacion de caracteres.
     */
    public static String getCharset(final GetMethod method) {
        final Header header = method.getResponseHeader("Content-Type"); //$NON-NLS-1$
        
        String charset = null;
        
        if (header != null) {
            final String value = header.getValue();
            
            if (StringUtils.isNotEmpty(value)) {
                // When no "charset=" is present, substringAfter returns "" and the default below
                // applies.
                charset = StringUtils.substringAfter(value, "charset="); //$NON-NLS-1$
            }
        }
        
        if (StringUtils.isEmpty(charset)) {
            // Used when the header is missing, empty or has no charset parameter.
            charset = "utf-8"; //$NON-NLS-1$
        }
        
        return charset;
    }
    
    /**
     * Obtener la fecha de la cabecera de la respuesta.
     * 
     * @param method Metodo empleado para peticionar los datos.
     * 
     * @return Fecha de la respuesta.
     */
    public static Date getLastModified(final GetMethod method) {
        final Header header = method.getResponseHeader("Last-Modified"); //$NON-NLS-1$
        
        Date date = null;
        
        if (header != null) {
            final String value = header.getValue();
            
            if (StringUtils.isNotEmpty(value)) {
                try {
                    // Locale.ENGLISH lets the English day and month names parse whatever the
                    // default locale is.
                    date = DATE_FORMAT.parse(value);
                    
                } catch (ParseException e) {
                    // An unparsable date is logged and null is returned.
                    e.printStackTrace();
                }
            }
        }
        
        return date;
    }

    /**
     * Obtener la razon de la respuesta.
     * 
     * @param method Metodo empleado para peticionar los datos.
     * 
     * @return Razon de la respuesta.
     */    
    public static String getReasonFromMethod(final GetMethod method) {
        
        final StatusLine status = method.getStatusLine();
        String statusReason = null;
        
        if (status != null) {
            // The result is null when no status line has been received.
            statusReason = status.getReasonPhrase();
        }
        
        return statusReason;
    }
    
    
    /**
     * Crear el metodo mediante el cual se peticionaran los datos.
     * 
     * @param url Direccion a invocar.
     * @param referer Pagina de procedencia.
     * 
     * @return Metodo GET para descargar datos.
     */
    public static GetMethod createDefaultGetMethod(final URL url, final URL referer) {
        
        GetMethod method = new GetMethod(url.toExternalForm());
        
        // Redirects are followed and authentication challenges are answered by the client itself.
        method.setFollowRedirects(true);
        method.setDoAuthentication(true);
        method.setRequestHeader("Referer", referer.toExternalForm()); //$NON-NLS-1$
        method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
        method.setRequestHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0)"); //$NON-NLS-1$ //$NON-NLS-2$
        
        return method;
    }

    /**
     * Crear el cliente HTTP.
     * 
     * @return Cliente HTTP.
     */
    public static HttpClient createDefaultHttpClient(final Settings settings, final Options options, final URL rootUrl) {
        
        HttpClient httpClient = new HttpClient();
        
        // A proxy is configured only for connection types other than DIRECT.
        if (!options.getConnectionType().equals(Proxy.Type.DIRECT)) {
            httpClient.getHostConfiguration().setProxy(options.getProxyHost(), Integer.valueOf(options.getProxyPort()));
        }
        
        // Configurar tiempos de timeout
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(options.getTimeoutPerConnection());
        // Zero retries, and none for requests already sent, so a failed request is never repeated.
        httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));

        if (settings.isAuthenticationEnabled()) {  
            // Credentials are sent with the first request instead of waiting for a challenge.
            httpClient.getParams().setAuthenticationPreemptive(true);
            
            Credentials credentials = new UsernamePasswordCredentials(settings.getAuthenticationUsername(), settings.getAuthenticationPassword());
            
            // The credentials apply only to the root URL's host and port. A missing port becomes
            // the protocol default, e.g. 80 for http.
            httpClient.getState().setCredentials(new AuthScope(rootUrl.getHost(), (rootUrl.getPort() == -1) ? rootUrl.getDefaultPort() : rootUrl.getPort()), credentials);
        }

        return httpClient;
    }
}
