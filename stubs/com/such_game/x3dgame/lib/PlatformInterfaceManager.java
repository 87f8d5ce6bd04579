package com.such_game.x3dgame.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's script interface: a call of a game script function is logged and
 * kept, as "id:args", for a run to read.
 */
public class PlatformInterfaceManager {

    private static final PlatformInterfaceManager INSTANCE = new PlatformInterfaceManager();

    private final List<String> calls = new ArrayList<String>();

    public static PlatformInterfaceManager Instance() {
        return INSTANCE;
    }

    public void CallScriptFunc(int funcId, String args) {
        Log.d("PlatformInterface", "CallScriptFunc: " + funcId + " " + args);
        calls.add(funcId + ":" + args);
    }

    public List<String> getCalls() {
        return calls;
    }
}
