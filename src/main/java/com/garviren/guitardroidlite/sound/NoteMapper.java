/*
 * Hands voices out lowest-free-first, so a freed low voice is reused before higher ones. A caller
 * keeps the returned voice and passes it back with the same key to unbind, and reset frees all of
 * them at once.
 */
package com.garviren.guitardroidlite.sound;

import java.util.Arrays;

/**
 * Hands out the voices of the 16-voice sampler. A voice stays bound to its key until it is
 * unbound or the mapper is reset.
 */
public class NoteMapper {

    private static final int VOICES = 16;
    private final boolean[] busy = new boolean[VOICES];
    /**
     * Keeps the last key even after the voice is freed; unbind compares only this, so unbinding a
     * freed voice with its old key just clears it again.
     */
    private final int[] keys = new int[VOICES];

    /**
     * Returns the lowest free voice, now bound to key, or -1 when all voices are playing.
     */
    public int mapToVoice(int key) {
        for (int voice = 0; voice < VOICES; voice++) {
            if (!busy[voice]) {
                busy[voice] = true;
                keys[voice] = key;
                return voice;
            }
        }
        return -1;
    }

    /**
     * Frees the voice when it is bound to key; -1 and voices of other keys are ignored.
     */
    public void unbind(int key, int voice) {
        if (voice > -1 && voice < VOICES && keys[voice] == key) {
            busy[voice] = false;
        }
    }

    public void reset() {
        Arrays.fill(busy, false);
    }
}
