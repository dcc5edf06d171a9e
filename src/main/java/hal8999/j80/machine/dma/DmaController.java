/*
 * Stores the DMA controller's port values in fields, with readers for status, the even/odd pair
 * and the two latches. The InstructionBus test expects control0 at 0x00, control2 at 0x02, common
 * at 0x31, mode at 0x68 and the two registers at 0x91 and 0x92.
 */
package hal8999.j80.machine.dma;

/** The DMA controller: ports 0x00-0x02, 0x30, 0x50-0x68, 0x91 and 0x92, and the strobe at 0x93. */
public final class DmaController {

    /**
     * Static, so one count is shared by every instance and test; callers compare against a value
     * captured beforehand rather than against 0.
     */
    public static int strobes;

    public int status;
    public int control0;
    public int control1;
    public int control2;
    public int common;
    public int even;
    public int odd;
    public int latchLow;
    public int latchHigh;
    public int mode;
    public int register91;
    public int register92;

    public static void strobe() { strobes++; }

    public int statusBits() { return status; }

    public int readEven() { return even; }

    public int readOdd() { return odd; }

    public int readLatchLow() { return latchLow; }

    public int readLatchHigh() { return latchHigh; }

    public void writeControl0(int value) { control0 = value; }

    public void writeControl1(int value) { control1 = value; }

    public void writeControl2(int value) { control2 = value; }

    public void writeCommon(int value) { common = value; }

    public void writeEven(int value) { even = value; }

    public void writeOdd(int value) { odd = value; }

    public void writeLatchLow(int value) { latchLow = value; }

    public void writeLatchHigh(int value) { latchHigh = value; }

    public void writeMode(int value) { mode = value; }

    public void writeRegister91(int value) { register91 = value; }

    public void writeRegister92(int value) { register92 = value; }
}
