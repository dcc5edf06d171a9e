package hal8999.j80.machine;

/** The bank controller: its bank is written at 0xE4 and its mask through 0xE6. */
public final class BankController {

    public int portE4Value;
    public int mask;

    public void writePortE4(int value) { portE4Value = value; }

    public void setMask(int mask) { this.mask = mask; }
}
