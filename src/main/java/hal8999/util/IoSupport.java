package hal8999.util;

import java.io.File;

/** Where the devices' files lie, and the lines they print about them. */
public final class IoSupport {

    public static File resolveFile(String name, File directory) {
        return new File(directory, name);
    }

    public static void logSave(String name, File file) {
        System.out.println(name + ": saving to " + file);
    }

    public static void logError(String name, Exception error) {
        System.err.println(name + ": " + error.getMessage());
    }

    public static void logWarning(String name, Exception error) {
        System.err.println(name + ": warning: " + error.getMessage());
    }
}
