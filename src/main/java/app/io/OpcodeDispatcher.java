/*
 * Decodes the low byte of each port access and hands it to one of the nine hardware units given to
 * the constructor, or to the peripheral field inherited from IoPortBase. The clock unit is
 * notified before decoding on every read and write, so it sees accesses even to ports nothing else
 * answers. Some writes fan out: $02, $30-$3F and $40-$4F reach two or three units in a fixed
 * order, and $E6 also rebuilds the bank controller's mask. The read and write maps differ, so
 * several ports accept writes but read back as $FF.
 */
package app.io;

import hal8999.common.cartridge.Cartridge;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.core.ExternalRegisters;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.memory.AddressBus;
import hal8999.j80.machine.audio.Apu;
import hal8999.j80.disk.ClockUnit;

/**
 * I/O port dispatcher.
 *
 * Routes reads and writes of the 8-bit port range to the hardware unit
 * that owns the port. Unhandled reads return $FF, unhandled writes are ignored.
 */
public final class OpcodeDispatcher extends IoPortBase {

    /** Unit written through port $E6. */
    private ControlPort controlPort;
    /** Unit written through port $E4; its mask is set through port $E6. */
    private BankController bankController;
    /** Clock unit: ports $E2-$E3, notified on every access. */
    private ClockUnit clock;
    /** Unit behind ports $00-$02, $30-$3F, $40-$6F status bits, $50-$5F and $64-$68. */
    private Apu timers;
    /** Address bus: ports $02, $0C-$0F, $30-$4F. */
    private AddressBus bus;
    /** Joypad controller (ports $00-$0B). */
    private Joypad joypad;
    /** Unit behind ports $10-$1F and $40-$4F. */
    private Cartridge cartridge;
    /** Unit behind ports $20-$3F. */
    private ChannelBank stack;
    /** External registers (ports $FC-$FF). */
    private ExternalRegisters registers;

    /**
     * Construct the dispatcher with references to all hardware units.
     *
     * @param controlPort  the unit behind port $E6
     * @param bankController the unit behind port $E4
     * @param clock        the clock unit
     * @param timers       the unit behind ports $50-$68
     * @param bus          the address bus
     * @param joypad       the joypad controller
     * @param cartridge    the unit behind ports $10-$1F
     * @param stack        the unit behind ports $20-$3F
     * @param registers    the external registers
     */
    public OpcodeDispatcher(ControlPort controlPort, BankController bankController,
                             ClockUnit clock, Apu timers,
                             AddressBus bus, Joypad joypad,
                             Cartridge cartridge, ChannelBank stack,
                             ExternalRegisters registers) {
        // Every field is assigned before the bus is connected below, so if connect calls back into
        // read or write through this, all unit references are already set.
        this.controlPort = controlPort;
        this.bankController = bankController;
        this.clock = clock;
        this.timers = timers;
        this.bus = bus;
        this.joypad = joypad;
        this.cartridge = cartridge;
        this.stack = stack;
        this.registers = registers;

        // Wire the address bus with this dispatcher and its devices
        bus.connect(this, cartridge, bankController);
    }

    /**
     * Read from an I/O port.
     *
     * @param addr the port address (only the low 8 bits are used)
     * @return the port value
     */
    @Override
    protected final int read(int addr) {
        // Notify the clock unit of the access
        clock.beforeRead(addr);

        // Only the low byte selects the port, so an addr of 0x1241 decodes as 0x41 and returns the
        // status byte. The clock notice above still receives the full addr.
        switch (addr & 0xFF) {
            // The joypad register index equals the port number, so port 0x0A reads register 10.
            // Reads of 0x0C-0x1F have no case and give 0xFF, even though writes to 0x0C-0x0F reach
            // the bus.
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

            // Within 0x20-0x2F only bit 0 of the port matters. Every even port reads the same even
            // register and every odd port the same odd one, so 0x20 and 0x2E return identical
            // values.
            case 0x20: return stack.readEvenPort();
            case 0x22: return stack.readEvenPort();
            case 0x24: return stack.readEvenPort();
            case 0x26: return stack.readEvenPort();
            case 0x28: return stack.readEvenPort();
            case 0x2A: return stack.readEvenPort();
            case 0x2C: return stack.readEvenPort();
            case 0x2E: return stack.readEvenPort();
            case 0x21: return stack.readOddPort();
            case 0x23: return stack.readOddPort();
            case 0x25: return stack.readOddPort();
            case 0x27: return stack.readOddPort();
            case 0x29: return stack.readOddPort();
            case 0x2B: return stack.readOddPort();
            case 0x2D: return stack.readOddPort();
            case 0x2F: return stack.readOddPort();

            // Status: fixed bits combined with the units' status bits
            case 0x40:
            case 0x41:
            case 0x42:
            case 0x43:
            case 0x44:
            case 0x45:
            case 0x46:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x4D:
            case 0x4E:
            case 0x4F: {
                // 0xC6 sets bits 7, 6, 2 and 1 in every result. The three sources are ORed in, so
                // they can add bits but never clear these. If all three contribute zero the read
                // yields 0xC6; if the cartridge alone reports 0x01 it yields 0xC7.
                int csrValue = 0xC6;

                // registers.state is read as a field, not through a method, so its current value
                // goes in as it stands.
                csrValue |= registers.state;

                csrValue |= cartridge.statusBits();

                csrValue |= timers.statusBits();

                return csrValue;
            }

            // As with the channel bank, the timer unit exposes one even and one odd register
            // across 0x50-0x5F, each mirrored eight times.
            case 0x50:
            case 0x52:
            case 0x54:
            case 0x56:
            case 0x58:
            case 0x5A:
            case 0x5C:
            case 0x5E:
                return timers.readEvenPort();
            case 0x51:
            case 0x53:
            case 0x55:
            case 0x57:
            case 0x59:
            case 0x5B:
            case 0x5D:
            case 0x5F:
                return timers.readOddPort();

            // 0x60-0x63 and 0x68 answer 0xFF, even though a write to 0x68 reaches the timer unit.
            // 0x66 and 0x67 mirror 0x64 and 0x65.
            case 0x60: return 0xFF;
            case 0x61: return 0xFF;
            case 0x62: return 0xFF;
            case 0x63: return 0xFF;
            case 0x64: return timers.readPort64();
            case 0x65: return timers.readPort65();
            case 0x66: return timers.readPort64();
            case 0x67: return timers.readPort65();
            case 0x68: return 0xFF;

            // Only the listed ports reach the inherited peripheral. The rest of 0x80-0xAF return
            // 0xFF explicitly, which is the same value the default case would give.
            case 0x80: return 0xFF;
            case 0x81: return 0xFF;
            case 0x82: return this.peripheral.readPort82();
            case 0x83: return 0xFF;
            case 0x84: return 0xFF;
            case 0x85: return 0xFF;
            case 0x86: return this.peripheral.readPort86();
            case 0x87: return 0xFF;
            case 0x88: return 0xFF;
            case 0x89: return this.peripheral.readPort89();
            case 0x8A: return 0xFF;
            case 0x8B: return 0xFF;
            case 0x8C: return 0xFF;
            case 0x8D: return 0xFF;
            case 0x8E: return 0xFF;
            case 0x8F: return 0xFF;
            case 0x90: return 0xFF;
            case 0x91: return 0xFF;
            case 0x92: return this.peripheral.readPort92();
            case 0x93: return 0xFF;
            case 0x94: return 0xFF;
            case 0x95: return 0xFF;
            case 0x96: return this.peripheral.readPort96();
            case 0x97: return 0xFF;
            case 0x98: return 0xFF;
            case 0x99: return 0xFF;
            case 0x9A: return this.peripheral.readPort9A();
            case 0x9B: return 0xFF;
            case 0x9C: return 0xFF;
            case 0x9D: return 0xFF;
            case 0x9E: return this.peripheral.readPort9E();
            case 0x9F: return 0xFF;
            case 0xA0: return 0xFF;
            case 0xA1: return this.peripheral.readPortA1();
            case 0xA2: return 0xFF;
            case 0xA3: return this.peripheral.readPortA3();
            case 0xA4: return 0xFF;
            case 0xA5: return this.peripheral.readPortA5();
            case 0xA6: return 0xFF;
            case 0xA7: return this.peripheral.readPortA7();
            case 0xA8: return this.peripheral.readPortA8();
            case 0xA9: return this.peripheral.readPortA9();
            case 0xAA: return this.peripheral.readPortAA();
            case 0xAB: return 0xFF;
            case 0xAC: return this.peripheral.readPortAC();
            case 0xAD: return this.peripheral.readPortAD();
            case 0xAE: return 0xFF;
            case 0xAF: return 0xFF;

            // Clock unit
            case 0xE2: return clock.portE2Value;
            // The clock ports return the stored fields directly rather than calling a method, so a
            // read yields whatever the clock last left in them.
            case 0xE3: return clock.portE3Value;

            // 0xF3-0xFB return the same 0xFF the default case gives.
            case 0xF3: return 0xFF;
            case 0xF4: return 0xFF;
            case 0xF5: return 0xFF;
            case 0xF6: return 0xFF;
            case 0xF7: return 0xFF;
            case 0xF8: return 0xFF;
            case 0xF9: return 0xFF;
            case 0xFA: return 0xFF;
            case 0xFB: return 0xFF;

            // External registers
            case 0xFC: return registers.valuesFC[0];
            // Each external register read takes element 0 of its array. Port 0xFF has no read case
            // and falls to the default 0xFF, although writes to it reach writeFF.
            case 0xFD: return registers.valuesFD[0];
            case 0xFE: return registers.valuesFE[0];

            // Ports with no case return 0xFF. Examples are 0x0C-0x1F, 0x30-0x3F, 0xB0-0xE1 and
            // 0xE4-0xF2.
            default: return 0xFF;
        }
    }

    /**
     * Write to an I/O port.
     *
     * @param addr the port address (only the low 8 bits are used)
     * @param val  the value to write
     */
    @Override
    protected final void write(int addr, int val) {
        // Notify the clock unit of the access
        clock.beforeWrite();

        // The clock was notified above with no arguments, so it learns only that a write happened,
        // not which port or value. Decoding then uses the low byte as in read.
        switch (addr & 0xFF) {
            case 0x00:
                timers.writePort00(val);
                return;
            case 0x01:
                timers.writePort01(val);
                return;
            // Port 0x02 is shared between two units on write: the timers get the value first, then
            // the bus. A read of 0x02 goes to the joypad instead.
            case 0x02:
                timers.writePort02(val);
                bus.writePort02(val);
                return;
            case 0x0C:
                bus.writePort0C(val);
                return;
            case 0x0D:
                bus.writePort0D(val);
                return;
            case 0x0E:
                bus.writePort0E(val);
                return;
            case 0x0F:
                bus.writePort0F(val);
                return;

            // All sixteen ports reach the same method with only the value, so the low nibble of
            // the port is lost. Writes to 0x10 and 0x1F are therefore identical.
            case 0x10: case 0x11: case 0x12: case 0x13:
            case 0x14: case 0x15: case 0x16: case 0x17:
            case 0x18: case 0x19: case 0x1A: case 0x1B:
            case 0x1C: case 0x1D: case 0x1E: case 0x1F:
                cartridge.writePort10(val);
                return;

            case 0x20: case 0x22: case 0x24: case 0x26:
            case 0x28: case 0x2A: case 0x2C: case 0x2E:
                stack.writeEvenPort(val);
                return;
            case 0x21: case 0x23: case 0x25: case 0x27:
            case 0x29: case 0x2B: case 0x2D: case 0x2F:
                stack.writeOddPort(val);
                return;
            // Each write in 0x30-0x3F reaches three units in this order, while reads of the same
            // range return 0xFF.
            case 0x30: case 0x31: case 0x32: case 0x33:
            case 0x34: case 0x35: case 0x36: case 0x37:
            case 0x38: case 0x39: case 0x3A: case 0x3B:
            case 0x3C: case 0x3D: case 0x3E: case 0x3F:
                stack.writePort30(val);
                timers.writePort30(val);
                bus.writePort30(val);
                return;

            // Writes here go to the cartridge and then the bus. Reads of 0x40-0x4F return the
            // composed status byte instead, so a value written here is not read back directly.
            case 0x40: case 0x41: case 0x42: case 0x43:
            case 0x44: case 0x45: case 0x46: case 0x47:
            case 0x48: case 0x49: case 0x4A: case 0x4B:
            case 0x4C: case 0x4D: case 0x4E: case 0x4F:
                cartridge.writePort40(val);
                bus.writePort40(val);
                return;

            // The write layout matches the read layout: even ports hit one timer register and odd
            // ports the other, across all of 0x50-0x5F.
            case 0x50: timers.writeEvenPort(val); return;
            case 0x51: timers.writeOddPort(val); return;
            case 0x52: timers.writeEvenPort(val); return;
            case 0x53: timers.writeOddPort(val); return;
            case 0x54: timers.writeEvenPort(val); return;
            case 0x55: timers.writeOddPort(val); return;
            case 0x56: timers.writeEvenPort(val); return;
            case 0x57: timers.writeOddPort(val); return;
            case 0x58: timers.writeEvenPort(val); return;
            case 0x59: timers.writeOddPort(val); return;
            case 0x5A: timers.writeEvenPort(val); return;
            case 0x5B: timers.writeOddPort(val); return;
            case 0x5C: timers.writeEvenPort(val); return;
            case 0x5D: timers.writeOddPort(val); return;
            case 0x5E: timers.writeEvenPort(val); return;
            case 0x5F: timers.writeOddPort(val); return;

            // 0x66 and 0x67 alias 0x64 and 0x65 for writes, as they do for reads. 0x60-0x63 have
            // no write case, so writes to them are dropped.
            case 0x64: timers.writePort64(val); return;
            case 0x65: timers.writePort65(val); return;
            case 0x66: timers.writePort64(val); return;
            case 0x67: timers.writePort65(val); return;
            case 0x68: timers.writePort68(val); return;

            // A case ending in break leaves the switch without effect, exactly like the default.
            // These ports inside the peripheral range ignore writes.
            case 0x80: break;
            case 0x81: this.peripheral.writePort81(val); return;
            case 0x82: this.peripheral.writePort82(val); return;
            case 0x83: this.peripheral.writePort83(val); return;
            case 0x84: this.peripheral.writePort84(val); return;
            case 0x85: this.peripheral.writePort85(val); return;
            case 0x86: this.peripheral.writePort86(val); return;
            case 0x87: this.peripheral.writePort87(val); return;
            case 0x88: this.peripheral.writePort88(val); return;
            case 0x89: this.peripheral.writePort89(val); return;
            case 0x8A: break;
            case 0x8B: break;
            case 0x8C: break;
            case 0x8D: break;
            case 0x8E: break;
            case 0x8F: break;
            case 0x90: this.peripheral.writePort90(val); return;
            case 0x91: this.peripheral.writePort91(val); return;
            case 0x92: this.peripheral.writePort92(val); return;
            case 0x93: break;
            case 0x94: this.peripheral.writePort94(val); return;
            case 0x95: this.peripheral.writePort95(val); return;
            case 0x96: this.peripheral.writePort96(val); return;
            case 0x97: break;
            case 0x98: this.peripheral.writePort98(val); return;
            case 0x99: break;
            case 0x9A: this.peripheral.writePort9A(val); return;
            case 0x9B: break;
            case 0x9C: this.peripheral.writePort9C(val); return;
            case 0x9D: break;
            case 0x9E: this.peripheral.writePort9E(val); return;
            case 0x9F: break;
            case 0xA0: this.peripheral.writePortA0(val); return;
            case 0xA1: this.peripheral.writePortA1(val); return;
            case 0xA2: this.peripheral.writePortA2(val); return;
            case 0xA3: this.peripheral.writePortA3(val); return;
            case 0xA4: this.peripheral.writePortA4(val); return;
            case 0xA5: this.peripheral.writePortA5(val); return;
            case 0xA6: this.peripheral.writePortA6(val); return;
            case 0xA7: this.peripheral.writePortA7(val); return;
            case 0xA8: this.peripheral.writePortA8(val); return;
            case 0xA9: this.peripheral.writePortA9(val); return;
            case 0xAA: this.peripheral.writePortAA(val); return;
            case 0xAB: break;
            case 0xAC: this.peripheral.writePortAC(val); return;
            case 0xAD: this.peripheral.writePortAD(val); return;
            case 0xAE: break;
            case 0xAF: this.peripheral.writePortAF(val); return;
            // 0xC4-0xC7 and 0xD1 reach the peripheral only on write. read has no case for them, so
            // they return 0xFF.
            case 0xC4: this.peripheral.writePortC4(val); return;
            case 0xC5: this.peripheral.writePortC5(val); return;
            case 0xC6: this.peripheral.writePortC6(val); return;
            case 0xC7: this.peripheral.writePortC7(val); return;
            case 0xC8: break;
            case 0xC9: break;
            case 0xCA: break;
            case 0xCB: break;
            case 0xCC: break;
            case 0xCD: break;
            case 0xCE: break;
            case 0xCF: break;
            case 0xD0: break;
            case 0xD1: this.peripheral.writePortD1(val); return;
            case 0xD2: break;
            case 0xD3: break;
            case 0xD4: break;
            case 0xD5: break;
            case 0xD6: break;
            case 0xD7: break;

            // Clock unit
            case 0xE2: clock.writePortE2(val); return;
            // Clock writes go through methods, but reads of the same ports take the stored fields
            // directly.
            case 0xE3: clock.writePortE3(val); return;
            // The bank controller's port 0xE4 has no read case and reads back as 0xFF.
            case 0xE4: bankController.writePortE4(val); return;
            // The control port receives the full value, then the mask is rebuilt from bit 0 alone
            // and replaces any earlier mask. Shift binds tighter than OR, so a val of 0x01 gives
            // 0xFB | 0x04 = 0xFF, and a val of 0xFE gives 0xFB.
            case 0xE6:
                controlPort.writePortE6(val);
                // Bit 0 of the value controls bit 2 of the mask; all other bits stay set
                bankController.setMask(0xFB | (val & 0x01) << 2);
                return;

            // External registers
            case 0xFC: registers.writeFC(0, val); return;
            // Each external register write targets index 0, the same index that reads of 0xFC-0xFE
            // return.
            case 0xFD: registers.writeFD(0, val); return;
            case 0xFE: registers.writeFE(0, val); return;
            case 0xFF: registers.writeFF(0, val); return;

            // Unlisted ports are ignored on write without any effect. Examples are 0x03-0x0B,
            // 0x60-0x63, 0xB0-0xC3 and 0xE5.
            default: break;
        }
    }
}
