package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's engine activity (the engine is not rebuilt here): a plain blank Activity,
 * the game's screen that the launch flow opens after the privacy step.
 */
public class UnityPlayerActivity extends Activity {
}
