package unnamed;

public class ChannelBank {

    // Public fields
    public byte[] buffer;
    public Channel[] channels;
    public int sampleIndex;
    public int firstPercent;
    public int secondPercent;
    public int thirdPercent;

    final SettingsLoader config;

    public ChannelBank(SettingsLoader paramSettings)
    {
        this.config = paramSettings;

        // create channel array, size 0xB (11)
        this.channels = new Channel[0xB];

        // fill channels from highest index down to 0
        for (int i = 0xA; i >= 0; i--) {
            this.channels[i] = new Channel(paramSettings);
        }

        // call reset
        reset();
    }

    public void reset()
    {
        if (this.buffer != null)
        {
            this.buffer = null;
        }

        // reset each channel, from 0xA down to 0
        for (int i = 0xA; i >= 0; i--) {
            this.channels[i].reset();
        }

        // set public fields to 0
        this.sampleIndex = 0;
        this.firstPercent = 0;
        this.secondPercent = 0;
        this.thirdPercent = 0;
    }
}
