/*
 * Static helpers that check a form value and restyle its input to match. A failing check paints
 * the field as an error and shows either a given error label or a Toasty warning, and a passing
 * check restores normal styling and hides the label. EditText checks share originalDrawable,
 * captured from the first EditText seen, so that success can put back a copy of that background.
 * TextInputLayout checks recolour the layout and its inner text instead, while spinner and
 * radio-group checks only mark failures. Each check returns whether the value passed.
 */
package com.weldarel.dianary.Activity.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

public class ValidationUtil {

    /**
     * One background shared across every EditText, captured from the first one validated; all
     * later successes restore a new copy of that background.
     */
    private static Drawable originalDrawable;

    /**
     * Replaces the background with a red colour resource and makes the text bold and dark red. The
     * previous background is kept only in originalDrawable.
     */
    public static void setStyleEditTextError(EditText view) {
        view.setBackgroundResource(R.color.red_card);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view.setTextColor(Color.parseColor("#7d0009"));
    }

    /**
     * Each call builds a new drawable from the shared constant state, so views never share one
     * mutable drawable instance. When no background was captured, or it has no constant state, the
     * white card colour is used instead.
     */
    public static void setStyleEditTextSuccessful(EditText view) {
        if (originalDrawable != null && originalDrawable.getConstantState() != null) {
            view.setBackground(originalDrawable.getConstantState().newDrawable(view.getResources()));
        } else {
            view.setBackgroundResource(R.color.card_white);
        }
        view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        view.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Colours the whole layout, not just its text field, so the error shows around the inner
     * EditText as well.
     */
    public static void setStyleAutocompleteError(TextInputLayout view) {
        view.setBackgroundColor(Color.parseColor("#ffe6e6"));
        view.getEditText().setTypeface(view.getTypeface(), Typeface.BOLD);
        view.getEditText().setTextColor(Color.parseColor("#7d0009"));
    }

    public static void setStyleAutocompleteSuccessful(TextInputLayout view) {
        view.setBackgroundColor(Color.TRANSPARENT);
        view.getEditText().setTypeface(view.getTypeface(), Typeface.NORMAL);
        view.getEditText().setTextColor(Color.parseColor("#000000"));
    }

    /**
     * isIncluded decides whether the minimum itself passes. With min 5, a value of 5 is valid when
     * isIncluded is true and invalid when it is false; 4 fails in both cases.
     */
    public static boolean isValidEditTextMinValueErrorMessage(float value, float min, boolean isIncluded, EditText editText, TextView textViewErrorMessage) {
        // The background is captured before any restyle. If it were taken afterwards, the red
        // error background could become the one restored on success.
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (isIncluded) {
            if (value < min) {
                setStyleEditTextError(editText);
                textViewErrorMessage.setVisibility(View.VISIBLE);
                return false;
            }
            setStyleEditTextSuccessful(editText);
            textViewErrorMessage.setVisibility(View.GONE);
            return true;
        }
        if (value <= min) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Integer version of the same rule, with the same inclusive or exclusive handling of min.
     */
    public static boolean isValidEditTextMinValueErrorMessage(int value, int min, boolean isIncluded, EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (isIncluded) {
            if (value < min) {
                setStyleEditTextError(editText);
                textViewErrorMessage.setVisibility(View.VISIBLE);
                return false;
            }
            setStyleEditTextSuccessful(editText);
            textViewErrorMessage.setVisibility(View.GONE);
            return true;
        }
        if (value <= min) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Rejects null, empty, whitespace-only and the exact text "0". A value like " 0" passes,
     * because it neither trims to empty nor equals "0".
     */
    public static boolean isValidEditTextValueErrorMessage(String value, EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (value == null) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        if (value.isEmpty() || "".equals(value) || value.trim().isEmpty() || "0".equals(value)) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Only zero fails; negative numbers pass.
     */
    public static boolean isValidEditTextValueErrorMessage(int value, EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (value == 0) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Only a value equal to zero fails, which includes -0.0f; any other float, even a tiny one,
     * passes.
     */
    public static boolean isValidEditTextValueErrorMessage(float value, EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (value == 0) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * The maximum is inclusive. With max 10, a value of 10 passes and 11 fails; there is no lower
     * bound.
     */
    public static boolean isValidEditTextValueErrorMessage(int value, int max, EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (value > max) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    public static boolean isValidEditTextValueErrorMessage(Date value, EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (value == null) {
            setStyleEditTextError(editText);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Applies the same String rules as the error-label version, but reports failure with a warning
     * toast. On success it only restores the style, because there is no label to hide.
     */
    public static boolean isValidEditTextValueToast(Context context, int messageId, int titleId, String value, EditText editText) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        if (value == null) {
            setStyleEditTextError(editText);
            Toasty.warning(context, messageId, titleId).show();
            return false;
        }
        if (value.isEmpty() || "".equals(value) || value.trim().isEmpty() || "0".equals(value)) {
            setStyleEditTextError(editText);
            Toasty.warning(context, messageId, titleId).show();
            return false;
        }
        setStyleEditTextSuccessful(editText);
        return true;
    }

    /**
     * Unlike the EditText String check, "0" is accepted here. No background is captured, because
     * these styles set a colour directly.
     */
    public static boolean isValidAutocompleteValueErrorMessage(String value, TextInputLayout textInputLayout, TextView textViewErrorMessage) {
        if (value == null) {
            setStyleAutocompleteError(textInputLayout);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        if (value.isEmpty() || "".equals(value) || value.trim().isEmpty()) {
            setStyleAutocompleteError(textInputLayout);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleAutocompleteSuccessful(textInputLayout);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Only null or exactly empty text fails; a whitespace-only value passes this check.
     */
    public static boolean isValidAutocompleteValueToast(Context context, int messageId, int titleId, String value, TextInputLayout textInputLayout) {
        if (value == null || "".equals(value)) {
            setStyleAutocompleteError(textInputLayout);
            Toasty.warning(context, messageId, titleId).show();
            return false;
        }
        setStyleAutocompleteSuccessful(textInputLayout);
        return true;
    }

    /**
     * A value of 0 counts as nothing selected. The spinner's first child is cast to TextView and
     * turned red and bold when present, and passing values leave its styling untouched.
     */
    public static boolean isValidSpinnerValueToast(Context context, int messageId, int titleId, long value, Spinner spinner) {
        if (value == 0) {
            TextView view = (TextView) spinner.getChildAt(0);
            if (view != null) {
                view.setTextColor(Color.RED);
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
            }
            Toasty.warning(context, messageId, titleId).show();
            return false;
        }
        return true;
    }

    public static boolean isValidSpinnerValue(long value, Spinner spinner) {
        if (value == 0) {
            TextView view = (TextView) spinner.getChildAt(0);
            if (view != null) {
                view.setTextColor(Color.RED);
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the flag unchanged and marks the spinner only when it is false.
     */
    public static boolean isValidSpinnerValue(boolean value, Spinner spinner) {
        if (!value) {
            TextView view = (TextView) spinner.getChildAt(0);
            if (view != null) {
                view.setTextColor(Color.RED);
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
            }
        }
        return value;
    }

    /**
     * RadioGroup reports -1 when no button is checked. The optional label is highlighted on
     * failure and is not reset when the check passes.
     */
    public static boolean isValidRadioGroupValueToast(Context context, int messageId, int titleId, RadioGroup radioGroup, TextView radioLabel) {
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            if (radioLabel != null) {
                radioLabel.setTextColor(Color.RED);
                radioLabel.setTypeface(radioLabel.getTypeface(), Typeface.BOLD);
            }
            Toasty.warning(context, messageId, titleId).show();
            return false;
        }
        return true;
    }

    /**
     * Both dates empty is valid, since the range is optional. If only one date is set, the missing
     * field is flagged. When both are set, equal dates pass, because only a From date after the To
     * date fails.
     */
    public static boolean isValidDatesValueErrorMessage(Date dateFrom, Date dateTo, EditText editTextFrom, EditText editTextTo, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editTextFrom.getBackground();
            originalDrawable = editTextTo.getBackground();
        }
        boolean isValid = true;
        if (dateFrom == null && dateTo == null) {
            setStyleEditTextSuccessful(editTextFrom);
            setStyleEditTextSuccessful(editTextTo);
            textViewErrorMessage.setVisibility(View.GONE);
            isValid = true;
        }
        if (dateFrom != null && dateTo == null) {
            setStyleEditTextError(editTextTo);
            setStyleEditTextSuccessful(editTextFrom);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            isValid = false;
        }
        if (dateFrom == null && dateTo != null) {
            setStyleEditTextError(editTextFrom);
            setStyleEditTextSuccessful(editTextTo);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            isValid = false;
        }
        // Both dates are present. Whatever the checks below do, the comparison after them restyles
        // both fields and sets the label, and only it decides isValid.
        if (dateFrom != null && dateTo != null) {
            java.util.Calendar cal = java.util.Calendar.getInstance(GlobalCustomUtil.getTimeZone());
            cal.setLenient(false);
            cal.setTime(dateFrom);
            try {
                cal.getTime();
            } catch (Exception e) {
                setStyleEditTextError(editTextFrom);
                textViewErrorMessage.setVisibility(View.VISIBLE);
            }
            cal.setTime(dateTo);
            try {
                cal.getTime();
            } catch (Exception e) {
                setStyleEditTextError(editTextTo);
                textViewErrorMessage.setVisibility(View.VISIBLE);
            }
            if (dateFrom.compareTo(dateTo) > 0) {
                setStyleEditTextError(editTextFrom);
                setStyleEditTextError(editTextTo);
                textViewErrorMessage.setVisibility(View.VISIBLE);
                isValid = false;
            } else {
                setStyleEditTextSuccessful(editTextFrom);
                setStyleEditTextSuccessful(editTextTo);
                textViewErrorMessage.setVisibility(View.GONE);
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Unconditionally clears the error look and hides the label; it always returns true.
     */
    public static boolean removeTextValueErrorStyles(EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        setStyleEditTextSuccessful(editText);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Unconditionally applies the error look and shows the label. It also returns true, so its
     * result does not signal failure.
     */
    public static boolean addTextValueErrorStyles(EditText editText, TextView textViewErrorMessage) {
        if (originalDrawable == null) {
            originalDrawable = editText.getBackground();
        }
        setStyleEditTextError(editText);
        textViewErrorMessage.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Also rejects the literal text "null" after trimming, so " null " fails just like an empty
     * value.
     */
    public static boolean isValidMandatoryAutocompleteValueErrorMessage(String value, TextInputLayout textInputLayout, TextView textViewErrorMessage) {
        if (value == null || value.isEmpty() || value.trim().equals("null") || value.trim().equals("")) {
            setStyleAutocompleteError(textInputLayout);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleAutocompleteSuccessful(textInputLayout);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

    /**
     * Only an id of 0 fails here; negative ids pass, unlike the error-label variant below.
     */
    public static boolean isValidMandatoryIdAutocompleteValueToast(Context context, int messageId, int titleId, long idValue, TextInputLayout textInputLayout) {
        if (idValue == 0) {
            setStyleAutocompleteError(textInputLayout);
            Toasty.warning(context, messageId, titleId).show();
            return false;
        }
        setStyleAutocompleteSuccessful(textInputLayout);
        return true;
    }

    /**
     * Treats zero and any negative id as no selection, for example -1.
     */
    public static boolean isValidMandatoryIdAutocompleteValueErrorMessage(long idValue, TextInputLayout textInputLayout, TextView textViewErrorMessage) {
        if (idValue == 0 || idValue < 0) {
            setStyleAutocompleteError(textInputLayout);
            textViewErrorMessage.setVisibility(View.VISIBLE);
            return false;
        }
        setStyleAutocompleteSuccessful(textInputLayout);
        textViewErrorMessage.setVisibility(View.GONE);
        return true;
    }

}
