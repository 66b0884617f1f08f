/*
 * Shows the crash screen used with CustomActivityOnCrash. onCreate reads the crash configuration
 * from the launching intent and finishes at once if there is none. The configuration decides three
 * things: whether the single main button restarts the app or closes it, whether the details button
 * appears, and which image is drawn. The details dialog and the clipboard copy both read the full
 * error text again from the same intent, so they depend on getIntent() still carrying the crash
 * extras.
 */
package com.weldarel.dianary.Activity.CustomErrors;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

public class CustomDefaultErrorActivity extends AppCompatActivity {

    private static final String TAG = "CustomDefaultErrorActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fall back to an AppCompat theme if the current theme lacks the AppCompat attributes
        TypedArray appTheme = obtainStyledAttributes(R.styleable.AppCompatTheme);
        // setTheme has to run before setContentView below; if it ran later, the layout would
        // already be inflated with the theme that lacks the attribute.
        if (!appTheme.hasValue(117)) {
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        }
        // The TypedArray is recycled as soon as the check is done, since it is only needed for
        // this one lookup.
        appTheme.recycle();

        setContentView(R.layout.customactivityoncrash_default_error_activity);

        final Button restartButton = (Button) findViewById(R.id.customactivityoncrash_error_activity_restart_button);

        // Without a config there is nothing to show
        final CaocConfig configFromIntent = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // finish() alone does not end onCreate, so the return keeps the code below from
        // dereferencing a null config.
        if (configFromIntent == null) {
            finish();
            return;
        }

        // Restarting needs both the show flag and a restart activity class. If either is missing,
        // the same button closes the app instead and keeps its text from the layout.
        if (configFromIntent.isShowRestartButton() && configFromIntent.getRestartActivityClass() != null) {
            restartButton.setText(R.string.customactivityoncrash_error_activity_restart_app);
            restartButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    CustomActivityOnCrash.restartApplication(CustomDefaultErrorActivity.this, configFromIntent);
                }
            });
        } else {
            restartButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    CustomActivityOnCrash.closeApplication(CustomDefaultErrorActivity.this, configFromIntent);
                }
            });
        }

        Button moreInfoButton = (Button) findViewById(R.id.customactivityoncrash_error_activity_more_info_button);
        if (configFromIntent.isShowErrorDetails()) {
            // The activity is held in a local so the nested dialog and button listeners can build
            // the dialog and copy the error through it.
            final CustomDefaultErrorActivity activity = this;
            moreInfoButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.customactivityoncrash_error_activity_error_details_title)
                            .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(activity, getIntent()))
                            .setPositiveButton(R.string.customactivityoncrash_error_activity_error_details_close, null)
                            .setNeutralButton(R.string.customactivityoncrash_error_activity_error_details_copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copyErrorFromActivity(activity);
                                }
                            })
                            .show();
                    // The message view only exists once show() has built the dialog, and the
                    // lookup is null-checked. The size 12 is in raw pixels, so it is not scaled by
                    // density or font settings.
                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
                    }
                }
            });
        } else {
            // GONE hides the button and also frees the space it took in the layout.
            moreInfoButton.setVisibility(View.GONE);
        }

        Integer errorDrawable = configFromIntent.getErrorDrawable();
        ImageView errorImageView = (ImageView) findViewById(R.id.customactivityoncrash_error_activity_image);
        // With no configured drawable, the layout's own image stays. The image view lookup is
        // null-checked as well.
        if (errorDrawable != null && errorImageView != null) {
            Resources resources = getResources();
            Resources.Theme theme = getTheme();
            errorImageView.setImageDrawable(ResourcesCompat.getDrawable(resources, errorDrawable, theme));
        }
    }

    /**
     * Static entry point so the dialog's copy button can reach the private copy method through the
     * captured activity.
     */
    public static void copyErrorFromActivity(CustomDefaultErrorActivity activity) {
        activity.copyErrorToClipboard();
    }

    /**
     * Copy the error log to the Clipboard
     */
    private void copyErrorToClipboard() {
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(
                    getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label),
                    errorInformation);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
