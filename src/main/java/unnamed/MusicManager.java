/*
 * Static audio manager run from the engine loop; init must come before any other call. One music
 * track plays through playing: play records a request in pending, and update performs the switch.
 * Ended sounds are closed out of the active list, and a queued sound starts only when no other
 * sound is active. advance steps each SoundPlayer one state per call, so a track takes several
 * frames to begin.
 */
package unnamed;

import java.util.Vector;

// Plays one music track and queued sounds one at a time
public final class MusicManager {
    
    private static Vector players;
    private static int volume;
    private static boolean enabled;
    private static boolean musicOn;

    // BACKGROUND VARIABLES
    private static SoundPlayer current;
    private static SoundPlayer playing;
    private static SoundPlayer pending;
    private static Vector queue;
    private static Vector active;
    private static boolean paused;
    private static boolean switching;

    protected static void init() {
        enabled = true;
        paused = false;
        players = new Vector();//<SoundPlayer>
        musicOn = true;
        queue = new Vector();
        active = new Vector();
        volume = 100;
    }

    protected static void update() {

        // for each music
        for(int i = 0; i < players.size(); i += 1) {
            players.elementAt(i);
        }

        if(enabled) {

            // While paused, stopAll runs every frame, which also drops any pending request until
            // resume.
            if(paused) {
                stopAll();
            }

            // A pending track with the same source as the one playing keeps running rather than
            // being reopened; switching is cleared so advance drives it again.
            if(pending != null) {
                // we are waiting to switch song
                if(playing != null && !pending.source.equals(playing.source)) {
                    // stop current song
                    playing.stop();
                    playing.deallocate();
                    playing.close();
                }
                // switch already
                playing = pending;
                pending = null;
                switching = false;
            }

            // keep playing (constantly or ending)
            if(playing != null && (playing.isLooping() || !switching)) {
                // switching becomes true once the track has been started, which stops further
                // advance calls for a one-shot track.
                switching = advance(playing);
            }

            // stop switch
            if(playing != null && !playing.isLooping() && switching && playing.getPlayState() != 3) {
                // A one-shot track that was started and has left state 3, as after end of media,
                // is released and closed here.
                switching = false;
                playing.deallocate();
                playing.close();
                playing = null;
            }
        }

        int n = 0;
        while(n < active.size()) {

            SoundPlayer a = (SoundPlayer)active.elementAt(n);
            int b = a.getPlayState();

            // An active sound in state 2 has ended, since SoundPlayer drops one-shot sounds back
            // to 2 at end of media; the index is not advanced after a removal.
            if(b == 2) {
                //SoundPlayer.STATE_PREFETCHED
                a.deallocate();
                a.close();
                active.removeElementAt(n);
                continue;
            }
            n += 1;
        }

        // active sound
        if(active.size() >= 1) {
            return;
        }

        // play only one by one if musicOn
        if(musicOn) {

            // Queued sounds are advanced one step each, in order, until one starts; that one moves
            // to active, and the early return above keeps the rest waiting.
            for(int i = 0; i < (queue.size()); i += 1) {
                SoundPlayer a = (SoundPlayer)queue.elementAt(i);
                if(advance(a)) {
                    queue.removeElementAt(i);
                    active.addElement(a);
                    break;
                }
            }
        }
        else {
            queue.removeAllElements();
        }

    }

    protected static void pause() {
        if(!paused) {
            stopAll();
            paused = true;
        }
    }

    protected static void resume() {
        paused = false;
    }

    //CONFIG
    public static void setVolume(int value) {
        // Applies to every player registered by play; SoundPlayer itself turns any nonzero level
        // into 100.
        volume = RandomUtil.clampPercent(value, 0, 100);
        for(int n = 0; n < players.size(); n += 1) {
            ((SoundPlayer)players.elementAt(n)).setVolume(volume);
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        if(!enabled) {
            stopAll();
        }
    }

    public static void setMusicOn(boolean musicOn) {
        MusicManager.musicOn = musicOn;
        if(!musicOn) {
            queue.removeAllElements();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    //player interface
    public static void play(String id, boolean changeNow) {

        // find available music
        SoundPlayer music = null;
        pending = null;
        // Players are cached by source, so repeated requests reuse one SoundPlayer; the track also
        // becomes current so resumeLast can request it again.
        for(int n = 0; n < (players.size()); n += 1) {
            music = (SoundPlayer)players.elementAt(n);
            if(music.source.equals(id)) {
                pending = music;
                break;
            }
        }

        // no music found? add it
        if(pending == null) {
            music = SoundPlayer.create(id);
            players.addElement(music);
            pending = music;
        }

        pending.setLooping(true);
        current = pending;
    }

    public static void stopAll() {

        if(playing != null) {
            playing.stop();
            playing.deallocate();
            playing.close();
        }
        switching = false;
        playing = null;
        pending = null;
    }

    public static final void resumeLast() {
        if(current != null && current.isLooping()) {
            pending = current;
        }
    }

    private static boolean advance(SoundPlayer music) {

        boolean fnNext = false;

        // From a fresh player, successive calls return false (realize), false (prefetch), then
        // true (start), and true from then on; a failed realize leaves state 0 and is retried.
        switch(music.getPlayState()) {

            case 0:// STATE_UNREALIZED
            case 4:// STATE_CLOSED
                music.realize();
                break;
            case 1:// STATE_REALIZED
                music.prefetch();
                break;
            case 2:// STATE_PREFETCHED
                music.setVolume(volume);
                music.start();
            case 3:// STATE_STARTED
                fnNext = true;
                break;
        }
        return fnNext;
    }

}
