package hal8999.core.bus.memory;

import hal8999.util.IoSupport;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The base of a memory device: read and written by address; it loads its ROM from a file. */
public abstract class MemoryDevice {

    protected abstract int read(int address);

    protected abstract int readCounted(int address);

    protected abstract void write(int address, int data);

    public final int readMemory(int address) { return read(address); }

    public final int readMemoryCounted(int address) { return readCounted(address); }

    public final void writeMemory(int address, int data) { write(address, data); }

    /**
     * Reads length bytes of the file into memory from offset. Returns true when it fails: the file
     * is missing, unreadable or shorter than length; the reason goes to standard error.
     */
    protected final boolean loadRom(String device, int[] memory, int offset, int length, File file,
        String name) {
        try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
            for (int index = 0; index < length; index++) {
                int value = input.read();
                if (value < 0) {
                    throw new EOFException(name + " is shorter than " + length + " bytes");
                }
                memory[offset + index] = value;
            }
            return false;
        } catch (IOException error) {
            IoSupport.logError(device, error);
            return true;
        }
    }
}
