package hal8999.j80;

import java.io.File;

/** The machine: the ROM files its devices load, and their names. */
public final class Machine {

    public final File[] romFiles;
    public final String[] romNames;

    public Machine(File[] romFiles, String[] romNames) {
        this.romFiles = romFiles;
        this.romNames = romNames;
    }
}
