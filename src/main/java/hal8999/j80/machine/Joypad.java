package hal8999.j80.machine;

/** The joypad: the input lines read at 0x00-0x0E, which the joypad's owner sets. */
public final class Joypad {

    public final int[] registers = new int[15];

    public int readRegister(int index) { return registers[index]; }

    public int read(int index) { return readRegister(index); }

    public int readChannel(int index) { return readRegister(index); }
}
