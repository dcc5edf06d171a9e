package hal8999.common.cartridge;

/** The cartridge: its register at 0x10-0x1F, its bank and status bits at 0x40-0x4F. */
public final class Cartridge {

    public int status;
    public int port10Value;
    public int port40Value;

    public int statusBits() { return status; }

    public void writePort10(int value) { port10Value = value; }

    public void writePort40(int value) { port40Value = value; }
}
