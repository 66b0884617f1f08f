package com.weldarel.dianary.Activity.Utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * AlertDialog builder that starts with the given theme and title.
 */
public class DialogTitleHelper extends AlertDialog.Builder {

    public DialogTitleHelper(Context context, int themeResId, CharSequence title) {
        super(context, themeResId);
        setTitle(title);
    }
}
