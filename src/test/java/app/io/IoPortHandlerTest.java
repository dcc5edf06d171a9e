/*
 * Drives an IoPortHandler through in and out and checks the results through the shared devices'
 * fields. handler builds a new dispatcher on each call over the same device fields, with a fresh
 * control port and channel bank, so two handlers in one test share state.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hal8999.common.dma.DmaController;
import hal8999.j80.disk.Cpu;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.Cartridge;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.UartController;
import hal8999.j80.machine.audio.AudioChip;
import hal8999.j80.machine.video.VideoChip;
import org.junit.jupiter.api.Test;

class IoPortHandlerTest {

    private final BankController bankController = new BankController();
    private final Cpu cpu = new Cpu();
    private final VideoChip video = new VideoChip();
    private final AudioChip sound = new AudioChip();
    private final Joypad joypad = new Joypad();
    private final DmaController memory = new DmaController();
    private final UartController uart = new UartController();
    private final Cartridge cartridge = new Cartridge();

    private IoPortHandler handler(boolean mode) {
        return new IoPortHandler(new ControlPort(), bankController, cpu, video, sound, joypad,
            memory, new ChannelBank(), uart, mode, cartridge);
    }

    @Test
    void routesEachPortToItsDevice() {
        IoPortHandler ports = handler(false);
        // The constructor is expected to attach the audio chip to this handler and the memory DMA
        // controller.
        assertEquals(ports, sound.ports);
        assertEquals(memory, sound.dma);
        joypad.registers[11] = 0x5A;
        assertEquals(0x5A, ports.in(0x0B));
        // Register 11 reads through at 0x0B, but 0x0C is expected to read 0xFF.
        assertEquals(0xFF, ports.in(0x0C));
        ports.out(0x21, 0x34);
        ports.out(0x45, 0x56);
        ports.out(0x10, 0x66);
        ports.out(0xE9, 0x9A);
        ports.out(0xFD, 0xBC);
        ports.out(0x71, 0x0D);
        assertEquals(0x34, ports.in(0x21));
        assertEquals(0x56, ports.in(0x45));
        assertEquals(0x66, memory.port10Value);
        assertEquals(0x9A, ports.in(0xE9));
        // Written at 0xFD and read at 0x1FD, so the upper byte of the port number is ignored for
        // this port.
        assertEquals(0xBC, ports.in(0x1FD));
        assertEquals(0x0D, ports.in(0x71));
        ports.out(0xEA, 0x00);
        assertTrue(uart.active);
    }

    @Test
    void port6FReadsTheModeFlagAndDropsWrites() {
        IoPortHandler mode = handler(true);
        mode.out(0x6F, 0x12);
        // With mode true the write is dropped and 0x6F reads 0x00; with mode false it reads 0xFF.
        assertEquals(0x00, mode.in(0x6F));
        assertEquals(0xFF, handler(false).in(0x6F));
    }

    @Test
    void statusMaskIndexAndCountFollowTheDispatcherRules() {
        IoPortHandler ports = handler(false);
        cartridge.state = 0x01;
        ports.out(0x40, 0x08);
        // Cartridge state 0x01 with a write of 0x08 at 0x40 is expected to read 0xCD.
        assertEquals(0xCD, ports.in(0x40));
        ports.out(0xE6, 0x04);
        assertEquals(0xF9, bankController.mask);
        ports.out(0x5E, 0x99);
        assertEquals(2, ports.in(0x5D));
        ports.out(0x78, 0x00);
        assertEquals(1, cpu.port78Writes);
        // Two in calls and four out calls in this test give the processor's counts of 2 and 4.
        assertEquals(2, cpu.portReads);
        assertEquals(4, cpu.portWrites);
    }
}
