package hal8999.j80.machine;

/** The link port: its state in the status ports 0x40-0x4F and its registers at 0xFC-0xFF. */
public final class LinkPort {

    public int state;
    public final int[] registerA = new int[1];
    public final int[] registerB = new int[1];
    public final int[] registerC = new int[1];
    public final int[] registerD = new int[1];

    public void writeRegisterA(int index, int value) { registerA[index] = value; }

    public void writeRegisterB(int index, int value) { registerB[index] = value; }

    public void writeRegisterC(int index, int value) { registerC[index] = value; }

    public void writeRegisterD(int index, int value) { registerD[index] = value; }
}
