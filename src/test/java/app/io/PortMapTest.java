/*
 * Checks the port decoding of PortMap, whose constructor takes eleven devices, by writing through
 * out and reading through in or through the devices' public fields. Beyond plain routing it covers
 * reads that return 0xFF, decoding on the low byte only, the fixed bits of status port 0x40 and
 * the bit-swapped bank mask. It also covers ports that record their own index and ports whose read
 * combines two sources. Each test gets a fresh set of devices because they are instance fields.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hal8999.common.dma.DmaController;
import hal8999.j80.disk.Cpu;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.Cartridge;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.ExecutionBase;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.UartController;
import hal8999.j80.machine.audio.AudioChip;
import hal8999.j80.machine.video.VideoChip;
import org.junit.jupiter.api.Test;

class PortMapTest {

    private final ControlPort controlPort = new ControlPort();
    private final BankController bankController = new BankController();
    private final Cpu cpu = new Cpu();
    private final VideoChip video = new VideoChip();
    private final AudioChip audio = new AudioChip();
    private final Joypad joypad = new Joypad();
    private final DmaController dma = new DmaController();
    private final ChannelBank timer = new ChannelBank();
    private final UartController uart = new UartController();
    private final Cartridge cartridge = new Cartridge();
    private final ExecutionBase keypad = new ExecutionBase();
    private final PortMap ports = new PortMap(controlPort, bankController, cpu, video, audio,
        joypad, dma, timer, uart, cartridge, keypad);

    @Test
    void routesEachPortToItsDevice() {
        // Constructing PortMap is expected to hand the map to the audio chip.
        assertEquals(ports, audio.ports);
        // Register 14 answers port 0x0E.
        joypad.registers[14] = 0x5A;
        assertEquals(0x5A, ports.in(0x0E));
        ports.out(0x20, 0x12);
        ports.out(0x21, 0x34);
        ports.out(0x44, 0x56);
        ports.out(0x82, 0x78);
        ports.out(0xE8, 0x9A);
        ports.out(0xFC, 0xBC);
        assertEquals(0x12, ports.in(0x20));
        assertEquals(0x34, ports.in(0x21));
        assertEquals(0x56, ports.in(0x44));
        assertEquals(0x78, ports.in(0x82));
        assertEquals(0x9A, ports.in(0xE8));
        assertEquals(0xBC, ports.in(0xFC));
    }

    @Test
    void unmappedAndWriteOnlyPortsReadFF() {
        ports.out(0x81, 0x01);
        ports.out(0xFF, 0x02);
        assertEquals(0x02, cartridge.portFFValues[0]);
        // 0x0F, 0x41 and 0xB0 are never written, while 0x81 and 0xFF are written just above and
        // still read 0xFF. The 0xFF write is kept in element 0 of the cartridge's array.
        for (int port : new int[] {0x0F, 0x41, 0x81, 0xB0, 0xFF}) {
            assertEquals(0xFF, ports.in(port), "port " + port);
        }
    }

    @Test
    void onlyTheLowByteSelectsThePort() {
        // 0x1E2 and 0x3E2 differ only above bit 7; both have low byte 0xE2, so the read sees the
        // write.
        ports.out(0x1E2, 0x42);
        assertEquals(0x42, ports.in(0x3E2));
    }

    @Test
    void statusPort40SetsFixedBitsAndAddsTheDevices() {
        // With all devices at zero, port 0x40 reads the fixed 0xC4.
        assertEquals(0xC4, ports.in(0x40));
        cartridge.state = 0x01;
        ports.out(0x40, 0x08);
        // 0xC4 plus the cartridge's 0x01 plus the 0x08 written to port 0x40 gives 0xCD, so the
        // written byte is also part of the status read.
        assertEquals(0xCD, ports.in(0x40));
    }

    @Test
    void bankMaskSwapsBitsZeroAndTwo() {
        // Both expected masks fit 0xF8 ORed with the low three bits after swapping bits 0 and 2:
        // 0x01 becomes 0x04, giving 0xFC, and 0x06 becomes 0x03, giving 0xFB. The byte itself also
        // reaches the control port, video chip and timer.
        ports.out(0xE6, 0x01);
        assertEquals(0xFC, bankController.mask);
        ports.out(0xE6, 0x06);
        assertEquals(0xFB, bankController.mask);
        assertEquals(0x06, controlPort.portE6Value);
        assertEquals(0x06, video.portE6Value);
        assertEquals(0x06, timer.portE6Value);
    }

    @Test
    void ports5CTo5EPassTheirIndexAndReadBackOn5F() {
        // Reads return the port's offset from 0x5C rather than the 0x99 written: 0x5D stores 1 and
        // 0x5E stores 2, and both 0x5F and 0x5C read the latest offset.
        ports.out(0x5D, 0x99);
        assertEquals(1, ports.in(0x5F));
        ports.out(0x5E, 0x99);
        assertEquals(2, ports.in(0x5C));
        // Both writes into 0x5C-0x5E count toward the video chip's tally.
        assertEquals(2, video.port5CWrites);
        // 0x5F lies outside that index range, and its write is counted by the CPU and the video
        // chip.
        ports.out(0x5F, 0x99);
        assertEquals(1, cpu.port5FWrites);
        assertEquals(1, video.port5FWrites);
    }

    @Test
    void ports66And67MirrorPorts64And65() {
        // A write to 0x66 reads back on 0x64 and one to 0x65 reads back on 0x67, so each of these
        // ports shares a register with the port two away.
        ports.out(0x66, 0x11);
        ports.out(0x65, 0x22);
        assertEquals(0x11, ports.in(0x64));
        assertEquals(0x22, ports.in(0x67));
    }

    @Test
    void oneWriteReachesEachListedDevice() {
        // Each of these writes fans out to three devices, with a different set for each port.
        ports.out(0x30, 0x01);
        assertEquals(0x01, timer.port30Value);
        assertEquals(0x01, video.port30Value);
        assertEquals(0x01, audio.port30Value);
        ports.out(0x32, 0x02);
        assertEquals(0x02, audio.port32Value);
        assertEquals(0x02, video.port32Value);
        assertEquals(0x02, cpu.port32Value);
        ports.out(0x40, 0x03);
        assertEquals(0x03, dma.port40Value);
        assertEquals(0x03, video.port40Value);
        assertEquals(0x03, audio.port40Value);
    }

    @Test
    void ports32AndA1CombineTwoSources() {
        ports.out(0x32, 0x01);
        // Overwriting the CPU's copy after the write shows that the read combines it with a value
        // kept elsewhere: 0x01 from the write and 0x80 give 0x81.
        cpu.port32Value = 0x80;
        assertEquals(0x81, ports.in(0x32));
        ports.out(0xA1, 0x0F);
        // The same holds for 0xA1: the written 0x0F and the video chip's 0x30 give 0x3F, and since
        // the bits do not overlap, sum and OR agree.
        video.portA1Value = 0x30;
        assertEquals(0x3F, ports.in(0xA1));
    }

    @Test
    void portsEAAndEBSwitchTheUart() {
        // Writing 0x00 to 0xEA leaves the UART active, and writing 0xFF to 0xEB leaves it
        // inactive.
        ports.out(0xEA, 0x00);
        assertTrue(uart.active);
        ports.out(0xEB, 0xFF);
        assertFalse(uart.active);
    }

    @Test
    void theCpuCountsEveryAccess() {
        // The read of 0x0F, which reads 0xFF, is counted as well as the status read of 0x40.
        ports.in(0x0F);
        ports.in(0x40);
        ports.out(0x99, 0x01);
        assertEquals(2, cpu.portReads);
        assertEquals(1, cpu.portWrites);
    }
}
