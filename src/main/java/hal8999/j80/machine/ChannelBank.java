package hal8999.j80.machine;

/** The channel bank: the channel pair at 0x20 and 0x21, also written at 0x30 and 0xE6. */
public final class ChannelBank {

    public int port20Value;
    public int port21Value;
    public int port30Value;
    public int portE6Value;

    public int readPort20() { return port20Value; }

    public int readPort21() { return port21Value; }

    public int readEvenPort() { return readPort20(); }

    public int readOddPort() { return readPort21(); }

    public void writePort20(int value) { port20Value = value; }

    public void writePort21(int value) { port21Value = value; }

    public void writeEvenPort(int value) { writePort20(value); }

    public void writeOddPort(int value) { writePort21(value); }

    public void writePort30(int value) { port30Value = value; }

    public void writePortE6(int value) { portE6Value = value; }
}
