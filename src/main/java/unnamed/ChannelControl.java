/*
 * Declares control of numbered channels: play, stop with fade time, release, set volume, and query
 * whether playing.
 */
package unnamed;

public interface ChannelControl {
    void playChannel(int id, int repeat, int loop, int pan);
    void stopChannel(int id, int fadeTime);
    void releaseChannel(int id);
    void setChannelVolume(int id, int volume);
    boolean isChannelPlaying(int id);
}
