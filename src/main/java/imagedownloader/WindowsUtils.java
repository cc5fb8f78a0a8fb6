package imagedownloader;

import java.io.IOException;

/**
 * Utilidades para sistemas Windows.<BR> 
 * 
 */
public final class WindowsUtils {
    /**
     * Comando para apagar el sistema operativo.
     */
    private static final String SHUTDOWN = "shutdown.exe -s -f -t %s"; //$NON-NLS-1$

    /**
     * Comando para suspender el sistema operativo.
     */
    private static final String SLEEP = "rundll32.exe powrprof.dll,SetSuspendState"; //$NON-NLS-1$

    /**
     * Comando para abrir un fichero con la aplicacion por defecto.
     */
    private static final String OPEN_FILE = "rundll32.exe url.dll,FileProtocolHandler %s"; //$NON-NLS-1$
    
    
    /**
     * Apagar el equipo.
     * 
     * @param wait Tiempo de espera.
     */
    public static void shutdown(final long wait) {
        // The wait is passed to -t in seconds, and -f forces running applications to close.
        // The JVM exits right after launching the command, without waiting for it to finish, and
        // stays when the command cannot be started.
        if (exec(String.format(SHUTDOWN, String.valueOf(wait))) != null) {
            System.exit(0);
        }
    }
    
    /**
     * Suspender el equipo.
     */
    public static void sleep() {
        exec(SLEEP);
    }
    
    /**
     * Abrir un fichero con la aplicacion por defecto.
     * 
     * @param filename Fichero a abrir.
     */
    public static void openFile(final String filename) {
        try {
            Process process = exec(String.format(OPEN_FILE, filename));        
            // This blocks the calling thread until the handler process ends, if it could start.
            if (process != null) {
                process.waitFor();
            }
            
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ejecutar un comando en el sistema operativo.
     * 
     * @param command Comando a ejecutar.
     * 
     * @return Proceso que ha generado la ejecucion.
     */
    private static Process exec(final String command) {
        
        try {
            // An IOException is logged and null is returned, so callers receive null.
            return Runtime.getRuntime().exec(command);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }
}
