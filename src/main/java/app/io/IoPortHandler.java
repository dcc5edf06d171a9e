/*
 * Dispatches CPU port reads and writes to the emulated devices by the low eight bits of the port
 * number. Both paths first notify the CPU of the access, then forward to the joypad, video, sound,
 * DMA, channel bank, control port, bank controller, UART, cartridge or the inherited arithmetic
 * field. Some writes go to several devices in a fixed order, and some reads OR together values
 * from several devices. Ports with no case read 0xFF, and writes to them do nothing. Device
 * references are fixed in the constructor, which also hands the sound chip this handler and the
 * DMA controller.
 */
package app.io;

import hal8999.common.dma.DmaController;
import hal8999.j80.machine.BankController;
import hal8999.j80.machine.Cartridge;
import hal8999.j80.machine.ChannelBank;
import hal8999.j80.machine.ControlPort;
import hal8999.j80.machine.UartController;
import hal8999.j80.machine.Joypad;
import hal8999.j80.disk.Cpu;
import hal8999.j80.machine.audio.AudioChip;
import hal8999.j80.machine.video.VideoChip;

public final class IoPortHandler extends IoPortBase {
	private ControlPort controlPort;
	private BankController bankController;
	private Cpu cpu;
	private VideoChip video;
	private AudioChip sound;
	private Joypad joypad;
	private DmaController dmaController;
	private ChannelBank channelBank;
	private UartController uartController;
	/**
	 * Value returned by reads of port 0x6F: 0x00 when built in gameboyMode, otherwise 0xFF. It is
	 * set only in the constructor, because writes to 0x6F are ignored.
	 */
	private int palette;
	private Cartridge cartridge;
	
	public IoPortHandler(ControlPort controlPort, BankController bankController, Cpu cpu, VideoChip video, AudioChip sound, Joypad joypad, DmaController dmaController, ChannelBank channelBank, UartController uartController, boolean gameboyMode, Cartridge cartridge) {
		this.controlPort = controlPort;
		this.bankController = bankController;
		this.cpu = cpu;
		this.video = video;
		this.sound = sound;
		this.joypad = joypad;
		this.dmaController = dmaController;
		this.channelBank = channelBank;
		this.uartController = uartController;
		this.palette = gameboyMode ? 0x00 : 0xFF;
		this.cartridge = cartridge;
		
		// Runs last, after every field is assigned, so the sound chip receives a handler whose
		// device references are all set.
		this.sound.attach(this, dmaController);
	}

	@Override
	protected final int read(int port) {
		// Called before the switch on every read, including reads of ports that fall through to
		// 0xFF.
		this.cpu.onPortRead();
		// Only the low byte selects the device, so port 0x1240 is handled as 0x40.
		switch (port & 0xff) {
		// Ports 0x00 to 0x0B pass their own number as the joypad index, 0 to 11.
		case 0x00:return this.joypad.read(0);
		case 0x01:return this.joypad.read(1);
		case 0x02:return this.joypad.read(2);
		case 0x03:return this.joypad.read(3);
		case 0x04:return this.joypad.read(4);
		case 0x05:return this.joypad.read(5);
		case 0x06:return this.joypad.read(6);
		case 0x07:return this.joypad.read(7);
		case 0x08:return this.joypad.read(8);
		case 0x09:return this.joypad.read(9);
		case 0x0A:return this.joypad.read(10);
		case 0x0B:return this.joypad.read(11);
		case 0x20:return this.channelBank.readPort20();
		case 0x21:return this.channelBank.readPort21();
		case 0x30:return this.controlPort.readPort30();
		case 0x31:return this.controlPort.readPort31();
		// Each source contributes bits: the sound chip's stored value is ORed with the CPU's.
		case 0x32:return this.sound.port32Value | this.cpu.readPort32();
		// The constant 0xC4 forces bits 7, 6 and 2 to read as 1. If the cartridge, DMA and video
		// all return 0, the read is 0xC4.
		case 0x40:return this.cartridge.state | this.dmaController.readPort40() | this.video.readPort40() | 0xC4;
		case 0x41:
		case 0x42:
		case 0x43:return 0xFF;
		case 0x44:return this.sound.channel.getStatus();
		case 0x45:return this.sound.channel.readPort45();
		case 0x46:return 0xff;
		case 0x47:return 0xff;
		case 0x48:
		case 0x49:
		case 0x4A:
		case 0x4B:
		case 0x4C:
		case 0x4D:
		case 0x4E:
		case 0x4F:return 0xff;
		case 0x50:return this.video.readPort50();
		case 0x51:return this.video.readPort51();
		case 0x5C:
		case 0x5D:
		case 0x5E:
		// All four ports 0x5C to 0x5F return the same CPU value. Their writes differ; see the
		// write switch.
		case 0x5F:return this.cpu.port5CValue;
		case 0x60:return 0xff;
		case 0x61:return 0xff;
		case 0x62:return 0xff;
		case 0x63:return 0xff;
		case 0x64:return this.video.readPort64();
		case 0x65:return this.video.readPort65();
		// Ports 0x66 and 0x67 mirror 0x64 and 0x65 on reads, as they also do on writes.
		case 0x66:return this.video.readPort64();
		case 0x67:return this.video.readPort65();
		case 0x68:return 0xff;
		case 0x6E:return 0xff;
		case 0x6F:return this.palette;
		case 0x70:return this.cpu.port70Value;
		case 0x71:return this.cpu.port71Value;
		case 0x80: return 0xff;
		case 0x81: return 0xff;
		case 0x82: return this.arithmetic.readPort82();
		case 0x83: return 0xff;
		case 0x84: return 0xff;
		case 0x85: return 0xff;
		case 0x86: return this.arithmetic.readPort86();
		case 0x87: return 0xff;
		case 0x88: return 0xff;
		case 0x89: return this.arithmetic.readPort89();
		case 0x8A: return 0xff;
		case 0x8B: return 0xff;
		case 0x8C: return 0xff;
		case 0x8D: return 0xff;
		case 0x8E: return 0xff;
		case 0x8F: return 0xff;
		case 0x90: return 0xff;
		case 0x91: return 0xff;
		case 0x92: return this.arithmetic.readPort92();
		case 0x93: return 0xff;
		case 0x94: return 0xff;
		case 0x95: return 0xff;
		case 0x96: return this.arithmetic.readPort96();
		case 0x97: return 0xff;
		case 0x98: return 0xff;
		case 0x99: return 0xff;
		case 0x9A: return this.arithmetic.readPort9A();
		case 0x9B: return 0xff;
		case 0x9C: return 0xff;
		case 0x9D: return 0xff;
		case 0x9E: return this.arithmetic.readPort9E();
		case 0x9F: return 0xff;
		case 0xA0: return this.video.readPortA0();
		// The video value is read first and passed into the arithmetic read, so the result depends
		// on both devices.
		case 0xA1: return this.arithmetic.readPortA1(this.video.readPortA1());
		case 0xA2: return this.video.readPortA2();
		case 0xA3: return this.arithmetic.readPortA3();
		case 0xA4: return 0xff;
		case 0xA5: return this.arithmetic.readPortA5();
		case 0xA6: return 0xff;
		case 0xA7: return this.arithmetic.readPortA7();
		case 0xA8: return this.arithmetic.readPortA8();
		case 0xA9: return this.arithmetic.readPortA9();
		case 0xAA: return this.arithmetic.readPortAA();
		case 0xAB: return 0xff;
		case 0xAC: return this.arithmetic.readPortAC();
		case 0xAD: return this.arithmetic.readPortAD();
		case 0xAE: return 0xff;
		case 0xAF: return 0xff;
		case 0xE2:return this.cpu.portE2Value;
		case 0xE3:return this.cpu.portE3Value;
		case 0xE8:return this.uartController.readPortE8();
		case 0xE9:return this.uartController.readPortE9();
		case 0xEC:return this.uartController.readPortEC();
		case 0xED:return this.uartController.readPortED();
		// Cartridge reads always use index 0 of each array. Port 0xFF has no read case and reads
		// 0xFF, even though it accepts writes.
		case 0xFC:return this.cartridge.portFCValues[0];
		case 0xFD:return this.cartridge.portFDValues[0];
		case 0xFE:return this.cartridge.portFEValues[0];
		}
		// Every port without a case, such as 0x0C or 0x78, lands here.
		return 0xff;
	}

	@Override
	protected final void write(int port, int value) {
		// Called before dispatch on every write, including writes to ignored ports.
		this.cpu.onPortWrite();
		switch (port & 0xff) {
		case 0x00:this.video.writePort00(value);break;
		case 0x01:this.video.writePort01(value);break;
		// The same value goes to video first, then to sound.
		case 0x02:this.video.writePort02(value);this.sound.writePort02(value);break;
		case 0x03:this.video.writePort03(value);break;
		case 0x0C:this.sound.writePort0C(value);break;
		case 0x0D:this.sound.writePort0D(value);break;
		case 0x0E:this.sound.writePort0E(value);break;
		case 0x0F:this.sound.writePort0F(value);break;
		case 0x10:this.dmaController.writePort10(value);break;
		case 0x20:this.channelBank.writePort20(value);break;
		case 0x21:this.channelBank.writePort21(value);break;
		// A write to 0x30 reaches the channel bank, video and sound in that order. Reads of 0x30
		// come from the control port instead.
		case 0x30:this.channelBank.writePort30(value);this.video.writePort30(value);this.sound.writePort30(value);break;
		// Written to the CPU and video, but reads of 0x31 come from the control port.
		case 0x31:this.cpu.writePort31(value);this.video.writePort31(value);break;
		// The order is sound, video, CPU. A read ORs the sound and CPU values back together.
		case 0x32:this.sound.writePort32(value);this.video.writePort32(value);this.cpu.writePort32(value);break;
		case 0x34:this.cpu.writePort34(value);break;
		case 0x35:this.cpu.writePort35(value);break;
		// DMA, video and sound all receive the same value. Reads of 0x40 combine DMA and
		// video with the cartridge state.
		case 0x40:this.dmaController.writePort40(value);this.video.writePort40(value);this.sound.writePort40(value);break;

		case 0x41:
		case 0x42:
		case 0x43:break;

		// Reads of 0x44 return the sound channel's status rather than a value stored by this
		// write.
		case 0x44:this.sound.writePort44(value);break;
		case 0x45:this.sound.writePort45(value);break;
		case 0x46:break;
		case 0x47:break;

		case 0x48:
		case 0x49:
		case 0x4A:
		case 0x4B:
		case 0x4C:
		case 0x4D:
		case 0x4E:
		case 0x4F:break;

		case 0x50:this.video.writePort50(value);break;
		case 0x51:this.video.writePort51(value);break;
		case 0x52:this.video.writePort52(value);break;
		case 0x53:this.video.writePort53(value);break;
		// Ports 0x54 to 0x5B select video registers 0 to 7 as the port minus 0x54; for example,
		// 0x57 writes register 3.
		case 0x54:this.video.writeRegister(0, value);break;
		case 0x55:this.video.writeRegister(1, value);break;
		case 0x56:this.video.writeRegister(2, value);break;
		case 0x57:this.video.writeRegister(3, value);break;
		case 0x58:this.video.writeRegister(4, value);break;
		case 0x59:this.video.writeRegister(5, value);break;
		case 0x5A:this.video.writeRegister(6, value);break;
		case 0x5B:this.video.writeRegister(7, value);break;
		case 0x5C:
		case 0x5D:
		// The written value is dropped: only port & 3 is passed, so 0x5C, 0x5D and 0x5E give 0, 1
		// and 2. The video chip is then notified with no arguments.
		case 0x5E:this.cpu.writePort5C(port & 3);this.video.onPort5C();break;
		// Port 0x5F also ignores the value and calls both devices with no arguments.
		case 0x5F:this.cpu.writePort5F();this.video.writePort5F();break;
		case 0x60:break;
		case 0x61:break;
		case 0x62:break;
		case 0x63:break;
		case 0x64:this.video.writePort64(value);break;
		case 0x65:this.video.writePort65(value);break;
		case 0x66:this.video.writePort64(value);break;
		case 0x67:this.video.writePort65(value);break;
		case 0x68:this.video.writePort68(value);break;
		case 0x6A:break;
		case 0x6B:break;
		case 0x6C:break;
		case 0x6D:break;
		case 0x6E:break;
		case 0x6F:break;
		// Stored by the CPU and read back through the CPU's port70Value and port71Value fields.
		case 0x70:this.cpu.writePort70(value);break;
		case 0x71:this.cpu.writePort71(value);break;
		// Port 0x78 ignores the written value. It has no read case, so reads return 0xFF.
		case 0x78:this.cpu.writePort78();break;
		// Several of these ports, for example 0x81, 0x83 and 0x84, take writes while their reads
		// return 0xFF.
		case 0x81: this.arithmetic.writePort81(value); break;
		case 0x82: this.arithmetic.writePort82(value); break;
		case 0x83: this.arithmetic.writePort83(value); break;
		case 0x84: this.arithmetic.writePort84(value); break;
		case 0x85: this.arithmetic.writePort85(value); break;
		case 0x86: this.arithmetic.writePort86(value); break;
		case 0x87: this.arithmetic.writePort87(value); break;
		case 0x88: this.arithmetic.writePort88(value); break;
		case 0x89: this.arithmetic.writePort89(value); break;
		case 0x90: this.arithmetic.writePort90(value); break;
		case 0x91: this.arithmetic.writePort91(value); break;
		case 0x92: this.arithmetic.writePort92(value); break;
		case 0x94: this.arithmetic.writePort94(value); break;
		case 0x95: this.arithmetic.writePort95(value); break;
		case 0x96: this.arithmetic.writePort96(value); break;
		case 0x98: this.arithmetic.writePort98(value); break;
		case 0x9A: this.arithmetic.writePort9A(value); break;
		case 0x9C: this.arithmetic.writePort9C(value); break;
		case 0x9E: this.arithmetic.writePort9E(value); break;
		case 0xA0: this.arithmetic.writePortA0(value); break;
		case 0xA1: this.arithmetic.writePortA1(value); break;
		case 0xA2: this.arithmetic.writePortA2(value); break;
		case 0xA3: this.arithmetic.writePortA3(value); break;
		case 0xA4: this.arithmetic.writePortA4(value); break;
		case 0xA5: this.arithmetic.writePortA5(value); break;
		case 0xA6: this.arithmetic.writePortA6(value); break;
		case 0xA7: this.arithmetic.writePortA7(value); break;
		case 0xA8: this.arithmetic.writePortA8(value); break;
		case 0xA9: this.arithmetic.writePortA9(value); break;
		case 0xAA: this.arithmetic.writePortAA(value); break;
		case 0xAC: this.arithmetic.writePortAC(value); break;
		case 0xAD: this.arithmetic.writePortAD(value); break;
		case 0xAF: this.arithmetic.writePortAF(value); break;
		case 0xC4: this.arithmetic.writePortC4(value); break;
		case 0xC5: this.arithmetic.writePortC5(value); break;
		case 0xC6: this.arithmetic.writePortC6(value); break;
		case 0xC7: this.arithmetic.writePortC7(value); break;
		case 0xD1: this.arithmetic.writePortD1(value); break;
		case 0xE2:this.cpu.writePortE2(value);break;
		case 0xE3:this.cpu.writePortE3(value);break;
		// Only port 0xE4 writes the bank controller directly. Port 0xE6 changes its mask.
		case 0xE4:this.bankController.writePortE4(value);break;
		// the bank mask takes bits 0 and 2 of the value in swapped order
		case 0xE6:this.controlPort.writePortE6(value);this.video.writePortE6(value);this.channelBank.writePortE6(value);this.bankController.setMask(0xF8 | (value & 1) << 2 | value & 2 | (value & 4) >>> 2);break;
		case 0xE8:this.uartController.writePortE8(value);break;
		case 0xE9:this.uartController.writePortE9(value);break;
		// 0xEA and 0xEB switch the UART on and off regardless of the value written.
		case 0xEA:this.uartController.setActive(true);break;
		case 0xEB:this.uartController.setActive(false);break;
		case 0xEC:this.uartController.writePortEC(value);break;
		case 0xED:this.uartController.writePortED(value);break;
		// Cartridge writes always target index 0, the same slot that reads of 0xFC to 0xFE return.
		case 0xFC:this.cartridge.writePortFC(0, value);break;
		case 0xFD:this.cartridge.writePortFD(0, value);break;
		case 0xFE:this.cartridge.writePortFE(0, value);break;
		case 0xFF:this.cartridge.writePortFF(0, value);break;
		}
	}

}
