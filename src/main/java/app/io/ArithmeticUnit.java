/*
 * Holds the arithmetic coprocessor's port registers as plain storage: each write stores its value
 * and each matching read returns the last value stored, with no arithmetic done here. Ports with a
 * writer but no reader, such as 0x81 or 0xC4, can be set but not read back through this class.
 */
package app.io;

/** The arithmetic coprocessor: one register for each of its ports in 0x80-0xD1. */
public final class ArithmeticUnit {

    /**
     * Indexed by the port number itself, so each accessor uses its own port as the index; 0x100
     * entries cover every 8-bit port, and entries never written read as 0. Values are stored
     * unmasked, so a write of 0x1FF reads back as 0x1FF.
     */
    private final int[] registers = new int[0x100];

    /**
     * Returns 0 until writePort82 stores a value.
     */
    public int readPort82() { return registers[0x82]; }
    public int readPort86() { return registers[0x86]; }
    public int readPort89() { return registers[0x89]; }
    public int readPort92() { return registers[0x92]; }
    public int readPort96() { return registers[0x96]; }
    public int readPort9A() { return registers[0x9A]; }
    public int readPort9E() { return registers[0x9E]; }
    public int readPortA1() { return registers[0xA1]; }
    public int readPortA3() { return registers[0xA3]; }
    public int readPortA5() { return registers[0xA5]; }
    public int readPortA7() { return registers[0xA7]; }
    public int readPortA8() { return registers[0xA8]; }
    public int readPortA9() { return registers[0xA9]; }
    public int readPortAA() { return registers[0xAA]; }
    public int readPortAC() { return registers[0xAC]; }
    public int readPortAD() { return registers[0xAD]; }

    /**
     * ORs the caller's video bits into the stored value without storing the result: with 0x10
     * stored and video 0x03 it returns 0x13, and readPortA1() still returns 0x10.
     */
    public int readPortA1(int video) { return registers[0xA1] | video; }

    /**
     * Write-only here: nothing in this class reads entry 0x81 back.
     */
    public void writePort81(int value) { registers[0x81] = value; }
    public void writePort82(int value) { registers[0x82] = value; }
    public void writePort83(int value) { registers[0x83] = value; }
    public void writePort84(int value) { registers[0x84] = value; }
    public void writePort85(int value) { registers[0x85] = value; }
    public void writePort86(int value) { registers[0x86] = value; }
    public void writePort87(int value) { registers[0x87] = value; }
    public void writePort88(int value) { registers[0x88] = value; }
    public void writePort89(int value) { registers[0x89] = value; }
    /**
     * 0x90, 0x91, 0x94, 0x95, 0x98 and 0x9C likewise have writers only.
     */
    public void writePort90(int value) { registers[0x90] = value; }
    public void writePort91(int value) { registers[0x91] = value; }
    public void writePort92(int value) { registers[0x92] = value; }
    public void writePort94(int value) { registers[0x94] = value; }
    public void writePort95(int value) { registers[0x95] = value; }
    public void writePort96(int value) { registers[0x96] = value; }
    public void writePort98(int value) { registers[0x98] = value; }
    public void writePort9A(int value) { registers[0x9A] = value; }
    public void writePort9C(int value) { registers[0x9C] = value; }
    public void writePort9E(int value) { registers[0x9E] = value; }
    public void writePortA0(int value) { registers[0xA0] = value; }
    public void writePortA1(int value) { registers[0xA1] = value; }
    public void writePortA2(int value) { registers[0xA2] = value; }
    public void writePortA3(int value) { registers[0xA3] = value; }
    public void writePortA4(int value) { registers[0xA4] = value; }
    public void writePortA5(int value) { registers[0xA5] = value; }
    public void writePortA6(int value) { registers[0xA6] = value; }
    public void writePortA7(int value) { registers[0xA7] = value; }
    public void writePortA8(int value) { registers[0xA8] = value; }
    public void writePortA9(int value) { registers[0xA9] = value; }
    public void writePortAA(int value) { registers[0xAA] = value; }
    public void writePortAC(int value) { registers[0xAC] = value; }
    public void writePortAD(int value) { registers[0xAD] = value; }
    public void writePortAF(int value) { registers[0xAF] = value; }
    /**
     * 0xC4-0xC7 and 0xD1 are write-only in this class: their entries are stored and never
     * returned.
     */
    public void writePortC4(int value) { registers[0xC4] = value; }
    public void writePortC5(int value) { registers[0xC5] = value; }
    public void writePortC6(int value) { registers[0xC6] = value; }
    public void writePortC7(int value) { registers[0xC7] = value; }
    public void writePortD1(int value) { registers[0xD1] = value; }
}
