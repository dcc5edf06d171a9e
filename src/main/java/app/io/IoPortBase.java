package app.io;

/** The base of the port dispatchers: a processor reaches a port through in and out. */
public abstract class IoPortBase {

    protected final ArithmeticUnit arithmetic = new ArithmeticUnit();
    protected final ArithmeticUnit peripheral = arithmetic;

    protected abstract int read(int port);

    protected abstract void write(int port, int value);

    public final int in(int port) { return read(port); }

    public final void out(int port, int value) { write(port, value); }
}
