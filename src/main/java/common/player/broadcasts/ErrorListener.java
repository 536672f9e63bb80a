/*
 * Callback that receives a player Error object.
 */
package common.player.broadcasts;

public interface ErrorListener {

    void onError(common.player.entity.Error error);
}
