/*
 * Routes 8-bit I/O port reads and writes of an emulated machine to the devices handed in at
 * construction. The read and write overrides first notify the CPU object of the access, then mask
 * the port address to its low byte and dispatch through a switch. Some ports fan one write out to
 * several devices, and some reads OR together values from several devices. Ports that no case
 * handles read as 0xFF and ignore writes. The constructor stores every device before attaching the
 * audio chip to this map and the DMA controller.
 */
package app.io;

import hal8999.common.dma.DmaController;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.Cartridge;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.ExecutionBase;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.UartController;
import hal8999.j80.machine.audio.AudioChip;
import hal8999.j80.disk.Cpu;
import hal8999.j80.machine.video.VideoChip;

/**
 * A final subclass of IoPortBase that supplies the read and write hooks; it holds no port state of
 * its own, so every value read comes from a device or is a fixed constant.
 */
public final class PortMap extends IoPortBase {

    /**
     * The device references below are set once in the constructor and never reassigned in this
     * class, so the dispatch always reaches the same instances.
     */
    private ControlPort controlPort;
    private BankController bankController;
    private Cpu cpuState;
    private VideoChip videoChip;
    private AudioChip audioChip;
    private DmaController dmaController;
    private ChannelBank timer;
    private UartController uartController;
    private Joypad joypad;
    private Cartridge cartridge;
    private ExecutionBase keypad;

    public PortMap(
        ControlPort controlPort,
        BankController bankController,
        Cpu cpuState,
        VideoChip videoChip,
        AudioChip audioChip,

        Joypad joypad,
        DmaController dmaController,
        ChannelBank timer,
        UartController uartController,
        Cartridge cartridge,
        ExecutionBase keypad

        ) {
        
        // Arguments are stored without null checks, so a null device shows up as a
        // NullPointerException only when a port routed to it is accessed; audioChip is the
        // exception, because it is dereferenced at once below.
        this.controlPort = controlPort;
        this.bankController = bankController;
        this.cpuState = cpuState;
        this.videoChip = videoChip;
        this.audioChip = audioChip;

        this.joypad = joypad;
        this.dmaController = dmaController;
        this.timer = timer;
        this.uartController = uartController;
        this.cartridge = cartridge;
        this.keypad = keypad;

        // Runs after every field is assigned, so if attach calls back into this map's read or
        // write, the dispatch sees the full set of devices.
        audioChip.attach(this, dmaController);
    }

    /**
     * Returns the byte for one port read. Every call, mapped or not, reaches cpuState.onPortRead()
     * first, and only the low eight address bits then choose the case: a read of 0x0140 is handled
     * as port 0x40. Explicit 0xFF cases give the same value as falling through to the final
     * return.
     */
    @Override
    protected final int read(int address) {

        // Let the CPU account for the port access.
        cpuState.onPortRead();

        switch (address & 0xFF) {

        // Ports 0x00 through 0x0E map one-to-one onto joypad registers 0 through 14; port 0x0F has
        // no case and reads 0xFF.
        case 0x00: return joypad.readRegister(0);
        case 0x01: return joypad.readRegister(1);
        case 0x02: return joypad.readRegister(2);
        case 0x03: return joypad.readRegister(3);
        case 0x04: return joypad.readRegister(4);
        case 0x05: return joypad.readRegister(5);
        case 0x06: return joypad.readRegister(6);
        case 0x07: return joypad.readRegister(7);
        case 0x08: return joypad.readRegister(8);
        case 0x09: return joypad.readRegister(9);
        case 0x0A: return joypad.readRegister(10);
        case 0x0B: return joypad.readRegister(11);
        case 0x0C: return joypad.readRegister(12);
        case 0x0D: return joypad.readRegister(13);
        case 0x0E: return joypad.readRegister(14);

        // ----------------------------------------------------------------
        // Keypad, Timer.
        // ----------------------------------------------------------------
        case 0x11: return keypad.readPort11();
        case 0x15: return cpuState.readPort15();
        case 0x20: return timer.readPort20();
        case 0x21: return timer.readPort21();
        case 0x30: return controlPort.readPort30();
        case 0x31: return controlPort.readPort31();
        // The result merges two sources bit by bit: with port32Value 0x01 and readPort32()
        // returning 0x80, the read yields 0x81.
        case 0x32: return audioChip.port32Value | cpuState.readPort32();

        // ----------------------------------------------------------------
        // Cartridge, DMA.
        // ----------------------------------------------------------------
        case 0x40: return
            0b11_000_100
                | cartridge.state
                | dmaController.readPort40()
                | videoChip.readPort40();
        // The port 0x40 read above always has bits 7, 6 and 2 set by the constant 0b11_000_100
        // (0xC4), whatever the cartridge, DMA and video sources contribute; every other bit is set
        // if any of those three sources sets it.
        case 0x41: return 0xFF;
        case 0x42: return 0xFF;
        case 0x43: return 0xFF;
        // Ports 0x44 and 0x45 read through the audio chip's channel object rather than the audio
        // chip itself.
        case 0x44: return audioChip.channel.getStatus();
        case 0x45: return audioChip.channel.readPort45();

        case 0x46: return 0xFF;
        case 0x47: return 0xFF;

        case 0x48: return 0xFF;
        case 0x49: return 0xFF;
        case 0x4A: return 0xFF;
        case 0x4B: return 0xFF;
        case 0x4C: return 0xFF;
        case 0x4D: return 0xFF;
        case 0x4E: return 0xFF;
        case 0x4F: return 0xFF;

        // ----------------------------------------------------------------
        // Video Chip.
        // ----------------------------------------------------------------
        case 0x50: return videoChip.readPort50();
        case 0x51: return videoChip.readPort51();
        // All four ports 0x5C to 0x5F return the same stored CPU value, although writes to 0x5F
        // take a separate path from writes to 0x5C to 0x5E.
        case 0x5C: case 0x5D: case 0x5E: case 0x5F:
            return cpuState.port5CValue;
        case 0x60: return 0xFF;
        case 0x61: return 0xFF;
        case 0x62: return 0xFF;
        case 0x63: return 0xFF;
        case 0x64: return videoChip.readPort64();
        case 0x65: return videoChip.readPort65();
        // Ports 0x66 and 0x67 mirror 0x64 and 0x65, both here and in the write switch, calling the
        // same video chip methods.
        case 0x66: return videoChip.readPort64();
        case 0x67: return videoChip.readPort65();
        case 0x68: return 0xFF;
        case 0x6E: return keypad.readPort6E();
        case 0x6F: return keypad.readPort6F();
        // Ports 0x70 and 0x71 read back CPU fields directly, while writes to them go through
        // writePort70 and writePort71.
        case 0x70: return cpuState.port70Value;
        case 0x71: return cpuState.port71Value;

        // ----------------------------------------------------------------
        // Arithmetic Coprocessor.
        // ----------------------------------------------------------------
        case 0x80: return 0xFF;
        case 0x81: return 0xFF;
        // Only the ports with a case here reach the arithmetic object; every other port from 0x80
        // to 0xAF reads 0xFF.
        case 0x82: return arithmetic.readPort82();
        case 0x83: return 0xFF;
        case 0x84: return 0xFF;
        case 0x85: return 0xFF;
        case 0x86: return arithmetic.readPort86();
        case 0x87: return 0xFF;
        case 0x88: return 0xFF;
        case 0x89: return arithmetic.readPort89();
        case 0x8A: return 0xFF;
        case 0x8B: return 0xFF;
        case 0x8C: return 0xFF;
        case 0x8D: return 0xFF;
        case 0x8E: return 0xFF;
        case 0x8F: return 0xFF;
        case 0x90: return 0xFF;
        case 0x91: return 0xFF;
        case 0x92: return arithmetic.readPort92();
        case 0x93: return 0xFF;
        case 0x94: return 0xFF;
        case 0x95: return 0xFF;
        case 0x96: return arithmetic.readPort96();
        case 0x97: return 0xFF;
        case 0x98: return 0xFF;
        case 0x99: return 0xFF;
        case 0x9A: return arithmetic.readPort9A();
        case 0x9B: return 0xFF;
        case 0x9C: return 0xFF;
        case 0x9D: return 0xFF;
        case 0x9E: return arithmetic.readPort9E();
        case 0x9F: return 0xFF;
        case 0xA0: return videoChip.readPortA0();
        // The video chip's port 0xA1 value is read first and handed to the arithmetic object,
        // which produces the final byte, so the video chip is queried on every read of 0xA1.
        case 0xA1: return arithmetic.readPortA1(videoChip.readPortA1());
        case 0xA2: return videoChip.readPortA2();
        case 0xA3: return arithmetic.readPortA3();
        case 0xA4: return 0xFF;
        case 0xA5: return arithmetic.readPortA5();
        case 0xA6: return 0xFF;
        case 0xA7: return arithmetic.readPortA7();
        case 0xA8: return arithmetic.readPortA8();
        case 0xA9: return arithmetic.readPortA9();
        case 0xAA: return arithmetic.readPortAA();
        case 0xAB: return 0xFF;
        case 0xAC: return arithmetic.readPortAC();
        case 0xAD: return arithmetic.readPortAD();
        case 0xAE: return 0xFF;
        case 0xAF: return 0xFF;

        // As with 0x70 and 0x71, ports 0xE2 and 0xE3 read stored CPU fields that writes update
        // through dedicated methods.
        case 0xE2: return cpuState.portE2Value;
        case 0xE3: return cpuState.portE3Value;

        case 0xE8: return uartController.readPortE8();
        case 0xE9: return uartController.readPortE9();

        case 0xEC: return uartController.readPortEC();
        case 0xED: return uartController.readPortED();

        case 0xF3: case 0xF4: case 0xF5: case 0xF6: case 0xF7:
        case 0xF8: case 0xF9: case 0xFA: case 0xFB:
            return 0xFF;
        // Cartridge reads always take element 0 of each port array, matching the index 0 passed on
        // writes; port 0xFF has no read case and returns 0xFF.
        case 0xFC: return cartridge.portFCValues[0];
        case 0xFD: return cartridge.portFDValues[0];
        case 0xFE: return cartridge.portFEValues[0];
        default: break;
        }

        return 0xFF;
    }

    /**
     * Sends one byte to the device or devices behind a port. cpuState.onPortWrite() runs on every
     * write before the low address byte selects the case; a port with no case, such as 0x04 or
     * 0x33, drops the value with no effect beyond that CPU notification.
     */
    @Override
    protected final void write(int address, int data) {

        // Let the CPU account for the port access.
        cpuState.onPortWrite();

        switch (address & 0xFF) {

        // ----------------------------------------------------------------
        // Video Chip, Audio Chip.
        // ----------------------------------------------------------------
        case 0x00: videoChip.writePort00(data); break;
        case 0x01: videoChip.writePort01(data); break;
        // Port 0x02 is delivered to both the video chip and the audio chip, video first, with the
        // same byte.
        case 0x02: videoChip.writePort02(data); audioChip.writePort02(data); break;
        case 0x03: videoChip.writePort03(data); break;

        case 0x0C: audioChip.writePort0C(data); break;
        case 0x0D: audioChip.writePort0D(data); break;
        case 0x0E: audioChip.writePort0E(data); break;
        case 0x0F: audioChip.writePort0F(data); break;

        // ----------------------------------------------------------------
        // Keypad, Timer.
        // ----------------------------------------------------------------
        case 0x10: dmaController.writePort10(data); break;
        case 0x11: keypad.writePort11(data); break;
        // The keypad calls for 0x12, 0x13, 0x15 and 0x16 take no argument, so the data byte is
        // discarded and only the act of writing matters.
        case 0x12: keypad.writePort12(); break;
        case 0x13: keypad.writePort13(); break;
        case 0x14: keypad.writePort14(data); break;
        case 0x15: keypad.writePort15(); break;
        case 0x16: keypad.writePort16(); break;

        case 0x20: timer.writePort20(data); break;
        case 0x21: timer.writePort21(data); break;

        // One write to 0x30 is delivered to the timer, video chip and audio chip in that order,
        // each with the same byte; ports 0x31 and 0x32 below fan out the same way.
        case 0x30: timer.writePort30(data);
                   videoChip.writePort30(data);
                   audioChip.writePort30(data);
        break;
        case 0x31: cpuState.writePort31(data);
                   videoChip.writePort31(data);
        break;
        case 0x32: audioChip.writePort32(data);
                   videoChip.writePort32(data);
                   cpuState.writePort32(data);
        break;

        case 0x34: cpuState.writePort34(data); break;
        case 0x35: cpuState.writePort35(data); break;

        // ----------------------------------------------------------------
        // DMA.
        // ----------------------------------------------------------------
        case 0x40: dmaController.writePort40(data);
                   videoChip.writePort40(data);
                   audioChip.writePort40(data);
        break;
        case 0x44: audioChip.writePort44(data); break;
        case 0x45: audioChip.writePort45(data); break;

        case 0x50: videoChip.writePort50(data); break;
        case 0x51: videoChip.writePort51(data); break;
        case 0x52: videoChip.writePort52(data); break;
        case 0x53: videoChip.writePort53(data); break;
        case 0x54: videoChip.writeRegister(0, data); break;
        case 0x55: videoChip.writeRegister(1, data); break;
        case 0x56: videoChip.writeRegister(2, data); break;
        case 0x57: videoChip.writeRegister(3, data); break;
        case 0x58: videoChip.writeRegister(4, data); break;
        case 0x59: videoChip.writeRegister(5, data); break;
        case 0x5A: videoChip.writeRegister(6, data); break;
        case 0x5B: videoChip.writeRegister(7, data); break;
        // Only the port address reaches the CPU here, never the data: writing any value to 0x5D
        // passes 1. The video chip is then notified without any value.
        case 0x5C: case 0x5D: case 0x5E:
            // The low two bits of the port select 0, 1 or 2.
            cpuState.writePort5C(address & 3);
            videoChip.onPort5C();
            break;
        // Neither device receives the data byte for port 0x5F; the write acts only as a trigger.
        case 0x5F: cpuState.writePort5F();
                   videoChip.writePort5F();
        break;

        case 0x64: videoChip.writePort64(data); break;
        case 0x65: videoChip.writePort65(data); break;
        case 0x66: videoChip.writePort64(data); break;
        case 0x67: videoChip.writePort65(data); break;
        case 0x68: videoChip.writePort68(data); break;

        case 0x6E: cpuState.writePort6E(data); break;
        case 0x6F: keypad.writePort6F(data); break;
        case 0x70: cpuState.writePort70(data); break;
        case 0x71: cpuState.writePort71(data); break;
        // Port 0x78 also ignores the data byte and only notifies the CPU object.
        case 0x78: cpuState.writePort78(); break;


        // ----------------------------------------------------------------
        // Arithmetic Coprocessor
        // ----------------------------------------------------------------
        case 0x81: arithmetic.writePort81(data); break;
        case 0x82: arithmetic.writePort82(data); break;
        case 0x83: arithmetic.writePort83(data); break;
        case 0x84: arithmetic.writePort84(data); break;
        case 0x85: arithmetic.writePort85(data); break;
        case 0x86: arithmetic.writePort86(data); break;
        case 0x87: arithmetic.writePort87(data); break;
        case 0x88: arithmetic.writePort88(data); break;
        case 0x89: arithmetic.writePort89(data); break;
        case 0x90: arithmetic.writePort90(data); break;
        case 0x91: arithmetic.writePort91(data); break;
        case 0x92: arithmetic.writePort92(data); break;
        case 0x94: arithmetic.writePort94(data); break;
        case 0x95: arithmetic.writePort95(data); break;
        case 0x96: arithmetic.writePort96(data); break;
        case 0x98: arithmetic.writePort98(data); break;
        case 0x9A: arithmetic.writePort9A(data); break;
        case 0x9C: arithmetic.writePort9C(data); break;
        case 0x9E: arithmetic.writePort9E(data); break;
        case 0xA0: arithmetic.writePortA0(data); break;
        case 0xA1: arithmetic.writePortA1(data); break;
        case 0xA2: arithmetic.writePortA2(data); break;
        case 0xA3: arithmetic.writePortA3(data); break;
        case 0xA4: arithmetic.writePortA4(data); break;
        case 0xA5: arithmetic.writePortA5(data); break;
        case 0xA6: arithmetic.writePortA6(data); break;
        case 0xA7: arithmetic.writePortA7(data); break;
        case 0xA8: arithmetic.writePortA8(data); break;
        case 0xA9: arithmetic.writePortA9(data); break;
        case 0xAA: arithmetic.writePortAA(data); break;
        case 0xAC: arithmetic.writePortAC(data); break;
        case 0xAD: arithmetic.writePortAD(data); break;
        case 0xAF: arithmetic.writePortAF(data); break;

        // Ports 0xC4 to 0xC7 and 0xD1 are write-only: the read switch has no case for them, so
        // reads return 0xFF.
        case 0xC4: arithmetic.writePortC4(data); break;
        case 0xC5: arithmetic.writePortC5(data); break;
        case 0xC6: arithmetic.writePortC6(data); break;
        case 0xC7: arithmetic.writePortC7(data); break;

        case 0xD1: arithmetic.writePortD1(data); break;

        case 0xE2: cpuState.writePortE2(data); break;
        case 0xE3: cpuState.writePortE3(data); break;

        case 0xE4: bankController.writePortE4(data); break;
        // Port 0xE6 fans out to the control port, video chip and timer before the bank mask is
        // rebuilt from the same byte. Worked through the expression: data 0x01 gives 0xF8 | 0x04 =
        // 0xFC, and data 0x06 gives 0xF8 | 0x02 | 0x01 = 0xFB; bits 3 to 7 of the data never reach
        // the mask.
        case 0xE6: controlPort.writePortE6(data);
                   videoChip.writePortE6(data);
                   timer.writePortE6(data);
                   // Bits 0 and 2 of the value trade places; bits 3-7 are always set.
                   bankController.setMask(
                       0b11_1_1_1_0_0_0
                           | (data & 1) << 2
                           | (data & 2)
                           | (data & 4) >>> 2);
            break;

        case 0xE8: uartController.writePortE8(data); break;
        case 0xE9: uartController.writePortE9(data); break;
        // Ports 0xEA and 0xEB switch the UART on and off; the byte written is ignored, so any
        // value works.
        case 0xEA: uartController.setActive(true); break;
        case 0xEB: uartController.setActive(false); break;

        case 0xEC: uartController.writePortEC(data); break;
        case 0xED: uartController.writePortED(data); break;

        // Each cartridge write passes index 0 together with the data, the same element the read
        // switch returns for 0xFC to 0xFE.
        case 0xFC: cartridge.writePortFC(0, data); break;
        case 0xFD: cartridge.writePortFD(0, data); break;
        case 0xFE: cartridge.writePortFE(0, data); break;
        case 0xFF: cartridge.writePortFF(0, data); break;
        }
    }
}
