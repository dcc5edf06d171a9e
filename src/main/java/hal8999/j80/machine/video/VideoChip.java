/*
 * Keeps the video chip's port values as plain fields: each writer stores its value, readers return
 * it, and accesses at 0x5C and 0x5F are only counted. Ports 0x00-0x03, 0x30-0x32, 0x52, 0x53, 0x68
 * and 0xE6 are write-only here, while 0xA0-0xA2 have readers but no writers and so return whatever
 * their public fields hold.
 */
package hal8999.j80.machine.video;

/** The video chip: ports 0x00-0x03, 0x30-0x32, 0x40, 0x50-0x68, 0xA0-0xA2 and 0xE6. */
public final class VideoChip {

    /**
     * Eight entries, so writeRegister accepts indexes 0-7; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int[] registers = new int[8];
    public int port00Value;
    public int port01Value;
    public int port02Value;
    public int port03Value;
    public int port30Value;
    public int port31Value;
    public int port32Value;
    public int port40Value;
    public int port50Value;
    public int port51Value;
    public int port52Value;
    public int port53Value;
    public int port64Value;
    public int port65Value;
    public int port68Value;
    public int portA0Value;
    public int portA1Value;
    public int portA2Value;
    public int portE6Value;
    public int port5CWrites;
    public int port5FWrites;

    public int readPort40() { return port40Value; }

    public int readPort50() { return port50Value; }

    public int readPort51() { return port51Value; }

    public int readPort64() { return port64Value; }

    public int readPort65() { return port65Value; }

    public int readPortA0() { return portA0Value; }

    public int readPortA1() { return portA1Value; }

    public int readPortA2() { return portA2Value; }

    public void writePort00(int value) { port00Value = value; }

    public void writePort01(int value) { port01Value = value; }

    public void writePort02(int value) { port02Value = value; }

    public void writePort03(int value) { port03Value = value; }

    public void writePort30(int value) { port30Value = value; }

    public void writePort31(int value) { port31Value = value; }

    public void writePort32(int value) { port32Value = value; }

    public void writePort40(int value) { port40Value = value; }

    public void writePort50(int value) { port50Value = value; }

    public void writePort51(int value) { port51Value = value; }

    public void writePort52(int value) { port52Value = value; }

    public void writePort53(int value) { port53Value = value; }

    public void writePort64(int value) { port64Value = value; }

    public void writePort65(int value) { port65Value = value; }

    public void writePort68(int value) { port68Value = value; }

    public void writePortE6(int value) { portE6Value = value; }

    /**
     * Stores the value unmasked; the index is checked only by the array's own bounds.
     */
    public void writeRegister(int index, int value) { registers[index] = value; }

    /**
     * Counts calls only: the port 0x5C access carries no value into this class.
     */
    public void onPort5C() { port5CWrites++; }

    /**
     * Like onPort5C, only counts; the written value is dropped.
     */
    public void writePort5F() { port5FWrites++; }
}
