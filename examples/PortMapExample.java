/*
 * Wires one instance of each device into a PortMap, drives a few ports through out, then prints
 * what in returns for five ports and the bank controller's mask. The joypad and bank controller
 * are kept as locals because main sets and reads their public state directly, around the
 * dispatcher.
 */
import app.io.PortMap;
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

/** Builds a PortMap with its devices, writes a few ports with out and reads them back with in. */
public class PortMapExample {

    public static void main(String[] args) {
        Joypad joypad = new Joypad();
        BankController bankController = new BankController();
        PortMap ports = new PortMap(new ControlPort(), bankController, new Cpu(), new VideoChip(),
            new AudioChip(), joypad, new DmaController(), new ChannelBank(), new UartController(),
            new Cartridge(), new ExecutionBase());

        joypad.registers[3] = 0x5A;
        ports.out(0x20, 0x12);
        ports.out(0x21, 0x34);
        ports.out(0xE6, 0x01);
        ports.out(0x40, 0x01);

        for (int port : new int[] {0x03, 0x20, 0x21, 0x40, 0xE6}) {
            System.out.printf("in(0x%02X) = 0x%02X%n", port, ports.in(port));
        }
        System.out.printf("bank mask after out(0xE6, 0x01) = 0x%02X%n", bankController.mask);
    }
}
