package hal8999.j80.disk;

/** The disk controller's clock: told of every port access; its registers at 0xE2 and 0xE3. */
public final class ClockUnit {

    public int portReads;
    public int lastReadPort;
    public int portWrites;
    public int portE2Value;
    public int portE3Value;
    public int[] memory;

    public void beforeRead(int port) {
        portReads++;
        lastReadPort = port;
    }

    public void beforeWrite() { portWrites++; }

    public void writePortE2(int value) { portE2Value = value; }

    public void writePortE3(int value) { portE3Value = value; }
}
