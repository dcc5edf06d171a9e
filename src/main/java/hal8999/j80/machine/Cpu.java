package hal8999.j80.machine;

/** The processor's ports: its state in status ports 0x40-0x4F, its registers at 0xFC-0xFF. */
public final class Cpu {

    public int state;
    public final int[] portFC = new int[1];
    public final int[] portFD = new int[1];
    public final int[] portFE = new int[1];
    public final int[] portFF = new int[1];

    public void writePortFC(int index, int value) { portFC[index] = value; }

    public void writePortFD(int index, int value) { portFD[index] = value; }

    public void writePortFE(int index, int value) { portFE[index] = value; }

    public void writePortFF(int index, int value) { portFF[index] = value; }
}
