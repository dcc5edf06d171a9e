package hal8999.j80.machine.audio;

/** The audio chip's sound output: its status at 0x44 and its data at 0x45. */
public final class AudioChannel {

    public int port44Value;
    public int port45Value;

    public int getStatus() { return port44Value; }

    public int readPort45() { return port45Value; }
}
