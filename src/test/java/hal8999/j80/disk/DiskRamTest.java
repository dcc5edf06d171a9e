/*
 * Checks DiskRam, which builds its memory from a BIOS file taken from a Machine and shares that
 * memory with a ClockUnit. The tests cover where the BIOS and fill bytes sit, which addresses
 * accept writes, which reads add to an access count and how takeAccessCount drains it. They also
 * cover what each kind of reset keeps, how memory is saved, and what happens when the BIOS is
 * missing or too short. Every DiskRam comes from a helper that writes a BIOS of a chosen length
 * into a JUnit temporary folder.
 */
package hal8999.j80.disk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hal8999.j80.Machine;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskRamTest {

    @TempDir
    Path directory;

    private final ClockUnit clock = new ClockUnit();

    /**
     * Each BIOS byte equals the low eight bits of its offset, so offset 0x0123 holds 0x23; the
     * file goes in slot 4 of the five files and names passed to Machine.
     */
    private DiskRam diskRam(int biosLength) throws IOException {
        byte[] bios = new byte[biosLength];
        for (int index = 0; index < biosLength; index++) {
            bios[index] = (byte) index;
        }
        File file = Files.write(directory.resolve("bios.rom"), bios).toFile();
        File[] files = {null, null, null, null, file};
        String[] names = {"", "", "", "", "bios.rom"};
        return new DiskRam(new Machine(files, names), clock);
    }

    @Test
    void loadsTheBiosAndFillsTheRest() throws IOException {
        // A 0x2000-byte BIOS covers 0x0000-0x1FFF, everything from 0x2000 up reads 0xFF, and the
        // clock holds the very same memory array.
        DiskRam ram = diskRam(0x2000);
        assertEquals(0x00, ram.readMemory(0x0000));
        assertEquals(0x23, ram.readMemory(0x0123));
        assertEquals(0xFE, ram.readMemory(0x1FFE));
        assertEquals(0xFF, ram.readMemory(0x2000));
        assertEquals(0xFF, ram.readMemory(0x4000));
        assertEquals(0xFF, ram.readMemory(0xFFFF));
        assertSame(ram.memory, clock.memory);
    }

    @Test
    void writesLandOnlyIn4000To7FFF() throws IOException {
        DiskRam ram = diskRam(0x2000);
        // 0x3FFF and 0x8000 sit just outside the writable window, so their writes leave 0xFF
        // behind.
        ram.writeMemory(0x3FFF, 0x11);
        ram.writeMemory(0x4000, 0x22);
        ram.writeMemory(0x7FFF, 0x33);
        ram.writeMemory(0x8000, 0x44);
        assertEquals(0xFF, ram.readMemory(0x3FFF));
        assertEquals(0x22, ram.readMemory(0x4000));
        assertEquals(0x33, ram.readMemory(0x7FFF));
        assertEquals(0xFF, ram.readMemory(0x8000));
    }

    @Test
    void plainReadsCountBelow4000AndCountedReadsEverywhere() throws IOException {
        DiskRam ram = diskRam(0x2000);
        // The plain read of 0x3FFF counts and the plain read of 0x4000 does not, while the counted
        // read of 0x8000 counts regardless of address, giving 2. The second take returns 0 because
        // the first emptied the count.
        ram.readMemory(0x3FFF);
        ram.readMemory(0x4000);
        ram.readMemoryCounted(0x8000);
        assertEquals(2, ram.takeAccessCount());
        assertEquals(0, ram.takeAccessCount());
    }

    @Test
    void fullResetRefillsRamAndKeepsTheBiosAndAnyResetClearsTheCount() throws IOException {
        DiskRam ram = diskRam(0x2000);
        ram.writeMemory(0x4000, 0x22);
        ram.readMemory(0x0123);
        // A partial reset keeps the written RAM byte but zeroes the count left by the read of
        // 0x0123; a full reset refills RAM with 0xFF while the BIOS byte stays 0x23.
        ram.reset(false);
        assertEquals(0x22, ram.readMemory(0x4000));
        assertEquals(0, ram.accessCount);
        ram.reset(true);
        assertEquals(0xFF, ram.readMemory(0x4000));
        assertEquals(0x23, ram.readMemory(0x0123));
    }

    @Test
    void savesZerosForTheBiosThenTheRam() throws IOException {
        DiskRam ram = diskRam(0x2000);
        ram.writeMemory(0x4000, 0x22);
        // The saved file is named DiskRAM in the given folder and holds 0x8000 bytes: 0x4000 zeros
        // in place of the BIOS, then the RAM. So the write at 0x4000 appears at offset 0x4000 and
        // untouched RAM stays 0xFF.
        File file = ram.saveToFile(directory.toFile());
        assertEquals(directory.resolve("DiskRAM").toFile(), file);
        byte[] saved = Files.readAllBytes(file.toPath());
        assertEquals(0x8000, saved.length);
        assertArrayEquals(new byte[0x4000], Arrays.copyOf(saved, 0x4000));
        assertEquals(0x22, saved[0x4000]);
        assertEquals((byte) 0xFF, saved[0x7FFF]);
    }

    @Test
    void aFolderNamedDiskRamIsReturnedUnsaved() throws IOException {
        DiskRam ram = diskRam(0x2000);
        // When a directory already has the DiskRAM name, saveToFile returns it as is and writes
        // nothing into it.
        File folder = Files.createDirectory(directory.resolve("DiskRAM")).toFile();
        assertEquals(folder, ram.saveToFile(directory.toFile()));
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
    }

    @Test
    void aMissingOrShortBiosLeavesNoMemory() throws IOException {
        // A BIOS one byte short of 0x2000 leaves memory null, as does a file that was never
        // created, and the clock, shared by both, ends with null memory too.
        assertNull(diskRam(0x1FFF).memory);
        File[] files = {null, null, null, null, directory.resolve("none.rom").toFile()};
        assertNull(new DiskRam(new Machine(files, new String[5]), clock).memory);
        assertNull(clock.memory);
    }
}
