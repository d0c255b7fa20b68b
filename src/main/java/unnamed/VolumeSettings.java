/*
 * Lazy singleton that holds a volume level index into a three-entry table of volumes. Static
 * helpers forward the sound switches and music playback to MusicManager.
 */
package unnamed;

public final class VolumeSettings {

    // --- Instance fields ---
    private static VolumeSettings instance;
    private int level;
    private int[] volumes;

    // --- Constructor ---
    public VolumeSettings() {
        // Only records level 1; no volume reaches MusicManager until setVolumeLevel is called.
        this.level = 1;
        this.volumes = new int[]{50, 70, 100};
    }

    // --- Utility methods ---
    public static VolumeSettings getInstance() {
        if (instance == null) instance = new VolumeSettings();
        return instance;
    }

    public static void setSoundEnabled(boolean on) {
        MusicManager.setEnabled(on);
        MusicManager.setMusicOn(on);
    }

    public final void setVolumeLevel(int index) {
        level = index;
        // index must be 0..2 or the table lookup throws; index 2 sends 100.
        MusicManager.setVolume(volumes[index]);
    }

    public final int getVolumeLevel() {
        return level;
    }

    public static void playMusic(String key) {
        if (key.equals("")) return;
        // A key of "theme" plays the resource "/theme.mid".
        MusicManager.play(new StringBuffer("/").append(key).append(".mid").toString(), true);
    }
}
