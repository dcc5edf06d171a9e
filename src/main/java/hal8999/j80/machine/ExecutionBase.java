/*
 * Stores the values written at 0x11, 0x14 and 0x6F for readback and counts writes to 0x12, 0x13,
 * 0x15 and 0x16 without keeping their values.
 */
package hal8999.j80.machine;

/** The keypad: registers at 0x11, 0x14, 0x6E and 0x6F, signals at 0x12, 0x13, 0x15 and 0x16. */
public final class ExecutionBase {

    public int port11Value;
    public int port14Value;
    public int port6EValue;
    public int port6FValue;
    public int port12Writes;
    public int port13Writes;
    public int port15Writes;
    public int port16Writes;

    public int readPort11() { return port11Value; }

    /**
     * 0x6E has no writer in this class, so it returns whatever the public field holds, 0 by
     * default.
     */
    public int readPort6E() { return port6EValue; }

    public int readPort6F() { return port6FValue; }

    public void writePort11(int value) { port11Value = value; }

    public void writePort14(int value) { port14Value = value; }

    public void writePort6F(int value) { port6FValue = value; }

    public void writePort12() { port12Writes++; }

    public void writePort13() { port13Writes++; }

    public void writePort15() { port15Writes++; }

    public void writePort16() { port16Writes++; }
}
