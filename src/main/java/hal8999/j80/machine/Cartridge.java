package hal8999.j80.machine;

/** The cartridge: its state in the status port 0x40 and its registers at 0xFC-0xFF. */
public final class Cartridge {

    public int state;
    public final int[] portFCValues = new int[1];
    public final int[] portFDValues = new int[1];
    public final int[] portFEValues = new int[1];
    public final int[] portFFValues = new int[1];

    public void writePortFC(int index, int value) { portFCValues[index] = value; }

    public void writePortFD(int index, int value) { portFDValues[index] = value; }

    public void writePortFE(int index, int value) { portFEValues[index] = value; }

    public void writePortFF(int index, int value) { portFFValues[index] = value; }
}
