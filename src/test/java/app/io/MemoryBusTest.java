/*
 * Checks how MemoryBus decodes port numbers for in and out and forwards them to the devices passed
 * to its constructor. Each test writes through out and then inspects the devices' public fields or
 * reads the value back through in. Device state also flows the other way, from a field the test
 * sets to the value in returns. JUnit builds a fresh instance per test method, so every test
 * starts with new devices and a new bus.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hal8999.common.cartridge.Cartridge;
import hal8999.j80.disk.ClockUnit;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.Cpu;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.audio.Apu;
import hal8999.j80.machine.memory.AddressBus;
import org.junit.jupiter.api.Test;

class MemoryBusTest {

    private final ControlPort controlPort = new ControlPort();
    private final BankController bankController = new BankController();
    private final ClockUnit clock = new ClockUnit();
    private final Apu apu = new Apu();
    private final AddressBus bus = new AddressBus();
    private final Joypad joypad = new Joypad();
    private final Cartridge cartridge = new Cartridge();
    private final ChannelBank serial = new ChannelBank();
    private final Cpu cpu = new Cpu();
    /**
     * Constructing MemoryBus is expected to register itself, the cartridge and the bank controller
     * on the address bus, which the first test checks by identity.
     */
    private final MemoryBus ports = new MemoryBus(controlPort, bankController, clock, apu, bus,
        joypad, cartridge, serial, cpu);

    @Test
    void routesEachPortToItsDevice() {
        assertSame(ports, bus.ports);
        assertSame(cartridge, bus.cartridge);
        assertSame(bankController, bus.bankController);
        // Joypad register 5 answers port 0x05, so the port number indexes the register array.
        joypad.registers[5] = 0x5A;
        assertEquals(0x5A, ports.in(0x05));
        ports.out(0x00, 0x01);
        ports.out(0x0C, 0x02);
        ports.out(0x64, 0x03);
        ports.out(0x86, 0x04);
        ports.out(0xE2, 0x05);
        ports.out(0xE4, 0x06);
        assertEquals(0x01, apu.port00Value);
        assertEquals(0x02, bus.port0CValue);
        // Ports 0x64, 0x86 and 0xE2 are checked only by reading back what was written, not through
        // any device field.
        assertEquals(0x03, ports.in(0x64));
        assertEquals(0x04, ports.in(0x86));
        assertEquals(0x05, ports.in(0xE2));
        assertEquals(0x06, bankController.portE4Value);
    }

    @Test
    void statusPortsSetFixedBitsAndAddTheDevices() {
        for (int port = 0x40; port <= 0x4F; port++) {
            // With every device status at zero, each port from 0x40 to 0x4F reads the fixed 0xC6.
            assertEquals(0xC6, ports.in(port));
        }
        cpu.state = 0x01;
        cartridge.status = 0x08;
        apu.status = 0x20;
        // The three status bits are disjoint from 0xC6 and from each other, so 0xC6 + 0x01 + 0x08
        // + 0x20 and their OR both give 0xEF; port 0x4B shows that any port in the range returns
        // the same result.
        assertEquals(0xEF, ports.in(0x4B));
    }

    @Test
    void evenAndOddPortsMirrorTheirPair() {
        // In each range all even ports share one value and all odd ports another: 0x2E and 0x20
        // are both even, 0x23 and 0x2F both odd, and likewise for 0x50-0x5F and 0x64-0x67.
        ports.out(0x2E, 0x01);
        ports.out(0x23, 0x02);
        ports.out(0x5C, 0x03);
        ports.out(0x51, 0x04);
        ports.out(0x66, 0x05);
        ports.out(0x65, 0x06);
        assertEquals(0x01, ports.in(0x20));
        assertEquals(0x02, ports.in(0x2F));
        assertEquals(0x03, ports.in(0x52));
        assertEquals(0x04, ports.in(0x5F));
        assertEquals(0x05, ports.in(0x64));
        assertEquals(0x06, ports.in(0x67));
    }

    @Test
    void oneWriteReachesEachListedDevice() {
        // 0x02 reaches both the APU and the address bus, while 0x3A and 0x47 reach three devices
        // each under the base ports 0x30 and 0x40.
        ports.out(0x02, 0x01);
        assertEquals(0x01, apu.port02Value);
        assertEquals(0x01, bus.port02Value);
        // 0x1F is expected in the cartridge's port 0x10 value, so the whole 0x10-0x1F block
        // decodes to one register.
        ports.out(0x1F, 0x02);
        assertEquals(0x02, cartridge.port10Value);
        ports.out(0x3A, 0x03);
        assertEquals(0x03, serial.port30Value);
        assertEquals(0x03, apu.port30Value);
        assertEquals(0x03, bus.port30Value);
        ports.out(0x47, 0x04);
        assertEquals(0x04, cartridge.port40Value);
        assertEquals(0x04, apu.port40Value);
        assertEquals(0x04, bus.port40Value);
    }

    @Test
    void bankMaskFollowsBitZero() {
        // 0x03 has bit 0 set and gives mask 0xFF; 0x06 has bit 0 clear and gives 0xFB, clearing
        // only bit 2. The raw byte also reaches the control port.
        ports.out(0xE6, 0x03);
        assertEquals(0xFF, bankController.mask);
        ports.out(0xE6, 0x06);
        assertEquals(0xFB, bankController.mask);
        assertEquals(0x06, controlPort.portE6Value);
    }

    @Test
    void theClockCountsEveryAccessAndKeepsTheFullReadPort() {
        // 0x1F3 is wider than a byte, yet the clock records the full port, so after the later read
        // of 0x140 its last read port is 0x140 rather than 0x40.
        ports.in(0x1F3);
        ports.out(0x99, 0x00);
        ports.in(0x140);
        assertEquals(2, clock.portReads);
        assertEquals(1, clock.portWrites);
        assertEquals(0x140, clock.lastReadPort);
    }

    @Test
    void registersFCToFFUseElementZeroAndFFIsWriteOnly() {
        // A write to 0xFD reads back unchanged, while a write to 0xFF lands in element 0 of the
        // CPU's array and reading 0xFF returns 0xFF instead of the stored 0x22.
        ports.out(0xFD, 0x11);
        ports.out(0xFF, 0x22);
        assertEquals(0x11, ports.in(0xFD));
        assertEquals(0x22, cpu.portFF[0]);
        assertEquals(0xFF, ports.in(0xFF));
    }
}
