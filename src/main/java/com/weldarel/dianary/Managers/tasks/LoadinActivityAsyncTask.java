/*
 * Shows a loading dialog that can't be cancelled before a background step that only returns true,
 * and dismisses the dialog afterwards. Dialog work is skipped when the owning Activity is already
 * finishing.
 */
package com.weldarel.dianary.Managers.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.weldarel.dianary.R;

public class LoadinActivityAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = "LoadinActivityAsyncTask";
    private boolean FINISHED = false;
    private boolean SUCCESS = false;
    private Context context;
    /**
     * Public so callers can reach the dialog; it is null until onPreExecute creates it.
     */
    public ProgressDialog progressDialog;
    private LoadingActivityAsyncTaskInterface listener;
    private Activity activity;

    public LoadinActivityAsyncTask(Context context, LoadingActivityAsyncTaskInterface listener){
        super();
        this.context = context;
        this.listener = listener;
        // The Activity is kept only to skip dialog work once it is finishing; any other Context
        // gets no such check.
        if(context instanceof Activity){
            activity = (Activity) context;
        }else{activity=null;}
    }

    @Override
    public final Object doInBackground(Object... objects) {
        return true;
    }

    @Override
    public final void onPostExecute(Object s) {
        // Dismisses only a dialog that is showing, and not while the Activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            if(activity == null || !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();

        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither the back button nor a touch outside closes the dialog; only onPostExecute
        // dismisses it.
        progressDialog.setCancelable(false);
        if (progressDialog != null) {
            if(activity == null || !activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate();
        if (FINISHED) {
            listener.OnTaskCompleted(SUCCESS);
        }
    }
}
