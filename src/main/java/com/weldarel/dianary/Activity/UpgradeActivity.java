package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.workers.DianaryWorkerController;
import com.weldarel.dianary.Managers.workers.SyncAccountWorker;
import com.weldarel.dianary.R;

/**
 * After an upgrade that needs it (or when forced), cleans the local data and syncs the account
 * again from the server, then starts the app over from the splash screen. A failed sync leaves the
 * force flag set, so the next start comes back here.
 */
public class UpgradeActivity extends BaseActivity {

    private ProgressBar pbUpgrade;
    private Button btnReintentar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        pbUpgrade = findViewById(R.id.pb_upgrade);
        btnReintentar = findViewById(R.id.btn_upgrade_reintentar);
        btnReintentar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                sincronizar();
            }
        });
        sincronizar();
    }

    private void sincronizar() {
        dataManager.setForceCleanAndSyncAfterUpgrade(this, true);
        // Without a stored profile, or with one the account sync does not run for, there is no account to sync.
        if (perfilCazador == null || !DianaryWorkerController.checkSyncAccount(this, controlador, dataManager, perfilCazador)) {
            terminar();
            return;
        }
        btnReintentar.setVisibility(View.GONE);
        pbUpgrade.setProgress(0);
        OneTimeWorkRequest workRequest = SyncAccountWorker.getOneTimeWorkRequest(this, true);
        WorkManager workManager = WorkManager.getInstance(this);
        workManager.beginUniqueWork("SYNC_ACCOUNT_WORKER", ExistingWorkPolicy.REPLACE, workRequest).enqueue();
        workManager.getWorkInfoByIdLiveData(workRequest.getId()).observe(this, workInfo -> {
            if (workInfo == null) {
                return;
            }
            if (workInfo.getState() == WorkInfo.State.RUNNING) {
                pbUpgrade.setProgress(workInfo.getProgress().getInt("PROGRESS", 0));
            } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                terminar();
            } else if (workInfo.getState().isFinished()) {
                Toasty.error(this, R.string.error_sync_account_toast, Toast.LENGTH_LONG).show();
                btnReintentar.setVisibility(View.VISIBLE);
            }
        });
    }

    private void terminar() {
        dataManager.setRequiredCleanAndSyncAfterUpgrade(this, false);
        dataManager.setForceCleanAndSyncAfterUpgrade(this, false);
        GlobalCustomUtil.goToSplashActivity(this, false, false);
        finish();
    }
}
