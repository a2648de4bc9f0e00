package uk.co.quarator.echo.interfaces;

import java.util.HashMap;

import uk.co.quarator.echo.enumerations.AVType;
import uk.co.quarator.echo.enumerations.WindowState;

/**
 * Setters record player and media state. The event methods report playback activity at a position
 * in milliseconds, each with a label map for that event.
 */
public interface AVActions {

    /**
     * Player Object refers to the element which replays the audio/video content
     */


    /**
     * Sets the player name label
     * @param p_playerName current player element identifier
     */
    public void setPlayerName(String p_playerName);

    /**
     * Sets the player version label (if it can be specified)
     * @param p_playerVersion current player version
     */
    public void setPlayerVersion(String p_playerVersion);

    /**
     * Sets the player bit rate applied
     * @param p_playerBitRate Current bit rate used for this playout
     */
    public void setPlayerBitRate(int p_playerBitRate);

    /**
     * Sets the player pop status label
     * @param p_isPopped boolean
     */
    public void setPlayerIsPopped(boolean p_isPopped);

    /**
     * Sets the player window state
     * @param p_state window state of the player
     */
    public void setPlayerWindowState(WindowState p_state);

    /**
     * Sets the player volume
     * @param p_playerVolume volume of the playout
     */
    public void setPlayerVolume(int p_playerVolume);

    /**
     * Sets the player sound option
     * @param p_isSubtitled boolean
     */
    public void setPlayerIsSubtitled(boolean p_isSubtitled);

    /**
     * Media Object refers to the audio/video content being played
     * @param p_mediaContentId content identifier of the playout
     */
    public void setMediaContentId(String p_mediaContentId);

    /**
     * Length of the media object
     * @param p_lengthMillis content length of the playout
     */
    public void setMediaLength(long p_lengthMillis);

    /**
     * The type of Audio/Video object currently being consumed
     * @param p_mediaAVType
     */
    public void setMediaAVType(AVType p_mediaAVType);

    /**
     * Set the object to 'true' if currently playing content is simulcast
     * @param b_mediaIsSimulcast
     */
    public void setMediaIsSimulcast(boolean b_mediaIsSimulcast);


    /**
     * Activity Object refers to behaviour and interaction with the player
     */
    void avUserActionEvent(String actionType, String actionName, long timeMillis, HashMap<String, String> labels);
    /**
     * timeMillis is the playback position in milliseconds; the RUM delegate names the same
     * argument position.
     */
    void avPlayEvent(long timeMillis, HashMap<String, String> labels);
    void avPauseEvent(long timeMillis, HashMap<String, String> labels);
    void avBufferEvent(long timeMillis, HashMap<String, String> labels);
    void avEndEvent(long timeMillis, HashMap<String, String> labels);
    void avStopEvent(long timeMillis, HashMap<String, String> labels);
    /**
     * Rewind and fast forward also carry an int rate, which the RUM delegate names rate.
     */
    void avRewindEvent(long timeMillis, int p_scanRate, HashMap<String, String> labels);
    void avFastForwardEvent(long timeMillis, int p_scanRate, HashMap<String, String> labels);
    void avSeekEvent(long timeMillis, HashMap<String, String> labels);
}
