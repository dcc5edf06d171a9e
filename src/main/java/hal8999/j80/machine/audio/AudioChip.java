/*
 * Records the audio chip's port writes in fields and forwards 0x44 and 0x45 into its AudioChannel,
 * whose getters then return them. attach stores the dispatcher and DMA controller it belongs to;
 * the IoPortHandler test expects the handler's constructor to have made that call.
 */
package hal8999.j80.machine.audio;

import app.io.IoPortBase;
import hal8999.common.dma.DmaController;

/** The audio chip: written at 0x02, 0x0C-0x0F, 0x30, 0x32, 0x40; its channel serves 0x44-0x45. */
public final class AudioChip {

    public IoPortBase ports;
    public DmaController dma;
    /**
     * Created with the chip and never replaced, so values written at 0x44 and 0x45 persist in the
     * same channel.
     */
    public final AudioChannel channel = new AudioChannel();
    public int port02Value;
    public int port0CValue;
    public int port0DValue;
    public int port0EValue;
    public int port0FValue;
    public int port30Value;
    public int port32Value;
    public int port40Value;

    public void attach(IoPortBase ports, DmaController dma) {
        this.ports = ports;
        this.dma = dma;
    }

    public void writePort02(int value) { port02Value = value; }

    public void writePort0C(int value) { port0CValue = value; }

    public void writePort0D(int value) { port0DValue = value; }

    public void writePort0E(int value) { port0EValue = value; }

    public void writePort0F(int value) { port0FValue = value; }

    public void writePort30(int value) { port30Value = value; }

    public void writePort32(int value) { port32Value = value; }

    public void writePort40(int value) { port40Value = value; }

    public void writePort44(int value) { channel.port44Value = value; }

    public void writePort45(int value) { channel.port45Value = value; }
}
