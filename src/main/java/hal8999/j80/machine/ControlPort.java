package hal8999.j80.machine;

/** The control port: read at 0x30 and 0x31, written at 0xE6. */
public final class ControlPort {

    public int port30Value;
    public int port31Value;
    public int portE6Value;

    public int readPort30() { return port30Value; }

    public int readPort31() { return port31Value; }

    public void writePortE6(int value) { portE6Value = value; }
}
