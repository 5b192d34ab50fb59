// Stand-in for Unity's UnityPlayerActivity (the game engine's host activity), not rebuilt here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
