package hal8999.common.dma;

/** The memory DMA controller: written at 0x10, read and written at 0x40. */
public final class DmaController {

    public int port10Value;
    public int port40Value;

    public int readPort40() { return port40Value; }

    public void writePort10(int value) { port10Value = value; }

    public void writePort40(int value) { port40Value = value; }
}
