package hal8999.j80.core;

/** The external registers: their state in status ports 0x40-0x4F, their values at 0xFC-0xFF. */
public final class ExternalRegisters {

    public int state;
    public final int[] valuesFC = new int[1];
    public final int[] valuesFD = new int[1];
    public final int[] valuesFE = new int[1];
    public final int[] valuesFF = new int[1];

    public void writeFC(int index, int value) { valuesFC[index] = value; }

    public void writeFD(int index, int value) { valuesFD[index] = value; }

    public void writeFE(int index, int value) { valuesFE[index] = value; }

    public void writeFF(int index, int value) { valuesFF[index] = value; }
}
