/*
 * Stores each written port value in a field and returns it on read; the even and odd accessors
 * delegate to the 0x50 and 0x51 pair, so a value written through writeEvenPort reads back through
 * readPort50.
 */
package hal8999.j80.machine.audio;

/** The audio unit: written at 0x00-0x02, 0x30, 0x40, 0x68; serves 0x50, 0x51, 0x64, 0x65. */
public final class Apu {

    public int status;
    public int port00Value;
    public int port01Value;
    public int port02Value;
    public int port30Value;
    public int port40Value;
    public int port50Value;
    public int port51Value;
    public int port64Value;
    public int port65Value;
    public int port68Value;

    /**
     * Returns status as set through the public field; no method in this class changes it.
     */
    public int statusBits() { return status; }

    public int readPort50() { return port50Value; }

    public int readPort51() { return port51Value; }

    public int readPort64() { return port64Value; }

    public int readPort65() { return port65Value; }

    public int readEvenPort() { return readPort50(); }

    public int readOddPort() { return readPort51(); }

    public void writePort00(int value) { port00Value = value; }

    public void writePort01(int value) { port01Value = value; }

    public void writePort02(int value) { port02Value = value; }

    public void writePort30(int value) { port30Value = value; }

    /**
     * 0x00-0x02, 0x30, 0x40 and 0x68 are write-only: stored here but not returned by any reader in
     * this class.
     */
    public void writePort40(int value) { port40Value = value; }

    public void writePort50(int value) { port50Value = value; }

    public void writePort51(int value) { port51Value = value; }

    public void writePort64(int value) { port64Value = value; }

    public void writePort65(int value) { port65Value = value; }

    public void writePort68(int value) { port68Value = value; }

    public void writeEvenPort(int value) { writePort50(value); }

    public void writeOddPort(int value) { writePort51(value); }
}
