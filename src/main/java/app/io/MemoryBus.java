/*
 * Routes 8-bit I/O port reads and writes to the joypad, serial channels, audio, address bus,
 * cartridge, timer, bank controller, control port, cpu and the arithmetic object. The constructor
 * stores every device and then hands this object to the address bus. From then on, read and write
 * take the low byte of the port number, let the timer see the access first, and dispatch through a
 * switch. Several ranges mirror one register across many port numbers, and some writes are
 * broadcast to more than one device. A port without a case reads as 255 and ignores writes.
 */
package app.io;

import hal8999.common.cartridge.Cartridge;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.Cpu;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.audio.Apu;
import hal8999.j80.disk.ClockUnit;
import hal8999.j80.machine.memory.AddressBus;

/**
 * Holds only device references and keeps no port state of its own, so every value read comes from
 * a device call, a timer or cpu field, or the constant 255.
 */
public final class MemoryBus extends IoPortBase
{
    /**
     * Each device field is assigned once, in the constructor, and is never reassigned here, so
     * every dispatch reaches the same instances that were given to addressBus.connect.
     */
    private ControlPort controlPort;
    private BankController bankController;
    private ClockUnit timer;
    private Apu apu;
    private AddressBus addressBus;
    private Joypad joypad;
    private Cartridge cartridge;
    private ChannelBank serial;
    private Cpu cpu;

    public MemoryBus(ControlPort controlPort, BankController bankController, ClockUnit timer, Apu apu, AddressBus addressBus, Joypad joypad,
                     Cartridge cartridge, ChannelBank serial, Cpu cpu)
    {
        super();
        // every device field is set before addressBus.connect receives this, so any read or write made
        // during connection already sees all devices
        this.controlPort = controlPort;
        this.bankController = bankController;
        this.timer = timer;
        this.apu = apu;
        this.addressBus = addressBus;
        this.joypad = joypad;
        this.cartridge = cartridge;
        this.serial = serial;
        this.cpu = cpu;
        // the address bus reaches memory through this port bus, the cartridge and the bank controller
        addressBus.connect(this, cartridge, bankController);
    }

    /**
     * Returns the register value for a port. Only bits 0-7 of port choose the case, so 0x1234 and
     * 0x34 (52) read the same register. Ports 12-31, 48-63, 105-127, 176-225, 228-242 and 255 have
     * no case and fall to the default 255.
     */
    @Override
    protected final int read(int port)
    {
        // beforeRead gets the full, unmasked port number and runs before the switch for every
        // port, including unmapped ones. As a result, the timer fields returned for ports 226 and
        // 227 hold their state after this call.
        timer.beforeRead(port);
        switch (port & 255)
        {
        // Ports 0-11 each read the joypad register with the same index. Writes to 0-2 go to the
        // apu and address bus instead, and writes to 3-11 hit the default and are dropped.
        case 0: return joypad.readRegister(0);
        case 1: return joypad.readRegister(1);
        case 2: return joypad.readRegister(2);
        case 3: return joypad.readRegister(3);
        case 4: return joypad.readRegister(4);
        case 5: return joypad.readRegister(5);
        case 6: return joypad.readRegister(6);
        case 7: return joypad.readRegister(7);
        case 8: return joypad.readRegister(8);
        case 9: return joypad.readRegister(9);
        case 10: return joypad.readRegister(10);
        case 11: return joypad.readRegister(11);
        // Ports 32-47 mirror two serial registers, with the low bit picking one: even ports read
        // port 20 and odd ports read port 21, so 44 reads the same as 32. Writes use the same
        // even/odd split.
        case 32: case 34: case 36: case 38: case 40: case 42: case 44: case 46: return serial.readPort20();
        case 33: case 35: case 37: case 39: case 41: case 43: case 45: case 47: return serial.readPort21();
        // status: fixed bits combined with the device flags
        case 64: case 65: case 66: case 67: case 68: case 69: case 70: case 71:
        // All sixteen ports 64-79 return this one value. The parts are ORed together, so cpu.state
        // and the device status bits can only add set bits to 198 and can never clear one of its
        // bits.
        case 72: case 73: case 74: case 75: case 76: case 77: case 78: case 79: return 198|cpu.state|cartridge.statusBits()|apu.statusBits();
        // Ports 80-95 split by the low bit in the same way as the serial range: even ports reach
        // port 50 and odd ports reach port 51.
        case 80: case 82: case 84: case 86: case 88: case 90: case 92: case 94: return apu.readPort50();
        case 81: case 83: case 85: case 87: case 89: case 91: case 93: case 95: return apu.readPort51();
        // Ports 96-99 read 255. Ports 102 and 103 repeat 100 and 101, and writes follow the same
        // mirroring. A write to 104 reaches writePort68, but a read of 104 returns 255.
        case 96: return 255;
        case 97: return 255;
        case 98: return 255;
        case 99: return 255;
        case 100: return apu.readPort64();
        case 101: return apu.readPort65();
        case 102: return apu.readPort64();
        case 103: return apu.readPort65();
        case 104: return 255;
        case 128: return 255;
        case 129: return 255;
        // In 128-175 only the listed ports read from arithmetic. The rest read 255, including
        // several that accept writes, such as 129 (writePort81) and 144 (writePort90).
        case 130: return arithmetic.readPort82();
        case 131: return 255;
        case 132: return 255;
        case 133: return 255;
        case 134: return arithmetic.readPort86();
        case 135: return 255;
        case 136: return 255;
        case 137: return arithmetic.readPort89();
        case 138: return 255;
        case 139: return 255;
        case 140: return 255;
        case 141: return 255;
        case 142: return 255;
        case 143: return 255;
        case 144: return 255;
        case 145: return 255;
        case 146: return arithmetic.readPort92();
        case 147: return 255;
        case 148: return 255;
        case 149: return 255;
        case 150: return arithmetic.readPort96();
        case 151: return 255;
        case 152: return 255;
        case 153: return 255;
        case 154: return arithmetic.readPort9A();
        case 155: return 255;
        case 156: return 255;
        case 157: return 255;
        case 158: return arithmetic.readPort9E();
        case 159: return 255;
        case 160: return 255;
        case 161: return arithmetic.readPortA1();
        case 162: return 255;
        case 163: return arithmetic.readPortA3();
        case 164: return 255;
        case 165: return arithmetic.readPortA5();
        case 166: return 255;
        case 167: return arithmetic.readPortA7();
        case 168: return arithmetic.readPortA8();
        case 169: return arithmetic.readPortA9();
        case 170: return arithmetic.readPortAA();
        case 171: return 255;
        case 172: return arithmetic.readPortAC();
        case 173: return arithmetic.readPortAD();
        case 174: return 255;
        case 175: return 255;
        // These timer values are read as fields rather than through a call. Since beforeRead has
        // already run for this access, they reflect any update it made.
        case 226: return timer.portE2Value;
        case 227: return timer.portE3Value;
        case 243: return 255;
        case 244: return 255;
        case 245: return 255;
        case 246: return 255;
        case 247: return 255;
        case 248: return 255;
        case 249: return 255;
        case 250: return 255;
        case 251: return 255;
        // The cpu ports read element 0 of each array, matching the index 0 passed by the writes.
        // Port 255 can be written, but reads of it fall to the default.
        case 252: return cpu.portFC[0];
        case 253: return cpu.portFD[0];
        case 254: return cpu.portFE[0];
        default:  return 255;
        }
    }

    /**
     * Delivers a value to the device or devices for a port. As in read, only the low byte of port
     * selects the case. The value is passed on unchanged, with no masking here, so any range check
     * belongs to the receiving device. Ports with no case, or with an empty case, discard the
     * write.
     */
    @Override
    protected final void write(int port, int value)
    {
        // Unlike beforeRead, beforeWrite receives neither the port nor the value, and it runs
        // before every write, even one that is then ignored.
        timer.beforeWrite();
        switch (port & 255)
        {
        case 0: apu.writePort00(value);
        return;
        case 1: apu.writePort01(value);
        return;
        // the apu is written before the address bus, and both always get the value
        case 2: apu.writePort02(value);
            addressBus.writePort02(value);
            return;
        case 12: addressBus.writePort0C(value);
        return;
        case 13: addressBus.writePort0D(value);
        return;
        case 14: addressBus.writePort0E(value);
        return;
        case 15: addressBus.writePort0F(value);
        return;
        // All sixteen ports 16-31 reach the same cartridge register. Reads of this range have no
        // case and return 255.
        case 16: case 17: case 18: case 19: case 20: case 21: case 22: case 23:
        case 24: case 25: case 26: case 27: case 28: case 29: case 30: case 31:
            cartridge.writePort10(value);
            return;
        case 32: case 34: case 36: case 38: case 40: case 42: case 44: case 46:
            serial.writePort20(value);
            return;
        case 33: case 35: case 37: case 39: case 41: case 43: case 45: case 47:
            serial.writePort21(value);
            return;
        // one write is broadcast to serial, apu and address bus in this order; each sees the same value,
        // so a later device cannot depend on an earlier one changing it
        case 48: case 49: case 50: case 51: case 52: case 53: case 54: case 55:
        case 56: case 57: case 58: case 59: case 60: case 61: case 62: case 63:
            serial.writePort30(value);
            apu.writePort30(value);
            addressBus.writePort30(value);
            return;
        // broadcast to cartridge, apu and address bus in this order; reads of this range return the
        // combined status instead of these values
        case 64: case 65: case 66: case 67: case 68: case 69: case 70: case 71:
        case 72: case 73: case 74: case 75: case 76: case 77: case 78: case 79:
            cartridge.writePort40(value);
            apu.writePort40(value);
            addressBus.writePort40(value);
            return;
        case 80: case 82: case 84: case 86: case 88: case 90: case 92: case 94:
            apu.writePort50(value);
            return;
        case 81: case 83: case 85: case 87: case 89: case 91: case 93: case 95:
            apu.writePort51(value);
            return;
        case 100: apu.writePort64(value);
        return;
        case 101: apu.writePort65(value);
        return;
        case 102: apu.writePort64(value);
        return;
        case 103: apu.writePort65(value);
        return;
        case 104: apu.writePort68(value);
        return;
        // Empty cases like this one behave exactly like the default and drop the value.
        case 128:
        return;
        case 129: arithmetic.writePort81(value);
        return;
        case 130: arithmetic.writePort82(value);
        return;
        case 131: arithmetic.writePort83(value);
        return;
        case 132: arithmetic.writePort84(value);
        return;
        case 133: arithmetic.writePort85(value);
        return;
        case 134: arithmetic.writePort86(value);
        return;
        case 135: arithmetic.writePort87(value);
        return;
        case 136: arithmetic.writePort88(value);
        return;
        case 137: arithmetic.writePort89(value);
        return;
        case 138:
        return;
        case 139:
        return;
        case 140:
        return;
        case 141:
        return;
        case 142:
        return;
        case 143:
        return;
        case 144: arithmetic.writePort90(value);
        return;
        case 145: arithmetic.writePort91(value);
        return;
        case 146: arithmetic.writePort92(value);
        return;
        case 147:
        return;
        case 148: arithmetic.writePort94(value);
        return;
        case 149: arithmetic.writePort95(value);
        return;
        case 150: arithmetic.writePort96(value);
        return;
        case 151:
        return;
        case 152: arithmetic.writePort98(value);
        return;
        case 153:
        return;
        case 154: arithmetic.writePort9A(value);
        return;
        case 155:
        return;
        case 156: arithmetic.writePort9C(value);
        return;
        case 157:
        return;
        case 158: arithmetic.writePort9E(value);
        return;
        case 159:
        return;
        case 160: arithmetic.writePortA0(value);
        return;
        case 161: arithmetic.writePortA1(value);
        return;
        case 162: arithmetic.writePortA2(value);
        return;
        case 163: arithmetic.writePortA3(value);
        return;
        case 164: arithmetic.writePortA4(value);
        return;
        case 165: arithmetic.writePortA5(value);
        return;
        case 166: arithmetic.writePortA6(value);
        return;
        case 167: arithmetic.writePortA7(value);
        return;
        case 168: arithmetic.writePortA8(value);
        return;
        case 169: arithmetic.writePortA9(value);
        return;
        case 170: arithmetic.writePortAA(value);
        return;
        case 171:
        return;
        case 172: arithmetic.writePortAC(value);
        return;
        case 173: arithmetic.writePortAD(value);
        return;
        case 174:
        return;
        case 175: arithmetic.writePortAF(value);
        return;
        // Ports 196-199 and 209 are write-only: read has no case for them, so they read back 255.
        case 196: arithmetic.writePortC4(value);
        return;
        case 197: arithmetic.writePortC5(value);
        return;
        case 198: arithmetic.writePortC6(value);
        return;
        case 199: arithmetic.writePortC7(value);
        return;
        case 200:
        return;
        case 201:
        return;
        case 202:
        return;
        case 203:
        return;
        case 204:
        return;
        case 205:
        return;
        case 206:
        return;
        case 207:
        return;
        case 208:
        return;
        case 209: arithmetic.writePortD1(value);
        return;
        case 210:
        return;
        case 211:
        return;
        case 212:
        return;
        case 213:
        return;
        case 214:
        return;
        case 215:
        return;
        // Writes to 226 and 227 go through timer methods, while reads take timer fields directly.
        // Whether a written value reads back unchanged depends on ClockUnit.
        case 226: timer.writePortE2(value);
        return;
        case 227: timer.writePortE3(value);
        return;
        // Port 228 is write-only, because read has no case for it and returns 255.
        case 228: bankController.writePortE4(value);
        return;
        // Port 230 updates two devices. controlPort gets the whole value, while bankController
        // gets a mask built from bit 0 alone. With value 1, (1&1)<<2 is 4 and 251|4 is 255; with
        // value 0 or 2 the mask is 251. No other bit of the value affects the mask.
        case 230: controlPort.writePortE6(value);
            bankController.setMask(251|((value&1)<<2));
            return;
        // Every cpu port write passes 0 as the first argument, the same index that read uses for
        // portFC, portFD and portFE.
        case 252: cpu.writePortFC(0, value);
        return;
        case 253: cpu.writePortFD(0, value);
        return;
        case 254: cpu.writePortFE(0, value);
        return;
        case 255: cpu.writePortFF(0, value);
        return;

        default:
        return;
        }
    }
}
