/*
 * Decides at launch whether to show a rating dialog, keeping its counters in the GD_LITE_RATER
 * preferences. showRatePromptIfNeeded counts launches, tracks the time of the last prompt and
 * shows the dialog once both limits pass; two of the dialog's buttons switch the counting off for
 * good.
 */
package com.garviren.guitardroidlite.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.garviren.guitardroidlite.R;

import java.util.Objects;

public class RatePrompt extends AlertDialogBase {

    public static void showRatePromptIfNeeded(Context context, FragmentManager fragmentManager) {
        SharedPreferences prefs = getRatePrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        boolean showPrompt = false;
        // A zero timestamp means none was stored, so the first call records now and the five-day
        // wait starts from it.
        long now = System.currentTimeMillis(), lastPrompt = prefs.getLong("LAST_PROMPT_GD", 0);
        if (lastPrompt == 0) {
            lastPrompt = now;
            editor.putLong("LAST_PROMPT_GD", now);
        }
        // Once DISABLED_GD is set, launches are no longer counted and the prompt is never shown.
        if (!prefs.getBoolean("DISABLED_GD", false)) {
            int launches = prefs.getInt("LAUNCHES_GD", 0) + 1;
            // More than 5 launches and more than 5 days since the last prompt.
            if (launches > 5 && now > lastPrompt + 5 * 86400000) {
                // Example: on the sixth counted launch, six days after the stored time, both tests
                // pass.
                showPrompt = true;
            }
            editor.putInt("LAUNCHES_GD", launches);
        }
        if (showPrompt) {
            // These puts replace the launch count written above in the same editor, so the counter
            // and the timer both restart.
            editor.putInt("LAUNCHES_GD", 0)
                    .putLong("LAST_PROMPT_GD", System.currentTimeMillis());
            RatePrompt prompt = new RatePrompt();
            prompt.show(fragmentManager, null);
        }
        // One apply writes every change made in this call.
        editor.apply();
    }

    private static SharedPreferences getRatePrefs(Context context) {
        return context.getSharedPreferences("GD_LITE_RATER", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.frag_rate_it, container, false);
        view.findViewById(R.id.btn_rate_now).setOnClickListener(v -> {
            getRatePrefs(Objects.requireNonNull(getActivity())).edit().putBoolean("DISABLED_GD", true).apply();
            try {
                // Opens the store page for this app's package; DISABLED_GD was set first, so it
                // stays set even when no app can open the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
            } catch (ActivityNotFoundException e) {
                // no app here opens store links; the prompt still closes
            }
            dismiss();
        });
        // Later only closes; counting goes on from the reset made when the prompt was shown.
        view.findViewById(R.id.btn_rate_later).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_rate_never).setOnClickListener(v -> {
            getRatePrefs(Objects.requireNonNull(getActivity())).edit().putBoolean("DISABLED_GD", true).apply();
            dismiss();
        });
        return view;
    }
}
