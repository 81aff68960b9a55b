package unnamed;

/**
 * What the audio player asks of its host's page.
 */
public interface AudioCallback {

    void onNavToCourse();

    void onNotifyAudioState(int state);
}
