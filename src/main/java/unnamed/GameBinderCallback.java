/*
 * Single-method callback interface that passes the game's action, code, key and reply callback
 * together.
 */
package unnamed;

import com.priravan.battleplatform.IAnzhiBattlePlatformCallback;

/**
 * Receives what a bound battle game sends to the market: the action, the game's code and key, and
 * the callback to answer it through.
 */
public interface GameBinderCallback {

    void onGameBinder(int action, String gameCode, String gameKey, IAnzhiBattlePlatformCallback callback);
}
