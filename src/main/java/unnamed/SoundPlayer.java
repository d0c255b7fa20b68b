/*
 * Wraps one MMAPI Player for a resource path and tracks its life cycle in its own codes 0 to 4
 * (unrealized, realized, prefetched, started, closed), separate from Player's constants. Each
 * method acts only from the states it expects, so callers can invoke them every frame to step one
 * state at a time. As a PlayerListener it stops a started sound when the audio device is lost and
 * restarts a looping track when the device returns. It also marks a finished one-shot sound as
 * prefetched so callers can detect the end.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

// ##########################################################################
// SOUND CLASSES

// Wrapper class that simplifies the usage of the MMAPI
// with sounds
public final class SoundPlayer implements PlayerListener {

    private static final String[] extensions = {".mid",".wav",".mp3"};
    /**
     * The index matched in extensions is stored as loopMode, and realize later uses it to pick the
     * MIME type from mimeTypes.
     */
    private static final int[] playerTypes = {0,1,2};
    private static final String[] mimeTypes = {"audio/midi","audio/x-wav","audio/mpeg"};
    private static final String[] states = {"UNREALIZED","REALIZED","PREFETCHED","STARTED","CLOSED"};

    // VARIABLES
    protected String source;
    private int volume;
    private int loopMode;
    private boolean looping;
    private boolean muted;
    private Object player;
    private VolumeControl volumeControl;
    private int playState;

    // LISTENER METHOD
    public final void playerUpdate(Player p,String e,Object data) {

        if(e.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
            // REMEMBER TO RESUME THE LOOPING TRACK
            if(looping) {
                muted = true;
            }
            // ONLY TRY STOPPING THE SOUND
            // IF IT IS BEING PLAYED
            if(playState == 3) {
                stop();
            }
        }
        else if(e.equals(PlayerListener.DEVICE_AVAILABLE)) {
            // RESUME THE LOOPING MUSIC TRACK
            // ONLY IF IT WAS PLAYING AFTER IT WAS LOST
            if(looping && muted) {
                // IT WAS JUST PREFETCHED
                if(playState == 2) {
                    start();
                }
                muted = false;
            }
        }
        else if(e.equals(PlayerListener.END_OF_MEDIA)) {
            // ONLY AFFECT SINGLE PLAY TRACKS
            if(!looping) {
                playState = 2;
            }
        }
    }

    // FACTORY METHOD
    public static SoundPlayer create(String source) {

        int match = -1;
        // The source must contain a dot, or substring(-1) throws. The extension keeps its dot and
        // is matched case-sensitively, and an unlisted extension makes create return null.
        String ext = source.substring(source.lastIndexOf('.'));

        for(int i = 0; i < extensions.length; ++i) {
            if(ext.equals(extensions[i])) {
                match = playerTypes[i];
                break;
            }
        }

        if(match != -1) {
            return new SoundPlayer(source,match);
        }

        return null;
    }

    private SoundPlayer(String source,int loopMode) {
        this.source = source;
        this.loopMode = loopMode;
        looping = false;
        playState = 0;//STATE_UNREALIZED;
        muted = false;
        volume = 100;
    }

    //setters
    public final void setLooping(boolean b) {
        looping = b;
    }

    //getters
    public final boolean isLooping() {
        return looping;
    }

    public final void setVolume(int volume) {
        if(this.volume != volume) {
            // Requesting 40 stores 100, since any nonzero level becomes 100 and only 0 stays
            // silent; the guard compares against the stored value, so requesting 40 again runs
            // once more.
            this.volume = RandomUtil.clampPercent(volume,0,100);

            if(this.volume != 0) {
                this.volume = 100;
            }

            if(volumeControl != null) {
                volumeControl.setLevel(this.volume);
            }
        }
    }

    //getters
    public final int getPlayState() {
        return playState;
    }

    // ##########################################################################
    // SOUND INTERFACE

    public final void realize() {

        if(playState == 0 || playState == 4) {

            //STATE_UNREALIZED STATE_CLOSED
            try {
                // On any failure the partly built player is closed and the state keeps its old
                // value, so a later realize call retries.
                player = Manager.createPlayer(Platform.openResource(source),mimeTypes[loopMode]);
                ((Player)player).realize();
                ((Player)player).getDuration();
                ((Player)player).addPlayerListener(this);
                playState = 1;//STATE_REALIZED;
            }
            catch(Exception ex) {
                ex.printStackTrace();
                if(player != null) {
                    ((Player)player).close();
                    player = null;
                }
            }
        }
    }

    public final void prefetch() {

        if(playState == 1) {

            // STATE_REALIZED
            try {
                ((Player)player).prefetch();
                // The control is looked up once prefetched and cleared on deallocate, so setVolume
                // reaches the device only in between; a failed prefetch leaves state 1 for a
                // retry.
                volumeControl = (VolumeControl)((Player)player).getControl("VolumeControl");
                if(volumeControl != null) {
                    volumeControl.setLevel(volume);
                }
                playState = 2;//STATE_PREFETCHED;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void start() {

        // Loop count -1 repeats without end and 1 plays once; it is set at every start, so a
        // change to looping takes effect on the next start.
        if(playState == 2) {

            //STATE_PREFETCHED
            try {
                ((Player)player).setLoopCount(looping ? -1 : 1);
                ((Player)player).start();
                System.currentTimeMillis();
                playState = 3;//STATE_STARTED;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void stop() {

        if(playState == 3) {

            //STATE_STARTED
            try {
                ((Player)player).stop();
                // Back in prefetched, as with Player, so a later start resumes playback.
                playState = 2;//STATE_PREFETCHED;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void deallocate() {

        switch(playState) {
            // Case 3 falls through: a started player is stopped, then deallocated to state 1,
            // while other states are left as they are.
            case 3://STATE_STARTED:
                stop();
            case 2://STATE_PREFETCHED:
                try {
                    ((Player)player).deallocate();
                    volumeControl = null;
                    playState = 1;//STATE_REALIZED;
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
        }
    }

    public final void close() {

        switch(playState) {

            // Cases fall through from the current state downward, undoing each stage in turn; a
            // closed player matches no case, so closing twice does nothing.
            case 3://STATE_STARTED:
                stop();
            case 2://STATE_PREFETCHED:
                deallocate();
            case 0://STATE_UNREALIZED:
            case 1://STATE_REALIZED:

                if(player != null) {
                    ((Player)player).removePlayerListener(this);
                    ((Player)player).close();
                    volumeControl = null;
                }

                player = null;
                playState = 4;//STATE_CLOSED;
                break;
        }
    }
}
