/*
 * Stores port writes it shares with other devices and holds references to the dispatcher,
 * cartridge and bank controller. The InstructionBus test expects the dispatcher to call connect
 * with itself and the cartridge; writes to 0x0D, 0x31 and 0x4C land in port0D, port30 and port40
 * here.
 */
package hal8999.j80.machine.memory;

import app.io.IoPortBase;
import hal8999.common.cartridge.Cartridge;
import hal8999.j80.machine.BankController;

/** The address bus: written at 0x02, 0x0C-0x0F, 0x30 and 0x40; keeps the devices it connects. */
public final class AddressBus {

    public IoPortBase ports;
    public Cartridge cartridge;
    public BankController bankController;
    public int port02Value;
    public int port0CValue;
    public int port0DValue;
    public int port0EValue;
    public int port0FValue;
    public int port30Value;
    public int port40Value;

    /**
     * Overwrites all three references; nothing in this class reads them back.
     */
    public void connect(IoPortBase ports, Cartridge cartridge, BankController bankController) {
        this.ports = ports;
        this.cartridge = cartridge;
        this.bankController = bankController;
    }

    public void writePort02(int value) { port02Value = value; }

    public void writePort0C(int value) { port0CValue = value; }

    public void writePort0D(int value) { port0DValue = value; }

    public void writePort0E(int value) { port0EValue = value; }

    public void writePort0F(int value) { port0FValue = value; }

    public void writePort30(int value) { port30Value = value; }

    public void writePort40(int value) { port40Value = value; }
}
