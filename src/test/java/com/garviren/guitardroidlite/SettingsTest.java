/*
 * Tests of the two settings dialogs. Guitar settings apply type, frets, capo, volume, info and
 * hand on Done and change nothing on Cancel. Strings settings tie the tuning preset spinner to six
 * note wheels, with a test button and an on/off check for each string. Wheel items are MIDI notes
 * minus 48, so item 4 is note 52.
 */
package com.garviren.guitardroidlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.garviren.guitardroidlite.dialog.GuitarSettingsFragment;
import com.garviren.guitardroidlite.dialog.StringsSettingsFragment;
import com.garviren.guitardroidlite.model.GuitarState;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private View openGuitarSettings() {
        clickMenu(R.id.action_guitar_settings);
        GuitarSettingsFragment dialog = dialog("settings_guitar");
        return dialog.getView();
    }

    private View openStringsSettings() {
        clickMenu(R.id.action_strings_settings);
        StringsSettingsFragment dialog = dialog("strings-settings");
        return dialog.getView();
    }

    /** Picks a preset and lets the wheels' two-second scroll end. */
    private static void choosePreset(Spinner presets, int position) {
        presets.setSelection(position);
        // Runs the spinner's selection listener, which starts the wheels' scroll; idleFor then
        // moves the looper clock past its end.
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void guitarSettingsDoneAppliesEverySetting() throws Exception {
        start();
        View v = openGuitarSettings();
        ((Spinner) v.findViewById(R.id.tipo_guitar)).setSelection(1);
        idle();
        ((SeekBar) v.findViewById(R.id.trastes_seek)).setProgress(8);
        ((SeekBar) v.findViewById(R.id.cejilla_seek)).setProgress(3);
        ((SeekBar) v.findViewById(R.id.volumen_seek)).setProgress(5);
        v.findViewById(R.id.info_nota_check).performClick();
        v.findViewById(R.id.left_handed_check).performClick();
        click(v, R.id.settings_done);
        GuitarState state = view.getFretboard();
        assertEquals(1, state.getGuitar());
        assertEquals(8, state.getFretCount());
        assertEquals(3, state.getCapo());
        // Volume bar progress 5 gives a volume of 30.
        assertEquals(30, state.getVolume());
        assertFalse(state.isShowInfo());
        assertTrue(state.isLeftHanded());
        // Standard tuning in reversed order for the left-handed guitar.
        assertArrayEquals(new int[]{76, 71, 67, 62, 57, 52}, state.getTunes());
        // the board is rebuilt: 8 frets from the capo on
        assertEquals(8 * 6, state.getFretNotes().length);
        // The first string after reversal is 76, and the capo of 3 raises its first note to 79.
        assertEquals(79, state.getFretNotes()[0].getNote());
        assertEquals("Electric guitar", title());
        assertTrue(sent().containsAll(List.of("sendFloat hh 1.0", "sendFloat mxr_a 30.0")));
    }

    @Test
    public void guitarSettingsCancelAndLockedTypesChangeNothing() throws Exception {
        start();
        View v = openGuitarSettings();
        Spinner type = v.findViewById(R.id.tipo_guitar);
        // Type 3 is locked: the spinner springs back to 0.
        type.setSelection(3);
        idle();
        assertEquals(0, type.getSelectedItemPosition());
        ((SeekBar) v.findViewById(R.id.trastes_seek)).setProgress(4);
        click(v, R.id.settings_cancel);
        assertEquals(6, view.getFretboard().getFretCount());
        assertEquals(0, view.getFretboard().getGuitar());
        // Only the hh message sent at start; Cancel sends nothing.
        assertTrue(sent("sendFloat hh").size() == 1);
    }

    @Test
    public void theCapoRangeFollowsTheFretCount() throws Exception {
        start();
        View v = openGuitarSettings();
        SeekBar capo = v.findViewById(R.id.cejilla_seek);
        SeekBar frets = v.findViewById(R.id.trastes_seek);
        // With the default 6 frets the capo bar goes to 7; in all three cases below, the maximum
        // and the fret count add up to 13.
        assertEquals(7, capo.getMax());
        capo.setProgress(5);
        frets.setProgress(12);
        assertEquals(1, capo.getMax());
        // Lowering the maximum to 1 pulls the capo's progress down from 5 to 1.
        assertEquals(1, capo.getProgress());
        // the bar's lowest values count as two frets
        frets.setProgress(0);
        assertEquals(11, capo.getMax());
        click(v, R.id.settings_done);
        assertEquals(2, view.getFretboard().getFretCount());
        // The capo clamped to 1 stays at 1 after the maximum rises again.
        assertEquals(1, view.getFretboard().getCapo());
    }

    @Test
    public void stringsSettingsPresetWheelsTestButtonAndDone() throws Exception {
        start();
        View v = openStringsSettings();
        Spinner presets = v.findViewById(R.id.tipo_tuning);
        WheelView low = v.findViewById(R.id.cuerda_0);
        // 52 - 48: the low wheel starts on standard E.
        assertEquals(52 - 48, low.getCurrentItem());
        // Preset 2 moves the low wheel to D 50, and the spinner keeps position 2.
        choosePreset(presets, 2);
        assertEquals(50 - 48, low.getCurrentItem());
        assertEquals(2, presets.getSelectedItemPosition());
        v.findViewById(R.id.cuerda_0_play).performClick();
        // D 50 is two below the first sample zone's 52
        assertEquals(List.of("sendList tt [-2, 0, 100, 60, 300, 1]"), sent("sendList"));
        click(v, R.id.settings_done);
        // Done applies the preset's notes, its index and its name.
        assertArrayEquals(new int[]{50, 57, 62, 67, 71, 76}, view.getFretboard().getTunes());
        assertEquals(2, view.getFretboard().getTuning());
        assertEquals("Drop D", subtitle());
        assertEquals(50, view.getFretboard().getOpenNotes()[0].getNote());
    }

    @Test
    public void draggingAWheelChangesItsNoteAndThePresetFollows() throws Exception {
        start();
        View v = openStringsSettings();
        Spinner presets = v.findViewById(R.id.tipo_tuning);
        WheelView high = v.findViewById(R.id.cuerda_5);
        // A quarter of the wheel's height is taken as one item step.
        float step = high.getHeight() / 4f;
        touch(high, MotionEvent.ACTION_DOWN, 5, step * 2);
        // Dragging up by two steps and a pixel raises the high string from 76 to 78; the notes
        // then match no preset, so the spinner shows 0, the custom entry.
        touch(high, MotionEvent.ACTION_MOVE, 5, step * 2 - step * 2 - 1);
        touch(high, MotionEvent.ACTION_UP, 5, step * 2 - step * 2 - 1);
        idle();
        assertEquals(78 - 48, high.getCurrentItem());
        assertEquals(0, presets.getSelectedItemPosition());
        touch(high, MotionEvent.ACTION_DOWN, 5, 0);
        // Dragging down by the same distance brings it back to 76, and the spinner finds standard
        // tuning, row 1, again.
        touch(high, MotionEvent.ACTION_MOVE, 5, step * 2 + 1);
        touch(high, MotionEvent.ACTION_UP, 5, step * 2 + 1);
        idle();
        assertEquals(1, presets.getSelectedItemPosition());
    }

    @Test
    public void theLastStringCannotBeSwitchedOff() throws Exception {
        start();
        View v = openStringsSettings();
        int[] checks = {R.id.cuerda_0_check, R.id.cuerda_1_check, R.id.cuerda_2_check,
                R.id.cuerda_3_check, R.id.cuerda_4_check, R.id.cuerda_5_check};
        // switched off and on again, the G string's wheel shows its own G (67), not an octave below
        v.findViewById(checks[3]).performClick();
        v.findViewById(checks[3]).performClick();
        assertEquals(67 - 48, ((WheelView) v.findViewById(R.id.cuerda_3)).getCurrentItem());
        // Clicking all six switches strings 0 to 4 off; the click on string 5, by then the only
        // string on, is refused.
        for (int id : checks) v.findViewById(id).performClick();
        assertFalse(((CheckBox) v.findViewById(checks[0])).isChecked());
        assertTrue(((CheckBox) v.findViewById(checks[5])).isChecked());
        // A string that is switched off loses its test button.
        assertFalse(v.findViewById(R.id.cuerda_0_play).isEnabled());
        click(v, R.id.settings_done);
        assertArrayEquals(new boolean[]{false, false, false, false, false, true},
                view.getFretboard().getStringActive());
        assertEquals(1, view.getFretboard().getVisibleCount());
    }

    @Test
    public void aLeftHandedGuitarGetsPresetsInItsOwnStringOrder() throws Exception {
        start();
        // Left-handed with default frets and capo, so presets must come in reversed string order.
        activity.applySettings(0, 6, 0, true, true, 54);
        View v = openStringsSettings();
        choosePreset(v.findViewById(R.id.tipo_tuning), 2);
        // Drop D's lowered string now sits on the last wheel.
        assertEquals(50 - 48, ((WheelView) v.findViewById(R.id.cuerda_5)).getCurrentItem());
        click(v, R.id.settings_done);
        // The Drop D preset row in reversed order.
        assertArrayEquals(new int[]{76, 71, 67, 62, 57, 50}, view.getFretboard().getTunes());
        assertEquals("Drop D", subtitle());
    }
}
