/*
 * Decodes the machine's I/O port accesses: read and write take a port number, keep only its low
 * eight bits, and route the access to one of the attached devices, so a port above 0xFF aliases
 * one in 0x00 to 0xFF. Each access first notifies the clock unit, then a switch picks the handler.
 * Several ranges mirror one register across many ports, and some writes fan out to two or three
 * devices in a fixed order. Reads of ports with no case return 0xFF, and writes to them are
 * dropped. The constructor also links this bus into the address bus together with the cartridge
 * and bank controller.
 */
package app.io;

import hal8999.common.cartridge.Cartridge;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.Joypad;
import hal8999.j80.machine.LinkPort;
import hal8999.j80.machine.memory.AddressBus;
import hal8999.j80.disk.ClockUnit;
import hal8999.j80.machine.dma.DmaController;

public final class InstructionBus extends IoPortBase {
    /**
     * Device references used by the port switches; they are set once in the constructor and never
     * reassigned anywhere in this class.
     */
    private ControlPort controlPort;
    private BankController bankController;
    private ClockUnit clockUnit;
    private DmaController dmaController;
    private AddressBus addressBus;
    private Joypad joypad;
    private Cartridge cartridge;
    private ChannelBank channelBank;
    private LinkPort linkPort;

    /**
     * Takes every device it routes to, with no null checks; a null address bus fails at the
     * connect call, and any other null fails only when a port mapped to that device is accessed.
     */
    public InstructionBus(final ControlPort controlPort,
                                   final BankController bankController,
                                   final ClockUnit clockUnit,
                                   final DmaController dmaController,
                                   final AddressBus addressBus,
                                   final Joypad joypad,
                                   final Cartridge cartridge,
                                   final ChannelBank channelBank,
                                   final LinkPort linkPort) {
        this.controlPort = controlPort;
        this.bankController = bankController;
        this.clockUnit = clockUnit;
        this.dmaController = dmaController;
        this.addressBus = addressBus;
        this.joypad = joypad;
        this.cartridge = cartridge;
        this.channelBank = channelBank;
        this.linkPort = linkPort;

        // Registers this bus with the address bus along with the cartridge and bank controller; it
        // runs after every field is assigned, so the object is fully initialised when the address
        // bus receives it.
        addressBus.connect(this, cartridge, bankController);
    }

    /**
     * Returns the value seen on the port; each handler's result is passed through unchanged, so
     * its range comes from the device. The clock unit gets the full, unmasked port number before
     * decoding, even for ports that end in the default branch.
     */
    protected final int read(final int port) {
        clockUnit.beforeRead(port);
        // Only the low byte selects a case: port 0x1234 is handled as 0x34, which has no read case
        // and so yields 0xFF.
        switch(port & 0x000000FF) {
            // Ports 0x00 to 0x0B read joypad channels 0 to 11, with the channel number equal to
            // the port number; reads of 0x0C to 0x1F fall to the default.
            case 0x00:
                return joypad.readChannel(0);
            case 0x01:
                return joypad.readChannel(1);
            case 0x02:
                return joypad.readChannel(2);
            case 0x03:
                return joypad.readChannel(3);
            case 0x04:
                return joypad.readChannel(4);
            case 0x05:
                return joypad.readChannel(5);
            case 0x06:
                return joypad.readChannel(6);
            case 0x07:
                return joypad.readChannel(7);
            case 0x08:
                return joypad.readChannel(8);
            case 0x09:
                return joypad.readChannel(9);
            case 0x0A:
                return joypad.readChannel(10);
            case 0x0B:
                return joypad.readChannel(11);
            // Ports 0x20 to 0x2F mirror two registers chosen by bit 0: even ports read one and odd
            // ports the other, so 0x26 behaves like 0x20 and 0x2B like 0x21.
            case 0x20:
            case 0x22:
            case 0x24:
            case 0x26:
            case 0x28:
            case 0x2A:
            case 0x2C:
            case 0x2E:
                return channelBank.readPort20();
            case 0x21:
            case 0x23:
            case 0x25:
            case 0x27:
            case 0x29:
            case 0x2B:
            case 0x2D:
            case 0x2F:
                return channelBank.readPort21();
            // All sixteen ports 0x40 to 0x4F return the same status byte; because 0xC6 is ORed in,
            // bits 7, 6, 2 and 1 are always set whatever the devices report, and the devices can
            // only add bits.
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
            case 0x4F:
                // Fixed bits combined with the status bits of the devices
                return 0xC6 |
                    linkPort.state |
                    cartridge.statusBits() |
                    dmaController.statusBits();
            // Ports 0x50 to 0x5F alternate between the DMA controller's even and odd registers,
            // the same bit 0 split used for 0x20 to 0x2F.
            case 0x50:
            case 0x52:
            case 0x54:
            case 0x56:
            case 0x58:
            case 0x5A:
            case 0x5C:
            case 0x5E:
                return dmaController.readEven();
            case 0x51:
            case 0x53:
            case 0x55:
            case 0x57:
            case 0x59:
            case 0x5B:
            case 0x5D:
            case 0x5F:
                return dmaController.readOdd();
            // Ports 0x60 to 0x63 and 0x68 read as 0xFF; 0x68 is still writable, through writeMode.
            case 0x60:
                return 0xFF;
            case 0x61:
                return 0xFF;
            case 0x62:
                return 0xFF;
            case 0x63:
                return 0xFF;
            // The latch appears twice: 0x64 and 0x66 both read the low byte, 0x65 and 0x67 the
            // high byte, and writes are mirrored the same way.
            case 0x64:
                return dmaController.readLatchLow();
            case 0x65:
                return dmaController.readLatchHigh();
            case 0x66:
                return dmaController.readLatchLow();
            case 0x67:
                return dmaController.readLatchHigh();
            case 0x68:
                return 0xFF;
            // Only these arithmetic ports are readable; the other arithmetic ports written below
            // read 0xFF through the default.
            case 0x82:
                return arithmetic.readPort82();
            case 0x86:
                return arithmetic.readPort86();
            case 0x89:
                return arithmetic.readPort89();
            case 0x92:
                return arithmetic.readPort92();
            case 0x96:
                return arithmetic.readPort96();
            case 0x9A:
                return arithmetic.readPort9A();
            case 0x9E:
                return arithmetic.readPort9E();
            case 0xA1:
                return arithmetic.readPortA1();
            case 0xA3:
                return arithmetic.readPortA3();
            case 0xA5:
                return arithmetic.readPortA5();
            case 0xA7:
                return arithmetic.readPortA7();
            case 0xA8:
                return arithmetic.readPortA8();
            case 0xA9:
                return arithmetic.readPortA9();
            case 0xAA:
                return arithmetic.readPortAA();
            case 0xAC:
                return arithmetic.readPortAC();
            case 0xAD:
                return arithmetic.readPortAD();
            // These two ports read the clock unit's stored fields directly, while writes go
            // through its writePortE2 and writePortE3 methods.
            case 0xE2:
                return clockUnit.portE2Value;
            case 0xE3:
                return clockUnit.portE3Value;
            case 0xF3:
                return 0xFF;
            case 0xF4:
                return 0xFF;
            case 0xF5:
                return 0xFF;
            case 0xF6:
                return 0xFF;
            case 0xF7:
                return 0xFF;
            case 0xF8:
                return 0xFF;
            case 0xF9:
                return 0xFF;
            case 0xFA:
                return 0xFF;
            case 0xFB:
                return 0xFF;
            // Reads return element 0 of each link register array; 0xFF has no read case, so it
            // reads 0xFF even though writes to it reach register D.
            case 0xFC:
                return linkPort.registerA[0];
            case 0xFD:
                return linkPort.registerB[0];
            case 0xFE:
                return linkPort.registerC[0];
            default:
                return 0xFF;
        }
    }

    /**
     * Routes a write to the port's device, passing the value on as given, without masking it to
     * eight bits. The clock unit is notified without the port number before decoding, and writes
     * to ports with no case, such as 0x03 to 0x0B, are then silently dropped.
     */
    protected final void write(final int port, final int data) {
        clockUnit.beforeWrite();
        switch(port & 0x000000FF) {
            case 0x00:
                dmaController.writeControl0(data);
                break;
            case 0x01:
                dmaController.writeControl1(data);
                break;
            // A write to 0x02 reaches two devices, the DMA controller first and then the address
            // bus, and both see the same value.
            case 0x02:
                dmaController.writeControl2(data);
                addressBus.writePort02(data);
                break;
            case 0x0C:
                addressBus.writePort0C(data);
                break;
            case 0x0D:
                addressBus.writePort0D(data);
                break;
            case 0x0E:
                addressBus.writePort0E(data);
                break;
            case 0x0F:
                addressBus.writePort0F(data);
                break;
            // All sixteen ports 0x10 to 0x1F reach one cartridge register; the low four bits of
            // the port are ignored.
            case 0x10:
            case 0x11:
            case 0x12:
            case 0x13:
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x18:
            case 0x19:
            case 0x1A:
            case 0x1B:
            case 0x1C:
            case 0x1D:
            case 0x1E:
            case 0x1F:
                cartridge.writePort10(data);
                break;
            case 0x20:
            case 0x22:
            case 0x24:
            case 0x26:
            case 0x28:
            case 0x2A:
            case 0x2C:
            case 0x2E:
                channelBank.writePort20(data);
                break;
            case 0x21:
            case 0x23:
            case 0x25:
            case 0x27:
            case 0x29:
            case 0x2B:
            case 0x2D:
            case 0x2F:
                channelBank.writePort21(data);
                break;
            // Any port from 0x30 to 0x3F writes the same value to three devices in this order:
            // channel bank, DMA controller, address bus.
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x33:
            case 0x34:
            case 0x35:
            case 0x36:
            case 0x37:
            case 0x38:
            case 0x39:
            case 0x3A:
            case 0x3B:
            case 0x3C:
            case 0x3D:
            case 0x3E:
            case 0x3F:
                channelBank.writePort30(data);
                dmaController.writeCommon(data);
                addressBus.writePort30(data);
                break;
            // Writes to 0x40 to 0x4F go to the cartridge and then the address bus, whereas reads
            // of the same range return the combined status byte.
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
            case 0x4F:
                cartridge.writePort40(data);
                addressBus.writePort40(data);
                break;
            case 0x50:
            case 0x52:
            case 0x54:
            case 0x56:
            case 0x58:
            case 0x5A:
            case 0x5C:
            case 0x5E:
                dmaController.writeEven(data);
                break;
            case 0x51:
            case 0x53:
            case 0x55:
            case 0x57:
            case 0x59:
            case 0x5B:
            case 0x5D:
            case 0x5F:
                dmaController.writeOdd(data);
                break;
            case 0x64:
                dmaController.writeLatchLow(data);
                break;
            case 0x65:
                dmaController.writeLatchHigh(data);
                break;
            case 0x66:
                dmaController.writeLatchLow(data);
                break;
            case 0x67:
                dmaController.writeLatchHigh(data);
                break;
            case 0x68:
                dmaController.writeMode(data);
                break;
            case 0x81:
                arithmetic.writePort81(data);
                break;
            case 0x82:
                arithmetic.writePort82(data);
                break;
            case 0x83:
                arithmetic.writePort83(data);
                break;
            case 0x84:
                arithmetic.writePort84(data);
                break;
            case 0x85:
                arithmetic.writePort85(data);
                break;
            case 0x86:
                arithmetic.writePort86(data);
                break;
            case 0x87:
                arithmetic.writePort87(data);
                break;
            case 0x88:
                arithmetic.writePort88(data);
                break;
            case 0x89:
                arithmetic.writePort89(data);
                break;
            case 0x91:
                dmaController.writeRegister91(data);
                break;
            case 0x92:
                dmaController.writeRegister92(data);
                break;
            // The written value is not used here: any write to 0x93 triggers the static strobe on
            // the DMA controller class rather than a call on the dmaController instance.
            case 0x93:
                DmaController.strobe();
                break;
            case 0x94:
                arithmetic.writePort94(data);
                break;
            case 0x95:
                arithmetic.writePort95(data);
                break;
            case 0x96:
                arithmetic.writePort96(data);
                break;
            case 0x98:
                arithmetic.writePort98(data);
                break;
            case 0x9A:
                arithmetic.writePort9A(data);
                break;
            case 0x9C:
                arithmetic.writePort9C(data);
                break;
            case 0x9E:
                arithmetic.writePort9E(data);
                break;
            case 0xA0:
                arithmetic.writePortA0(data);
                break;
            case 0xA1:
                arithmetic.writePortA1(data);
                break;
            case 0xA2:
                arithmetic.writePortA2(data);
                break;
            case 0xA3:
                arithmetic.writePortA3(data);
                break;
            case 0xA4:
                arithmetic.writePortA4(data);
                break;
            case 0xA5:
                arithmetic.writePortA5(data);
                break;
            case 0xA6:
                arithmetic.writePortA6(data);
                break;
            case 0xA7:
                arithmetic.writePortA7(data);
                break;
            case 0xA8:
                arithmetic.writePortA8(data);
                break;
            case 0xA9:
                arithmetic.writePortA9(data);
                break;
            case 0xAA:
                arithmetic.writePortAA(data);
                break;
            case 0xAC:
                arithmetic.writePortAC(data);
                break;
            case 0xAD:
                arithmetic.writePortAD(data);
                break;
            case 0xAF:
                arithmetic.writePortAF(data);
                break;
            case 0xC4:
                arithmetic.writePortC4(data);
                break;
            case 0xC5:
                arithmetic.writePortC5(data);
                break;
            case 0xC6:
                arithmetic.writePortC6(data);
                break;
            case 0xC7:
                arithmetic.writePortC7(data);
                break;
            case 0xD1:
                arithmetic.writePortD1(data);
                break;
            case 0xE2:
                clockUnit.writePortE2(data);
                break;
            case 0xE3:
                clockUnit.writePortE3(data);
                break;
            case 0xE4:
                bankController.writePortE4(data);
                break;
            // Besides passing the value to the control port, this write recomputes the bank mask
            // from bit 0, since the shift binds tighter than the OR: data 0x01 gives 0xFB | 0x04 =
            // 0xFF, and data 0x00 or 0x02 gives 0xFB.
            case 0xE6:
                controlPort.writePortE6(data);
                // Bit 0 of the value controls bit 2 of the mask; all other bits stay set
                bankController.setMask(0xFB | (data & 1) << 2);
                break;
            // Link register writes always target index 0, the same element that reads of 0xFC to
            // 0xFE return.
            case 0xFC:
                linkPort.writeRegisterA(0, data);
                break;
            case 0xFD:
                linkPort.writeRegisterB(0, data);
                break;
            case 0xFE:
                linkPort.writeRegisterC(0, data);
                break;
            case 0xFF:
                linkPort.writeRegisterD(0, data);
                break;
        }
    }
}
