/*
 * Checks NoteMapper's pool of sixteen voices: mapToVoice gives 0 to 15 in order even when keys
 * repeat, then -1. Voice 5 went to key 5 % 3 = 2, so only unbind(2, 5) frees it, and reset frees
 * them all.
 */
package com.garviren.guitardroidlite.sound;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoteMapperTest {

    @Test
    public void sixteenVoicesThenNoneUntilOneIsFreed() {
        NoteMapper mapper = new NoteMapper();
        for (int voice = 0; voice < 16; voice++) assertEquals(voice, mapper.mapToVoice(voice % 3));
        assertEquals(-1, mapper.mapToVoice(0));
        // a voice is freed only under the key it was bound to; -1 is no voice
        mapper.unbind(1, 5);
        mapper.unbind(0, -1);
        assertEquals(-1, mapper.mapToVoice(0));
        mapper.unbind(2, 5);
        assertEquals(5, mapper.mapToVoice(0));
        mapper.reset();
        assertEquals(0, mapper.mapToVoice(4));
    }
}
