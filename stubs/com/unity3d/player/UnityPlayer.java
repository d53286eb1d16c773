// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine is not part of this build):
// UnitySendMessage logs what the plug-in sends to the game, so that a run shows it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs here; Unity itself delivers the message to that method of the named
		// GameObject.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
