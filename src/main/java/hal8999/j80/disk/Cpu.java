/*
 * Keeps the disk processor's port values as plain fields and counts accesses: onPortRead and
 * onPortWrite bump totals, most writers store their value, and writes to 0x5F and 0x78 are only
 * counted. The IoPortHandler test expects portReads 2 and portWrites 4 after two in calls and four
 * out calls, so each access through that dispatcher is counted here.
 */
package hal8999.j80.disk;

/** The disk processor: counts port accesses; ports 0x15, 0x31-0x35, 0x5C-0x78, 0xE2, 0xE3. */
public final class Cpu {

    public int portReads;
    public int portWrites;
    public int port15Value;
    public int port31Value;
    public int port32Value;
    public int port34Value;
    public int port35Value;
    public int port5CValue;
    public int port6EValue;
    public int port70Value;
    public int port71Value;
    public int portE2Value;
    public int portE3Value;
    public int port5FWrites;
    public int port78Writes;

    public void onPortRead() { portReads++; }

    public void onPortWrite() { portWrites++; }

    /**
     * port15Value has no writer here; it is set only through the public field.
     */
    public int readPort15() { return port15Value; }

    public int readPort32() { return port32Value; }

    public void writePort31(int value) { port31Value = value; }

    public void writePort32(int value) { port32Value = value; }

    public void writePort34(int value) { port34Value = value; }

    public void writePort35(int value) { port35Value = value; }

    public void writePort5C(int index) { port5CValue = index; }

    public void writePort6E(int value) { port6EValue = value; }

    public void writePort70(int value) { port70Value = value; }

    public void writePort71(int value) { port71Value = value; }

    public void writePortE2(int value) { portE2Value = value; }

    public void writePortE3(int value) { portE3Value = value; }

    public void writePort5F() { port5FWrites++; }

    public void writePort78() { port78Writes++; }
}
