/*
 * Checks that OpcodeDispatcher decodes ports for in and out and forwards them to its constructor's
 * devices, with ExternalRegisters supplying the state and 0xFF values that MemoryBus takes from a
 * Cpu. Tests drive the dispatcher through in and out, then assert on public device fields or on
 * values read back. The device fixtures are instance fields, so each test method gets a fresh set.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hal8999.common.cartridge.Cartridge;
import hal8999.j80.core.ExternalRegisters;
import hal8999.j80.disk.ClockUnit;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.audio.Apu;
import hal8999.j80.machine.memory.AddressBus;
import org.junit.jupiter.api.Test;

class OpcodeDispatcherTest {

    private final ControlPort controlPort = new ControlPort();
    private final BankController bankController = new BankController();
    private final ClockUnit clock = new ClockUnit();
    private final Apu apu = new Apu();
    private final AddressBus bus = new AddressBus();
    private final Joypad joypad = new Joypad();
    private final Cartridge cartridge = new Cartridge();
    private final ChannelBank stack = new ChannelBank();
    private final ExternalRegisters registers = new ExternalRegisters();
    /**
     * Building the dispatcher is expected to attach it and the bank controller to the address bus.
     */
    private final OpcodeDispatcher ports = new OpcodeDispatcher(controlPort, bankController, clock,
        apu, bus, joypad, cartridge, stack, registers);

    @Test
    void routesEachPortToItsDevice() {
        assertSame(ports, bus.ports);
        assertSame(bankController, bus.bankController);
        // Register 11 answers port 0x0B.
        joypad.registers[11] = 0x5A;
        assertEquals(0x5A, ports.in(0x0B));
        ports.out(0x01, 0x01);
        ports.out(0x0F, 0x02);
        ports.out(0x65, 0x03);
        ports.out(0xA1, 0x04);
        ports.out(0xE3, 0x05);
        ports.out(0xFE, 0x06);
        assertEquals(0x01, apu.port01Value);
        assertEquals(0x02, bus.port0FValue);
        assertEquals(0x03, ports.in(0x65));
        assertEquals(0x04, ports.in(0xA1));
        assertEquals(0x05, ports.in(0xE3));
        assertEquals(0x06, ports.in(0xFE));
    }

    @Test
    void statusPortsSetFixedBitsAndAddTheDevices() {
        // 0xC6 is the fixed part of the status read when every device reports zero.
        assertEquals(0xC6, ports.in(0x40));
        registers.state = 0x01;
        cartridge.status = 0x08;
        apu.status = 0x20;
        // Read on 0x4F, the top of the status range: 0xC6 with 0x01, 0x08 and 0x20 added is 0xEF,
        // the same as their OR since no bits overlap.
        assertEquals(0xEF, ports.in(0x4F));
    }

    @Test
    void evenAndOddPortsMirrorTheirPair() {
        // Each write and its read use different ports of the same parity: 0x2C and 0x22 share the
        // even value, 0x25 and 0x2B the odd one, and so on; 0x67 and 0x65 form the odd pair of
        // 0x64-0x67.
        ports.out(0x2C, 0x01);
        ports.out(0x25, 0x02);
        ports.out(0x5E, 0x03);
        ports.out(0x53, 0x04);
        ports.out(0x67, 0x05);
        assertEquals(0x01, ports.in(0x22));
        assertEquals(0x02, ports.in(0x2B));
        assertEquals(0x03, ports.in(0x50));
        assertEquals(0x04, ports.in(0x5D));
        assertEquals(0x05, ports.in(0x65));
    }

    @Test
    void oneWriteReachesEachListedDevice() {
        ports.out(0x02, 0x01);
        assertEquals(0x01, apu.port02Value);
        assertEquals(0x01, bus.port02Value);
        // 0x13 falls in 0x10-0x1F and so is expected in the cartridge's port 0x10 value.
        ports.out(0x13, 0x02);
        assertEquals(0x02, cartridge.port10Value);
        ports.out(0x3F, 0x03);
        assertEquals(0x03, stack.port30Value);
        assertEquals(0x03, apu.port30Value);
        assertEquals(0x03, bus.port30Value);
        ports.out(0x4A, 0x04);
        assertEquals(0x04, cartridge.port40Value);
        assertEquals(0x04, bus.port40Value);
        // Unlike the 0x30 block, the 0x40 block is expected to leave the APU untouched, so its
        // field keeps the default 0.
        assertEquals(0, apu.port40Value);
    }

    @Test
    void bankMaskFollowsBitZero() {
        // Bit 0 of the written byte picks the mask: 0x05, with bit 0 set, gives 0xFF, and 0x04,
        // with bit 0 clear, gives 0xFB.
        ports.out(0xE6, 0x05);
        assertEquals(0xFF, bankController.mask);
        ports.out(0xE6, 0x04);
        assertEquals(0xFB, bankController.mask);
        assertEquals(0x04, controlPort.portE6Value);
    }

    @Test
    void theClockCountsEveryAccessAndKeepsTheFullReadPort() {
        // 0x2FE has bits above the low byte, and the clock is expected to keep all of them as its
        // last read port.
        ports.in(0x2FE);
        ports.out(0x80, 0x00);
        assertEquals(1, clock.portReads);
        assertEquals(1, clock.portWrites);
        assertEquals(0x2FE, clock.lastReadPort);
    }

    @Test
    void registersFCToFFUseElementZeroAndFFIsWriteOnly() {
        // 0xFC reads back what was written; 0xFF stores into element 0 of the register array but
        // reads as 0xFF.
        ports.out(0xFC, 0x11);
        ports.out(0xFF, 0x22);
        assertEquals(0x11, ports.in(0xFC));
        assertEquals(0x22, registers.valuesFF[0]);
        assertEquals(0xFF, ports.in(0xFF));
    }
}
