/*
 * Plays one of three MIDI clips through the MIDP media API, with a single static activePlayer as
 * the sound now playing. play checks the canvas soundOn flag and stops whatever is active.
 * playSound then asks loadPlayer to build or reuse the player for the id (0 menu, 2 boundary, 3
 * bat hit) and starts it. stop releases the active player and clears the current id, and it is
 * also the recovery step whenever loading or starting throws.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

    /**
     * Current Sound ID
     */
    private int currentSound = -1;
    /**
     * Menu, boundary and bat hit players
     */
    private Player menuPlayer, boundaryPlayer, batHitPlayer;
    /**
     * Current Player
     */
    static Player activePlayer;
    /**
     * Reference to Cricket Canvas
     */
    private CricketCanvas canvas;
    /**
     * Stop/Start Flag
     */
    private boolean stopped = true;

    /**
     * main constructor
     * @param canvas must be a reference to the cricket canvas
     */
    SoundManager(CricketCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Play a sound
     * @param soundID must be a valid soundId
     */
    private synchronized void playSound(int soundID) {
        boolean alreadyPlaying = false;
        // Entered from play, currentSound is always -1 here because play calls stop first, so
        // alreadyPlaying stays false on that path.
        if (currentSound == soundID && currentSound != -1) {
            alreadyPlaying = true;
        }
        if (!stopped && !alreadyPlaying) {
            stop();
        }
        currentSound = soundID;
        loadPlayer(currentSound);
        // An id outside 0, 2 and 3 loads nothing, so activePlayer keeps its prior value, which
        // after play's stop is null, and the method returns below without sound.
        if (!alreadyPlaying) {
            stopped = false;
            if (soundID == 0) {
                activePlayer = menuPlayer;
            } else if (soundID == 2) {
                activePlayer = boundaryPlayer;
            } else if (soundID == 3) {
                activePlayer = batHitPlayer;
            }
            if (activePlayer == null) {
                return;
            }
            // A start failure releases the player through stop instead of propagating.
            try {
                activePlayer.start();
            } catch (Exception e) {
                stop();
            }
        }

    }

    /**
     * Plays desired sound
     * @param sound must be a valid number
     */
    public final void play(int sound) {
        // When sound is off the call does nothing; any exception is printed and swallowed.
        if (canvas.soundOn) {
            try {
                stop();
                playSound(sound);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Load Player
     * @param sound must be a valid sound id
     */
    private synchronized InputStream loadPlayer(int sound) {
        System.gc();
        InputStream is = null;
        boolean reload = false;
        // A still-realized active player is stopped and deallocated, and reload then forces every
        // case below to recreate its player from the resource.
        if (activePlayer != null && activePlayer.getState() == Player.REALIZED) {
            stop();
            reload = true;
        }
        try {
            switch (sound) {
                case 0:
                    if (menuPlayer == null || reload) {
                        is = this.getClass().getResourceAsStream("/menu.mid");
                        menuPlayer = Manager.createPlayer(is, "audio/midi");
                        menuPlayer.realize();
                        VolumeControl vc = (VolumeControl) menuPlayer.getControl("VolumeControl");
                        // VolumeControl levels run from 0 to 100, so the menu music plays at about
                        // a third of full volume, once.
                        vc.setLevel(33);
                        menuPlayer.setLoopCount(1);
                        menuPlayer.prefetch();
                    }
                    if (menuPlayer != null || reload) {
                        activePlayer = menuPlayer;
                    }
                    break;
                case 2:
                    if (boundaryPlayer == null || reload) {
                        is = this.getClass().getResourceAsStream("/boundary.mid");
                        boundaryPlayer = Manager.createPlayer(is, "audio/midi");
                        boundaryPlayer.realize();
                        boundaryPlayer.prefetch();
                    }
                    if (boundaryPlayer != null || reload) {
                        activePlayer = boundaryPlayer;
                    }
                    break;
                case 3:
                    if (batHitPlayer == null || reload) {
                        is = this.getClass().getResourceAsStream("/bat_hit.mid");
                        batHitPlayer = Manager.createPlayer(is, "audio/midi");
                        System.out.println("player created");
                        batHitPlayer.realize();
                        System.out.println("realized");
                        batHitPlayer.prefetch();
                        System.out.println("prefetched");
                    }
                    if (batHitPlayer != null || reload) {
                        activePlayer = batHitPlayer;
                    }
                    break;

            }
            // reset media time
            if (activePlayer != null) {
                // The menu clip is not rewound; the other clips restart from time zero each time
                // they are loaded or reused.
                if (sound != 0) {
                    activePlayer.setMediaTime(0);
                }
            }
        } catch (Exception e) {
            currentSound = -1;
            stop();
        }
        return is;
    }

    /**
     * stop a Sound
     */
    public final synchronized void stop() {

        System.out.println("Here in stop sound.....!");
        // Errors from stopping or deallocating are ignored and the reference is dropped either
        // way; currentSound is reset even when nothing was active.
        if (activePlayer != null) {
            try {
                activePlayer.stop();
                activePlayer.deallocate();

            } catch (Exception e) {
            }
            stopped = true;
            activePlayer = null;
        }
        currentSound = -1;
    }
}
