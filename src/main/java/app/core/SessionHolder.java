/*
 * Holds a player and media source; clear sets both to null.
 */
package app.core;

public final class SessionHolder
{
    public PlayerHandle player;
    public androidx.media3.common.a_2 mediaSource;

    public void clear()
    {
        player = null;
        mediaSource = null;
    }
}
