/*
 * Hosts the guitar view and drives it from the menu and the dialogs. Once the view reports its
 * layout ready, a background task installs the sampler files from a raw zip resource into the app
 * files directory when they are missing, opens the Pd patch, feeds progress to the view, and then
 * either initializes the view or shows an error dialog. Menu items switch the view between modes
 * 0, 1 and 2 (guitar, scales, chords by their icons) and open dialogs through a shared tag
 * transaction. Dialog callbacks write into the fretboard and rebuild notes, layout and bitmaps as
 * needed. Fretboard state goes to shared preferences on destroy, and audio stops on stop and
 * restarts on restart.
 */
package com.garviren.guitardroidlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garviren.guitardroidlite.dialog.FxFragment;
import com.garviren.guitardroidlite.dialog.RatePrompt;
import com.garviren.guitardroidlite.dialog.GuitarSettingsFragment;
import com.garviren.guitardroidlite.dialog.StringsSettingsFragment;
import com.garviren.guitardroidlite.dialog.SamplerFailDialog;
import com.garviren.guitardroidlite.dialog.ScaleChordDialog;
import com.garviren.guitardroidlite.util.TuningConverter;
import com.garviren.guitardroidlite.listeners.FretboardListener;
import com.garviren.guitardroidlite.listeners.NavigationListener;
import com.garviren.guitardroidlite.model2.Coord;
import com.garviren.guitardroidlite.model2.Position;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.puredata.core.PdBase;

/**
 * The view and the dialogs call back into these listener methods to play notes and apply chosen
 * settings.
 */
public class MA extends AppCompatActivity implements FretboardListener, NavigationListener {

	/**
	 * Set in onCreate; all fretboard state read and written here lives behind this view.
	 */
	private GuitarView guitarView;
	/**
	 * Captured in onCreateOptionsMenu; onOptionsItemSelected and onPrepareOptionsMenu change its
	 * icon and description, so both rely on the menu having been created first.
	 */
	private MenuItem guitarMenuItem;
	//Inicializar sampler
	private static class SampleLoaderTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * The task holds the activity only weakly, and each callback gives up when it has been
		 * collected.
		 */
		private final WeakReference<MA> activityRef;
		/**
		 * Denominator for percent progress: the entry sizes summed during extraction are divided
		 * by it.
		 */
		private final int expectedSize = 5882252;
		private final int bufferSize = 2048;
		/**
		 * One buffer is reused for every entry, since all extraction runs on the task's single
		 * background thread.
		 */
		private final byte[] buffer = new byte[bufferSize];

		SampleLoaderTask(MA activity) {
			activityRef = new WeakReference<>(activity);
		}

		/**
		 * Does nothing for null or existing directories; otherwise it creates the whole path and
		 * throws an unchecked exception on failure, which the IOException handlers do not catch.
		 */
		private void ensureDirectory(File dir){

			if(dir != null) {
				if (dir.exists())
					return;
				if (!dir.mkdirs())
					throw new RuntimeException("");
			}
		}

		/**
		 * Copies the current zip entry into f; read returns -1 at the end of that entry, which
		 * ends the loop before the next getNextEntry.
		 */
		private void extractEntry(File f, ZipInputStream zis) throws IOException{

			ensureDirectory(f.getParentFile());
			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f), bufferSize)) {
				int count;
				while ((count = zis.read(buffer, 0, bufferSize)) > 0) {
					bos.write(buffer, 0, count);
				}
				bos.flush();
			}
		}
		/**
		 * Accepts the directory only when it holds exactly three subdirectories of exactly eight
		 * non-empty files each, plus exactly three non-empty plain files, each of them one of the
		 * three patch names. Any other plain file fails at once. For example, two subdirectories
		 * and three patches give dfiles 2 and count 3, which is false.
		 */
		private boolean isSampleInstalled(File dir) {

			File[] files = dir.listFiles();
			if (files == null)
				return false;
			int count = 0;
			int dfiles = 0;
			for (File f : files) {
				if (f.isDirectory()) {
					++dfiles;
					File[] instruments = f.listFiles();
					if (instruments == null || instruments.length != 8) {
						return false;
					}
					for (File i : instruments) {
						if (i.length() == 0)
							return false;
					}
				} else {
					++count;
					if (f.getName().equals("sampler16proMX.pd") ||
							f.getName().equals("zone.pd") || f.getName().equals("zoneb.pd")) {
						if (f.length() == 0)
							return false;
					}
					else
						return false;
				}
			}
			return dfiles == count && count == 3;
		}
		/**
		 * Returns 0 on success and 1 on IOException. Progress is the running total of entry sizes
		 * times 100 over expectedSize; entries totalling 2,941,126 bytes give 294,112,600 /
		 * 5,882,252 = 50.
		 */
		private Integer extractSamplerZip(MA loader, File dataDir){

			try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(loader.getResources().openRawResource(R.raw.guitardroidlite), bufferSize))) {
				String dir = dataDir.getCanonicalPath();
				ZipEntry zentry;
				ensureDirectory(dataDir);
				int progress = 0;

				while ((zentry = zis.getNextEntry()) != null) {

					progress += zentry.getSize();
					publishProgress((progress * 100) / expectedSize);
					File f = new File(dataDir, zentry.getName());
					// An entry whose resolved path falls outside dataDir, such as a name with '..'
					// segments, aborts the whole extraction. SecurityException is unchecked, so
					// neither this method nor doInBackground catches it.
					if (!f.getCanonicalPath().startsWith(dir)) {
						zis.close();
						throw new SecurityException("SecurityException");
					}
					if (zentry.isDirectory()) {
						ensureDirectory(f);
					} else if (f.length() == 0) {
						extractEntry(f, zis);
					}

				}
				zis.close();

				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
		/**
		 * Runs off the main thread. If the files are already in place it reports 100 at once;
		 * otherwise it extracts them. It then opens the patch through PdBase. A return of 1 tells
		 * onPostExecute to show the failure dialog.
		 */
		@Override
		protected Integer doInBackground(Void... unused) {

			MA loader = activityRef.get();
			if(loader == null)
				return 1;

			try {

				File dataDir = loader.getFilesDir();

				if (!isSampleInstalled(dataDir)) {
					int result = extractSamplerZip(loader, dataDir);
					if(result == 1)
						return 1;
				}
				else{
					publishProgress(100);
				}

				File sampler = new File(dataDir, "sampler16proMX.pd");
				PdBase.openPatch(sampler.getAbsolutePath());

			} catch (IOException e) {
				return 1;
			}
			return 0;
		}
		/**
		 * Runs on the main thread. A result of 1 shows the sampler error; any other value
		 * initializes the view.
		 */
		@Override
		protected void onPostExecute(Integer result) {

			MA loader = activityRef.get();
			if(loader == null)
				return;
			if(result == 1)
				loader.showSamplerError();
			else
				loader.guitarView.initialize();
		}
		/**
		 * Forwards only the first published percent to the view, on the main thread.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			MA loader = activityRef.get();
			if(loader != null)
				loader.guitarView.setProgress(progress[0]);
		}
	}

	/**
	 * Anything already registered under the same tag is passed to ft.remove before the caller adds its
	 * new dialog with that tag.
	 */
	private FragmentTransaction beginTagTransaction(String tag){

		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		final Fragment gDialog = getSupportFragmentManager().findFragmentByTag(tag);
		if(gDialog != null){
			ft.remove(gDialog);
		}
		return ft;
	}
	/**
	 * Choice 1 seeds the dialog with the current scale's root and type, and choice 2 with the
	 * current chord's. Any other choice passes a fresh Position that is left unchanged.
	 */
	private void showChordDialog(int choice, String tag){

		final FragmentTransaction ft = beginTagTransaction(tag);
		ft.addToBackStack(null);

		Position pos = new Position();

		if(choice == 1){
			pos.setX(guitarView.getFretboard().getScale().getX());
			pos.setY(guitarView.getFretboard().getScale().getY());
		}
		else if(choice == 2){
			pos.setX(guitarView.getFretboard().getChord().getX());
			pos.setY(guitarView.getFretboard().getChord().getY());
		}
		ScaleChordDialog chordDlg = ScaleChordDialog.newInstance(choice, pos);
		chordDlg.show(ft, tag);
	}
	/**
	 * Builds a long toast, centred vertically, from a custom layout whose text view receives msg.
	 */
	private void showToast(String msg){

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_chord_incompleto,
				(ViewGroup) findViewById(R.id.toast_container));
		TextView text = layout.findViewById(R.id.toast_text);
		text.setText(msg);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	private void showFxDialog(String tag){

		final FragmentTransaction ft = beginTagTransaction(tag);
		ft.addToBackStack(null);
		// The FX dialog gets the fixed tunes and the left-handed flag as they stand when it opens.
		FxFragment frg = FxFragment.newInstance(getFixedTunes(), guitarView.getFretboard().isLeftHanded());
		frg.show(ft, tag);
	}
	private void showGuitarSettingsDialog(String tag){

		final FragmentTransaction ft = beginTagTransaction(tag);
		ft.addToBackStack(null);
		final GuitarSettingsFragment gDialog = GuitarSettingsFragment.newInstance(guitarView.getFretboard());
		gDialog.show(ft, tag);
	}
	/**
	 * Builds a new Coord from the string's open-fret cell, where sampleForNote returns the
	 * fretboard's own Coord.
	 */
	private Coord sampleForString(int string){

		Coord coord = new Coord();
		coord.setColumn(guitarView.getFretboard().getFretNotes()[string].getSample().getColumn());
		coord.setRow(guitarView.getFretboard().getFretNotes()[string].getSample().getRow());
		return coord;
	}
	private void showStringsSettingsDialog(String tag){

		final FragmentTransaction ft = beginTagTransaction(tag);
		ft.addToBackStack(null);
		// The strings dialog receives the fretboard and the layout density.
		final StringsSettingsFragment sDialog = StringsSettingsFragment.newInstance(guitarView.getFretboard(), guitarView.getLayout().getDensity());
		sDialog.show(ft, tag);
	}
	/**
	 * Returns the fretboard's own Coord for the note, with no copy made here.
	 */
	private Coord sampleForNote(int note){
		return guitarView.getFretboard().findSample(note);
	}
	/**
	 * Nothing shows for a count of zero or less, so callers pass 0 to suppress the toast.
	 * Otherwise the chord_incomplete format is filled with the chord name and the count, and a
	 * newline is appended.
	 */
	private void showChordIncompleteToast(int fretsNeeded){

		String message = "";
		if(fretsNeeded > 0) {
			message += String.format(getResources().getString(R.string.chord_incomplete), currentChordName(),
					fretsNeeded);
			StringBuilder sb = new StringBuilder();
			message = sb.append(message).append("\n").toString();
			showToast(message);
		}
	}
	/**
	 * Ignored until the view is initialized. The method resets touches, sets the mode, restores
	 * the saved scale or chord for that mode and swaps the action-bar icon. Mode 1 passes 0 to the
	 * toast, so only chord mode can show it.
	 */
	private void switchMode(int choice){

		if(!isGuitarReady())
			return;

		guitarView.reset();
		guitarView.setViewMode(choice);
		if(choice == 0)
			Objects.requireNonNull(getSupportActionBar()).setIcon(R.drawable.ic_icon_guitarra);
		else if(choice == 1){
			guitarView.restoreScale();
			showChordIncompleteToast(0);
			Objects.requireNonNull(getSupportActionBar()).setIcon(R.drawable.ic_icon_escalas);
		}
		else if(choice == 2){
			int fretsNeeded = guitarView.restoreChord();
			showChordIncompleteToast(fretsNeeded);
			Objects.requireNonNull(getSupportActionBar()).setIcon(R.drawable.ic_icon_acordes);
		}

		// Makes the system call onPrepareOptionsMenu again, so the menu items follow the new mode.
		invalidateOptionsMenu();
		guitarView.updateLayout();
		guitarView.updateBitmaps();
		guitarView.invalidate();
	}
	/**
	 * The title is always the guitar type name. The subtitle is the tuning name in mode 0, the
	 * current scale or chord name in modes 1 and 2, and empty for any other mode. Both array
	 * lookups throw if the fretboard's index is out of range.
	 */
	private void updateTitle(int mode){

		String chordName = "";
		String guitarName = String.format(getResources().getString(R.string.tipo_guitar),
				getResources().getStringArray(R.array.guitarras_names)[guitarView.getFretboard().getGuitar()]);

		switch(mode){

			case 0:
				chordName += getResources().getStringArray(R.array.tunings_names)[guitarView.getFretboard().getTuning()];
				break;
			case 1:
				StringBuilder sb = new StringBuilder();
				// currentChordName reads the fretboard's own mode rather than this method's
				// argument, so the subtitle follows whatever mode is stored.
				chordName = sb.append(chordName).append(currentChordName()).toString();
				break;
			case 2:
				StringBuilder sb2 = new StringBuilder();
				chordName = sb2.append(chordName).append(currentChordName()).toString();
				break;
		}
		Objects.requireNonNull(getSupportActionBar()).setTitle(guitarName);
		getSupportActionBar().setSubtitle(chordName);
	}
	private AdRequest createAdRequest(){

		return new AdRequest.Builder().build();
	}
	/**
	 * Joins the root name (notas_names at X) with the type name (escalas_names or chord_names at
	 * Y), separated by a space. In any mode other than 1 or 2 it returns an empty string.
	 */
	private String currentChordName(){

		StringBuilder sb = new StringBuilder();

		if(guitarView.getFretboard().getMode() == 1){

			sb.append(getResources().getStringArray(R.array.notas_names)[guitarView.getFretboard().getScale().getX()]);
			sb.append(" ");
			sb.append(getResources().getStringArray(R.array.escalas_names)[guitarView.getFretboard().getScale().getY()]);
		} else if(guitarView.getFretboard().getMode() == 2){
			sb.append(getResources().getStringArray(R.array.notas_names)[guitarView.getFretboard().getChord().getX()]);
			sb.append(" ");
			sb.append(getResources().getStringArray(R.array.chord_names)[guitarView.getFretboard().getChord().getY()]);
		}
		return sb.toString();
	}
	private int[] getFixedTunes(){
		return guitarView.getFretboard().getFixedTunes();
	}
	private boolean isGuitarReady(){
		return guitarView.isInitialized();
	}
	private void showSamplerError(){

		final FragmentTransaction ft = beginTagTransaction("smp-fail");
		ft.addToBackStack(null);
		final SamplerFailDialog gDialog = SamplerFailDialog.newInstance(getResources().getString(R.string.sampler_error_title), getResources().getString(R.string.sampler_error_text));
		gDialog.show(ft, "smp-fail");
	}
	/**
	 * Writes the fretboard state under fixed keys, with arrays turned into strings by
	 * TuningConverter. apply saves asynchronously, so the call does not block onDestroy.
	 */
	private void saveSettings(){

		final SharedPreferences.Editor ed = getSharedPreferences("guitarlite_shared_prefs",
				Context.MODE_PRIVATE).edit();
		ed.putInt("gp-volumen", guitarView.getFretboard().getVolume());
		ed.putInt("gp-guitarra", guitarView.getFretboard().getGuitar());
		ed.putInt("gp-cejilla", guitarView.getFretboard().getCapo());
		ed.putInt("gp-trastes", guitarView.getFretboard().getFretCount());
		ed.putInt("gp-tuning", guitarView.getFretboard().getTuning());
		ed.putBoolean("gp-info", guitarView.getFretboard().isShowInfo());
		ed.putBoolean("gp-lefty", guitarView.getFretboard().isLeftHanded());
		ed.putString("def-fixed-tunes", TuningConverter.intsToString(guitarView.getFretboard().getFixedTunes()));
		ed.putString("def-tunes", TuningConverter.intsToString(guitarView.getFretboard().getTunes()));
		ed.putString("def-visibles", TuningConverter.booleansToString(guitarView.getFretboard().getStringActive()));

		ed.putString("def-chord", TuningConverter.intsToString(guitarView.getFretboard().getChordValues()));

		ed.putString("def-escala", TuningConverter.intsToString(guitarView.getFretboard().getScaleValues()));
		ed.apply();
	}
	@Override
	public void playNote(int note) {

		// Plays the sample mapped to the note, passing the fixed arguments 0 and 300 to
		// sendNoteOn.
		guitarView.sendNoteOn(sampleForNote(note), 0, 300);
	}
	/**
	 * Only chord selection can produce a nonzero missing-fret count, so the toast appears only
	 * when a chosen chord needs more frets.
	 */
	public void onScaleOrChordChosen(int choice, int root, int type) {

		int fretsNeeded = 0;

		if(choice == 1) //scale mode
			guitarView.selectScale(root, type);
		else if (choice == 2) //chord mode selection
			fretsNeeded = guitarView.selectChord(root, type);

		updateTitle(choice);
		guitarView.invalidate();
		showChordIncompleteToast(fretsNeeded);
	}
	public void onGuitarIdle() {
	}
	/**
	 * Changes to frets, capo or handedness force a rebuild of open notes, fret notes, layout and
	 * bitmaps, followed by a restore of the scale or chord. Guitar type, info and volume are
	 * applied directly without a rebuild.
	 */
	public void applySettings(int guitar, int frets, int capo, boolean info, boolean invert, int volume) {

		boolean requiresUpdate = false;
		int fretsNeeded = 0;

		if(frets != guitarView.getFretboard().getFretCount()){
            guitarView.getFretboard().setFretCount(frets);
			requiresUpdate = true;
		}
		if(capo != guitarView.getFretboard().getCapo()){
            guitarView.getFretboard().setCapo(capo);
			requiresUpdate = true;
		}
		if(invert != guitarView.getFretboard().isLeftHanded()){
            guitarView.getFretboard().setLeftHanded(invert);
			// After a handedness change the stored states are reversed to match the flipped
			// fretboard.
			guitarView.getFretboard().reverseStates();
			requiresUpdate = true;
		}
		if(guitar != guitarView.getFretboard().getGuitar()){
            guitarView.getFretboard().setGuitar(guitar);
            guitarView.setGuitarType(guitar);
		}
		if(info != guitarView.getFretboard().isShowInfo()){
            guitarView.getFretboard().setShowInfo(info);
		}
		if(volume != guitarView.getFretboard().getVolume()){
            guitarView.getFretboard().setVolume(volume);
            guitarView.setGuitarVolumen(volume);
		}

		if(requiresUpdate){

			// Open notes are rebuilt before fret notes, and both are rebuilt before the layout and
			// bitmaps are redrawn.
			guitarView.rebuildOpenNotes();
			guitarView.rebuildFretNotes();
			guitarView.updateLayout();
			guitarView.updateBitmaps();

			if(guitarView.getMode() == 1) {
				guitarView.restoreScale();
			}
			else if(guitarView.getMode() == 2){
				fretsNeeded = guitarView.restoreChord();
			}
		}
		updateTitle(guitarView.getFretboard().getMode());
		guitarView.invalidate();
		// fretsNeeded stays 0 when no rebuild happened, so the toast appears only after a rebuild in
		// chord mode.
		if(guitarView.getMode() == 2)
			showChordIncompleteToast(fretsNeeded);
	}
	/**
	 * The tuning index is always stored. Tunes and active flags are replaced only when some value
	 * differs. Either change rebuilds the open notes, but only an active-flag change updates the
	 * layout.
	 */
	public void applyTunings(int[] notes, boolean[] enabled, int tuning) {

		boolean applyToStrings = false;
		boolean applyVisToStrings = false;
        guitarView.getFretboard().setTuning(tuning);
		int[] ti = guitarView.getFretboard().getTunes();

		// Assumes the current tunes array is at least as long as notes. The same holds for
		// the enabled flags below.
		for(int i = 0; i < notes.length;i++){
			if(notes[i] != ti[i]){
				applyToStrings = true;
				break;
			}
		}
		boolean[] tv = guitarView.getFretboard().getStringActive();
		for(int i = 0; i < enabled.length;i++){
			if(enabled[i] != tv[i]){
				applyVisToStrings = true;
				break;
			}
		}
		if(applyToStrings)
            guitarView.getFretboard().setTunes(notes);
		if(applyVisToStrings)
            guitarView.getFretboard().setStringActive(enabled);
		if(applyVisToStrings || applyToStrings){
            // keepEnabledStrings gets the incoming arrays whichever of the two changed.
            guitarView.getFretboard().keepEnabledStrings(notes, enabled);
			guitarView.rebuildOpenNotes();
		}
		if(applyVisToStrings)
			guitarView.updateLayout();
		updateTitle(guitarView.getFretboard().getMode());
		guitarView.invalidate();
	}
	@Override
	public void playString(int string) {
		guitarView.sendNoteOn(sampleForString(string), 0, 300);
	}
	@Override
	public void onNotesChanged() {

	}
	@Override
	public void onLayoutReady() {

		// Each call starts a new loader task; progress and initialization then reach guitarView
		// through the task's callbacks.
		SampleLoaderTask task = new SampleLoaderTask(this);
		task.execute();
	}
	@Override
	public void onAudioFailed() {
		showSamplerError();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_main);
		guitarView = findViewById(R.id.view_main);
		// Registers the activity with the view, which later calls the listener methods such as
		// onLayoutReady.
		guitarView.attach(this);

		// The ad SDK is initialized with the app id string resource before the banner request is
		// loaded.
		MobileAds.initialize(this, getResources().getString(R.string.ad_mob_app_id));

		AdView adView = findViewById(R.id.adView);
		AdRequest adr = createAdRequest();
		adView.loadAd(adr);
		
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundResource(R.color.colorPrimaryClaro);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setIcon(R.drawable.ic_icon_guitarra);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The title reads guitar and tuning indices from the fretboard here, before the sampler
		// has loaded.
		updateTitle(0);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		final MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_guitar_mode, menu);
		guitarMenuItem = menu.findItem(R.id.action_guitar_switch);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Settings are read from the view before it is released.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		saveSettings();
        guitarView.release();
	}
	/**
	 * Before initialization every item goes straight to the superclass. After it, touches are
	 * reset for any item before it is dispatched.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(!isGuitarReady())
			return super.onOptionsItemSelected(item);

		guitarView.reset();
        switch (item.getItemId()) {

            case R.id.action_guitar_settings:
				showGuitarSettingsDialog("settings_guitar");
                return true;
			case R.id.action_strings_settings:
				showStringsSettingsDialog("strings-settings");
				return true;
            case R.id.action_guitar_switch:

                // In guitar mode this item toggles the hand mode between 0 and 1. In the other
                // modes it opens the scale or chord picker.
                if (guitarView.getMode() == 0) {

                    if (guitarView.getHandMode() == 0) {
						guitarMenuItem.setIcon(R.drawable.ic_menu_dos_manos);
						MenuItemCompat.setContentDescription(guitarMenuItem,  getResources().getString(R.string.action_two_hands));
                        guitarView.setHandMode(1);
                    }
                    else if (guitarView.getHandMode() == 1) {
						guitarMenuItem.setIcon(R.drawable.ic_menu_mano);
						MenuItemCompat.setContentDescription(guitarMenuItem,  getResources().getString(R.string.action_one_hand));
                        guitarView.setHandMode(0);
                    }
                    guitarView.updateLayout();
                    guitarView.updateBitmaps();
                    guitarView.invalidate();
                }
                else if (guitarView.getMode() == 1){
					showChordDialog(1, "escalas-chords-dialog");
                }
                else if (guitarView.getMode() == 2){
					showChordDialog(2, "escalas-chords-dialog");
                }
				return true;
            case R.id.action_escalas:
				// switchMode runs before updateTitle so the subtitle reflects the newly restored
				// scale or chord.
				switchMode(1);
				updateTitle(1);
				return true;
            case R.id.action_guitar:
				switchMode(0);
				updateTitle(0);
				return true;
			case R.id.action_chords:
				switchMode(2);
				updateTitle(2);
				return true;
            case R.id.action_fx:
				showFxDialog("fx-dialog");
            	return true;
        default:
        	return super.onOptionsItemSelected(item);
        }
	}
	/**
	 * Before initialization the menu is left as inflated. Afterwards, scale and chord modes give
	 * the switch item the picker icon, a description naming scales or chords, and hide the strings
	 * item. Mode 0 shows both settings items, with the icon following the hand mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		if(!isGuitarReady()) {
			return true;
		}

		final MenuItem setItem = menu.findItem(R.id.action_guitar_settings);
		final MenuItem stringsItem = menu.findItem(R.id.action_strings_settings);

		if (guitarView.getMode() != 0) {

			guitarMenuItem.setIcon(R.drawable.ic_menu_chords_scales);

			if (guitarView.getMode() == 1) {
				MenuItemCompat.setContentDescription(guitarMenuItem, String.format(getResources().getString(R.string.cd_notas_modos_list), getResources().getString(R.string.cd_escalas)));
			}
			else if (guitarView.getMode() == 2) {
				MenuItemCompat.setContentDescription(guitarMenuItem, String.format(getResources().getString(R.string.cd_notas_modos_list), getResources().getString(R.string.cd_chords)));
			}
			setItem.setVisible(true);
			stringsItem.setVisible(false);

		}
		else if(guitarView.getMode() != 1 || guitarView.getMode() != 2) {

			setItem.setVisible(true);
			stringsItem.setVisible(true);
			if (guitarView.getHandMode() == 0){
				guitarMenuItem.setIcon(R.drawable.ic_menu_mano);
			}
			else if (guitarView.getHandMode() == 1)
				guitarMenuItem.setIcon(R.drawable.ic_menu_dos_manos);

		}
		return true;
	}
	/**
	 * Restarts the audio that onStop stopped.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
        guitarView.startAudio();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The rate prompt check runs on every resume.
		RatePrompt.showRatePromptIfNeeded(this, getSupportFragmentManager());
	}
	@Override
	protected void onStop() {

		super.onStop();
        // Touches are reset before audio stops.
        guitarView.reset();
        guitarView.stopAudio();

	}
}
