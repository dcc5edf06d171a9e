/*
 * Drives an InstructionBus through in and out and checks where each access lands by reading the
 * devices' public fields. Each test gets fresh devices and a fresh dispatcher, except the static
 * DMA strobe count, which carries over between tests.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hal8999.common.cartridge.Cartridge;
import hal8999.j80.disk.ClockUnit;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.LinkPort;
import hal8999.j80.machine.dma.DmaController;
import hal8999.j80.machine.memory.AddressBus;
import org.junit.jupiter.api.Test;

class InstructionBusTest {

    private final ControlPort controlPort = new ControlPort();
    private final BankController bankController = new BankController();
    private final ClockUnit clock = new ClockUnit();
    private final DmaController dma = new DmaController();
    private final AddressBus bus = new AddressBus();
    private final Joypad joypad = new Joypad();
    private final Cartridge cartridge = new Cartridge();
    private final ChannelBank channelBank = new ChannelBank();
    private final LinkPort linkPort = new LinkPort();
    /**
     * Built last so every device field is already set; its constructor is expected to connect the
     * address bus.
     */
    private final InstructionBus ports = new InstructionBus(controlPort, bankController, clock,
        dma, bus, joypad, cartridge, channelBank, linkPort);

    @Test
    void routesEachPortToItsDevice() {
        assertSame(ports, bus.ports);
        assertSame(cartridge, bus.cartridge);
        joypad.registers[7] = 0x5A;
        assertEquals(0x5A, ports.in(0x07));
        ports.out(0x00, 0x01);
        ports.out(0x0D, 0x02);
        ports.out(0x68, 0x03);
        ports.out(0xAD, 0x04);
        ports.out(0xE2, 0x05);
        ports.out(0xE4, 0x06);
        // 0x00 reaches control0 and 0x68 reaches mode on the DMA controller, while 0xAD and 0xE2
        // are checked by reading the ports back.
        assertEquals(0x01, dma.control0);
        assertEquals(0x02, bus.port0DValue);
        assertEquals(0x03, dma.mode);
        assertEquals(0x04, ports.in(0xAD));
        assertEquals(0x05, ports.in(0xE2));
        assertEquals(0x06, bankController.portE4Value);
    }

    @Test
    void statusPortsSetFixedBitsAndAddTheDevices() {
        // With every device state still 0 the status port reads 0xC6; setting bits 0x01, 0x08 and
        // 0x20 gives 0xC6 | 0x29 = 0xEF at 0x4D, so fixed and device bits combine by OR.
        assertEquals(0xC6, ports.in(0x44));
        linkPort.state = 0x01;
        cartridge.status = 0x08;
        dma.status = 0x20;
        assertEquals(0xEF, ports.in(0x4D));
    }

    @Test
    void evenAndOddPortsMirrorTheirPair() {
        ports.out(0x28, 0x01);
        ports.out(0x2D, 0x02);
        ports.out(0x54, 0x03);
        ports.out(0x59, 0x04);
        ports.out(0x66, 0x05);
        ports.out(0x65, 0x06);
        // Even ports share one register and odd ports another: 0x28 reads back at 0x2A, 0x2D at
        // 0x21, 0x54 at 0x5E, 0x59 at 0x51, 0x66 at 0x64 and 0x65 at 0x67.
        assertEquals(0x01, ports.in(0x2A));
        assertEquals(0x02, ports.in(0x21));
        assertEquals(0x03, ports.in(0x5E));
        assertEquals(0x04, ports.in(0x51));
        assertEquals(0x05, ports.in(0x64));
        assertEquals(0x06, ports.in(0x67));
    }

    @Test
    void oneWriteReachesEachListedDevice() {
        ports.out(0x02, 0x01);
        assertEquals(0x01, dma.control2);
        assertEquals(0x01, bus.port02Value);
        ports.out(0x1A, 0x02);
        assertEquals(0x02, cartridge.port10Value);
        ports.out(0x31, 0x03);
        assertEquals(0x03, channelBank.port30Value);
        assertEquals(0x03, dma.common);
        assertEquals(0x03, bus.port30Value);
        ports.out(0x4C, 0x04);
        assertEquals(0x04, cartridge.port40Value);
        assertEquals(0x04, bus.port40Value);
    }

    @Test
    void ports91And92ReachTheDmaAnd93FiresTheStrobe() {
        // Captures the static count first because earlier tests may already have strobed.
        int strobes = DmaController.strobes;
        ports.out(0x91, 0x11);
        ports.out(0x92, 0x22);
        ports.out(0x93, 0x33);
        assertEquals(0x11, dma.register91);
        assertEquals(0x22, dma.register92);
        assertEquals(strobes + 1, DmaController.strobes);
        // Port 0x92 reads 0x00 even after 0x22 was written, so the register is not readable
        // through this port.
        assertEquals(0x00, ports.in(0x92));
    }

    @Test
    void bankMaskFollowsBitZero() {
        ports.out(0xE6, 0x01);
        // Bit 0 of the written value picks the mask: 0x01 gives 0xFF and 0xFE gives 0xFB, while
        // the control port still receives the full byte.
        assertEquals(0xFF, bankController.mask);
        ports.out(0xE6, 0xFE);
        assertEquals(0xFB, bankController.mask);
        assertEquals(0xFE, controlPort.portE6Value);
    }

    @Test
    void theClockCountsEveryAccessAndKeepsTheFullReadPort() {
        ports.in(0x12E2);
        ports.out(0x70, 0x00);
        ports.out(0x71, 0x00);
        // One in and two outs give 1 and 2, and lastReadPort keeps 0x12E2 whole rather than its
        // low byte 0xE2.
        assertEquals(1, clock.portReads);
        assertEquals(2, clock.portWrites);
        assertEquals(0x12E2, clock.lastReadPort);
    }

    @Test
    void registersFCToFFUseElementZeroAndFFIsWriteOnly() {
        ports.out(0xFE, 0x11);
        ports.out(0xFF, 0x22);
        // 0xFE reads back what was written, while 0xFF stores into element 0 of the link port's
        // registerD yet reads 0xFF.
        assertEquals(0x11, ports.in(0xFE));
        assertEquals(0x22, linkPort.registerD[0]);
        assertEquals(0xFF, ports.in(0xFF));
    }
}
