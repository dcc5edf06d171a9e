package hal8999.j80.machine;

/** The UART: its registers at 0xE8, 0xE9, 0xEC and 0xED, switched on at 0xEA and off at 0xEB. */
public final class UartController {

    public int portE8Value;
    public int portE9Value;
    public int portECValue;
    public int portEDValue;
    public boolean active;

    public int readPortE8() { return portE8Value; }

    public int readPortE9() { return portE9Value; }

    public int readPortEC() { return portECValue; }

    public int readPortED() { return portEDValue; }

    public void writePortE8(int value) { portE8Value = value; }

    public void writePortE9(int value) { portE9Value = value; }

    public void writePortEC(int value) { portECValue = value; }

    public void writePortED(int value) { portEDValue = value; }

    public void setActive(boolean active) { this.active = active; }
}
