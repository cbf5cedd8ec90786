// Stand-in for the game's own activity, which is not in this project: an empty activity.
package com.game.sdk;

import android.app.Activity;

public class GameSdkActivity extends Activity {
}
