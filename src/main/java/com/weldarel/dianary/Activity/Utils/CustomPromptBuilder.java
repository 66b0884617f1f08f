/*
 * Extends the tap-target prompt options so a prompt with a preference key is shown once per key.
 * After a prompt is created, the key is stored as true in the "preferences" shared preferences,
 * and later create calls for that key return null. Without a key, the prompt is created every
 * time.
 */
package com.weldarel.dianary.Activity.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import uk.co.samuelwall.materialtaptargetprompt.ActivityResourceFinder;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.ResourceFinder;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class CustomPromptBuilder extends PromptOptions<CustomPromptBuilder> {
    @Nullable
    private String key;

    public CustomPromptBuilder(@NonNull Activity activity) {
        this(new ActivityResourceFinder(activity));
    }

    public CustomPromptBuilder(@NonNull ResourceFinder resourceFinder) {
        super(resourceFinder);
    }

    @Nullable
    @Override
    public MaterialTapTargetPrompt create() {
        Context context = getResourceFinder().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);

        // A null return means the key was already recorded, so callers must allow for a missing
        // prompt.
        if (key != null && sharedPreferences.getBoolean(key, false))
            return null;

        MaterialTapTargetPrompt prompt = super.create();
        // The flag is written only after a prompt is really created, so a failed create does not
        // use up the key.
        if (prompt != null && key != null) {
            sharedPreferences.edit().putBoolean(key, true).apply();
        }

        return prompt;
    }

    @NonNull
    public CustomPromptBuilder setPreferenceKey(@Nullable String key) {
        this.key = key;

        return this;
    }

    public void show(View view) {
        // Scrolls the given view to the target's bottom coordinate, which is relative to the
        // target's parent, before the prompt appears.
        view.scrollTo(0, getTargetView().getBottom());

        super.show();
    }
}
