/*
 * Shows the tally screen for one caceriaId: a Tiros counter and four Piezas counters for Norte,
 * Oeste, Este and Sur. Values are loaded from the DataManager in onCreate and written back by
 * saveAndFinish, which also closes the activity. While the screen is open, the five CustomCounter
 * objects hold the live values; the int array is only the load and save buffer. A CompassAssistant
 * is started in onResume and stopped in onPause. Its smoothed headings rotate the compass view and
 * the direction layouts at most once a second. Delayed checks posted on the main-thread handler
 * raise a calibration dialog while the sensor reports that it needs calibration.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.weldarel.dianary.Activity.ARCore.sensor.CompassAssistant;
import com.weldarel.dianary.Activity.CustomViews.CustomCounter;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.R;
import com.redinput.compassview.CompassView;

/**
 * The activity is its own CompassAssistant listener; only the smoothed-heading callback does any
 * work, and the other three callbacks are empty.
 */
public class ContadoresActivity extends BaseActivity implements CompassAssistant.CompassAssistantListener {

    /**
     * Minimum gap in milliseconds between two handled smoothed headings; readings that arrive
     * sooner are dropped, not queued.
     */
    private final long MIN_TIEMPO_ENTRE_NEW_SMOOTHED_DEGREES_TO_NORTH = 1000;
    /**
     * Last heading in degrees, between 0 and 359.99, that was pushed to the compass view; it is
     * compared with each new heading to skip changes of 3.6 degrees or less.
     */
    private float lastOrientation = 0;
    /**
     * Wall-clock time in ms of the last handled smoothed heading; because it starts at 0, the
     * first reading always passes the throttle.
     */
    private long lastSmoothedDegreesToNorth = 0;
    private boolean waitingSmoothedDegreesToNorth = false;

    private LinearLayout lyTiros, lyOrientacion, lyImagen, lyNorte, lyOeste, lyEste, lySur;
    private LinearLayout lyTotal;
    private TextView txtTitleTiros, txtNumberTiros;
    private AppCompatImageButton imgBtnSubTiros, imgBtnAddTiros;
    private TextView txtTitleNorte, txtNumberNorte;
    private AppCompatImageButton imgBtnSubNorte, imgBtnAddNorte;
    private TextView txtTitleOeste, txtNumberOeste;
    private AppCompatImageButton imgBtnSubOeste, imgBtnAddOeste;
    private TextView txtTitleEste, txtNumberEste;
    private AppCompatImageButton imgBtnSubEste, imgBtnAddEste;
    private TextView txtTitleSur, txtNumberSur;
    private AppCompatImageButton imgBtnSubSur, imgBtnAddSur;

    private TextView txtTotal;
    private Button clearBtn;
    private Button backBtn;
    /**
     * Each CustomCounter is bound to one number TextView and that row's subtract button. The
     * Piezas counters also receive txtTotal while the Tiros counter receives null, which matches
     * txtTotal holding the sum of indexes 1 to 4 only.
     */
    private CustomCounter contadorTiros;
    private CustomCounter contadorPiezasNorte;
    private CustomCounter contadorPiezasOeste;
    private CustomCounter contadorPiezasEste;
    private CustomCounter contadorPiezasSur;

    /**
     * Created on the first calibration request and then reused, with its text, icon and header
     * colour updated, for every later accuracy change.
     */
    private CustomAlertDialog calibrationCompassDialog;
    /**
     * Main-looper handler that runs the delayed calibration checks on the UI thread; onDestroy
     * clears every callback still pending on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CompassAssistant compassAssistant;
    private CompassView compass;


    /**
     * Load/save buffer with index 0 for Tiros, 1 for Norte, 2 for Oeste, 3 for Este and 4 for Sur;
     * it is read in onCreate and filled again in saveAndFinish.
     */
    private int[] contadores;
    private long caceriaId;
    private DataManager dataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contadores);

        // If the extra is missing, the id is 0, and that same id is used for both loading and
        // persisting.
        caceriaId = getIntent().getLongExtra("CACERIAID",0);

        // aplicacion, actividad y perfilCazador son campos heredados de BaseActivity
        aplicacion = Controlador.getInstance();
        dataManager = aplicacion.getDataManager();
        actividad = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // One Vibrator instance is shared by all five counters.
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        lyTiros = findViewById(R.id.lyTiros);
        lyOrientacion = findViewById(R.id.lyOrientacion);
        lyImagen = findViewById(R.id.lyImagen);
        lyNorte = findViewById(R.id.lyNorte);
        lyOeste = findViewById(R.id.lyOeste);
        lyEste = findViewById(R.id.lyEste);
        lySur = findViewById(R.id.lySur);
        lyTotal = findViewById(R.id.lyTotal);

        //FRAGMENTO TIROS
        txtTitleTiros = (TextView) lyTiros.findViewById(R.id.txt_counter_title);
        // All five rows use the same child ids (txt_counter_title, txt_counter_number, btn_sub,
        // btn_add). Lookups therefore go through each row's own layout, because an activity-wide
        // findViewById would return only the first match.
        txtNumberTiros = (TextView) lyTiros.findViewById(R.id.txt_counter_number);
        imgBtnSubTiros = (AppCompatImageButton) lyTiros.findViewById(R.id.btn_sub);
        imgBtnAddTiros = (AppCompatImageButton) lyTiros.findViewById(R.id.btn_add);

        //FRAGMENTO NORTE
        txtTitleNorte = (TextView) lyNorte.findViewById(R.id.txt_counter_title);
        txtNumberNorte = (TextView) lyNorte.findViewById(R.id.txt_counter_number);
        imgBtnSubNorte = (AppCompatImageButton) lyNorte.findViewById(R.id.btn_sub);
        imgBtnAddNorte = (AppCompatImageButton) lyNorte.findViewById(R.id.btn_add);

        //FRAGMENTO OESTE
        txtTitleOeste = (TextView) lyOeste.findViewById(R.id.txt_counter_title);
        txtNumberOeste = (TextView) lyOeste.findViewById(R.id.txt_counter_number);
        imgBtnSubOeste = (AppCompatImageButton) lyOeste.findViewById(R.id.btn_sub);
        imgBtnAddOeste = (AppCompatImageButton) lyOeste.findViewById(R.id.btn_add);

        //FRAGMENTO ESTE
        txtTitleEste = (TextView) lyEste.findViewById(R.id.txt_counter_title);
        txtNumberEste = (TextView) lyEste.findViewById(R.id.txt_counter_number);
        imgBtnSubEste = (AppCompatImageButton) lyEste.findViewById(R.id.btn_sub);
        imgBtnAddEste = (AppCompatImageButton) lyEste.findViewById(R.id.btn_add);

        //FRAGMENTO SUR
        txtTitleSur = (TextView) lySur.findViewById(R.id.txt_counter_title);
        txtNumberSur = (TextView) lySur.findViewById(R.id.txt_counter_number);
        imgBtnSubSur = (AppCompatImageButton) lySur.findViewById(R.id.btn_sub);
        imgBtnAddSur = (AppCompatImageButton) lySur.findViewById(R.id.btn_add);


        // The assignment inside the condition lets the code cope with a layout that has no compass
        // view; the heading callback also checks compass for null before using it.
        if ((compass = (CompassView) findViewById(R.id.compass)) != null){

            // The compass view is only shown on devices that report a compass sensor feature; the
            // CompassAssistant in onResume is created and started either way.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
                // The view starts at lastOrientation, which is 0, until the first heading that
                // moves more than 3.6 degrees away from it.
                compass.setDegrees(lastOrientation);
                compass.setBackgroundColor(Color.BLACK);
                compass.setLineColor(Color.WHITE);
                compass.setMarkerColor(Color.RED);
                compass.setTextColor(Color.WHITE);
                compass.setShowMarker(true);
                compass.setTextSize(40);
                compass.setRangeDegrees(180);
                compass.setElevation(10f);
                compass.setVisibility(View.VISIBLE);
            }else{
                compass.setVisibility(View.GONE);
            }
        }


        clearBtn = (Button) findViewById(R.id.clear_btn);
        backBtn = (Button) findViewById(R.id.back_btn);
        txtTotal = (TextView) findViewById(R.id.txt_counter_total);

        dataManager = Controlador.getInstance().getDataManager();

        // This can return null when nothing is stored for the id, in which case five zeros are
        // used. A returned array must hold at least five entries, because indexes 0 to 4 are read
        // below.
        this.contadores = dataManager.recuperarContadoresCaceria(this,caceriaId);

        if (this.contadores == null) {
            this.contadores = new int[5];
            for (int i = 0; i < contadores.length; i++)
                contadores[i] = 0;
        }

        // Each counter is seeded in one of two ways. A stored 0 goes through setCounter(0,true),
        // the same form resetCounters uses. Any other stored value goes through
        // setCounter(value,false), the form that the add and subtract steps use with 1 and -1.
        if (this.contadores[0]==0)
            contadorTiros = new CustomCounter(this, txtNumberTiros, imgBtnSubTiros, null, vibrator).setCounter(0,true);
        else
            contadorTiros = new CustomCounter(this, txtNumberTiros, imgBtnSubTiros, null, vibrator).setCounter(contadores[0],false);

        if (this.contadores[1]==0)
            contadorPiezasNorte = new CustomCounter(this, txtNumberNorte, imgBtnSubNorte, txtTotal, vibrator).setCounter(0,true);
        else {
            contadorPiezasNorte = new CustomCounter(this, txtNumberNorte, imgBtnSubNorte, txtTotal, vibrator).setCounter(contadores[1],false);
        }

        if (this.contadores[2]==0)
            contadorPiezasOeste = new CustomCounter(this, txtNumberOeste, imgBtnSubOeste, txtTotal, vibrator).setCounter(0,true);
        else {
            contadorPiezasOeste = new CustomCounter(this, txtNumberOeste, imgBtnSubOeste, txtTotal, vibrator).setCounter(contadores[2],false);
        }

        if (this.contadores[3]==0)
            contadorPiezasEste = new CustomCounter(this, txtNumberEste, imgBtnSubEste, txtTotal, vibrator).setCounter(0,true);
        else {
            contadorPiezasEste = new CustomCounter(this, txtNumberEste, imgBtnSubEste, txtTotal, vibrator).setCounter(contadores[3],false);
        }

        if (this.contadores[4]==0)
            contadorPiezasSur = new CustomCounter(this, txtNumberSur, imgBtnSubSur, txtTotal, vibrator).setCounter(0,true);
        else{
            contadorPiezasSur = new CustomCounter(this, txtNumberSur, imgBtnSubSur, txtTotal, vibrator).setCounter(contadores[4],false);
        }

        // Listener codes pair subtract and add per row: 0/3 for Tiros, 4/5 for Norte, 6/7 for
        // Oeste, 8/9 for Este and 10/11 for Sur. The clear button gets 1 and the back button gets
        // 2.
        txtTitleTiros.setText(getResources().getString(R.string.contadores_activity_tiros));
        imgBtnSubTiros.setOnClickListener(new ContadoresClickListener(this, 0));
        imgBtnAddTiros.setOnClickListener(new ContadoresClickListener(this, 3));

        txtTitleNorte.setText(getResources().getString(R.string.contadores_activity_norte));
        imgBtnSubNorte.setOnClickListener(new ContadoresClickListener(this, 4));
        imgBtnAddNorte.setOnClickListener(new ContadoresClickListener(this, 5));

        txtTitleOeste.setText(getResources().getString(R.string.contadores_activity_oeste));
        imgBtnSubOeste.setOnClickListener(new ContadoresClickListener(this, 6));
        imgBtnAddOeste.setOnClickListener(new ContadoresClickListener(this, 7));

        txtTitleEste.setText(getResources().getString(R.string.contadores_activity_este));
        imgBtnSubEste.setOnClickListener(new ContadoresClickListener(this, 8));
        imgBtnAddEste.setOnClickListener(new ContadoresClickListener(this, 9));

        txtTitleSur.setText(getResources().getString(R.string.contadores_activity_sur));
        imgBtnSubSur.setOnClickListener(new ContadoresClickListener(this, 10));
        imgBtnAddSur.setOnClickListener(new ContadoresClickListener(this, 11));

        // The initial total is computed here from the stored array, using indexes 1 to 4 only. For
        // example, {5,2,0,1,3} shows 6, because Tiros is left out.
        txtTotal.setText(String.valueOf(contadores[1]+contadores[2]+contadores[3]+contadores[4]));

        clearBtn.setOnClickListener(new ContadoresClickListener(this, 1));
        backBtn.setOnClickListener(new ContadoresClickListener(this, 2));
    }

    /**
     * These public static wrappers let outside code that holds the activity trigger its private
     * actions; each one forwards its View to the instance method of the same name.
     */
    public static void addNorte(ContadoresActivity cl,View v){cl.addNorte(v);}
    private void addNorte(View view) {
        // Steps the Norte counter by 1 with the (1,false) form; this method does not write
        // txtTotal itself.
        contadorPiezasNorte.setCounter(1,false);
    }

    public static void resetCounters(ContadoresActivity cl,View v){cl.resetCounters(v);}
    /**
     * Clears all five counters with the (0,true) form and writes 0 to txtTotal directly; nothing
     * is persisted until saveAndFinish runs.
     */
    private void resetCounters(View view) {
        contadorTiros.setCounter(0,true);
        contadorPiezasNorte.setCounter(0,true);
        contadorPiezasOeste.setCounter(0,true);
        contadorPiezasEste.setCounter(0,true);
        contadorPiezasSur.setCounter(0,true);
        txtTotal.setText(String.valueOf(0));
    }

    public static void saveAndFinish(ContadoresActivity cl,View v){cl.saveAndFinish(v);}
    /**
     * Copies the live counter values back into the buffer in index order, persists the buffer
     * under caceriaId, and then closes the activity. finish is called whether or not the buffer
     * was saved.
     */
    private void saveAndFinish(View view) {
        if(contadores!=null){
            contadores[0] = contadorTiros.getCounter();
            contadores[1] = contadorPiezasNorte.getCounter();
            contadores[2] = contadorPiezasOeste.getCounter();
            contadores[3] = contadorPiezasEste.getCounter();
            contadores[4] = contadorPiezasSur.getCounter();
            dataManager.persistirContadoresCaceria(this, caceriaId,this.contadores);
        }
        finish();
    }

    public static void subtractTiros(ContadoresActivity cl,View v){cl.subtractTiros(v);}
    private void subtractTiros(View view) {
        // No lower bound is checked in this class; the -1 step is passed straight to the counter.
        contadorTiros.setCounter(-1,false);
    }

    public static void addTiros(ContadoresActivity cl,View v){cl.addTiros(v);}
    private void addTiros(View view) {
        contadorTiros.setCounter(1,false);
    }

    public static void subtractNorte(ContadoresActivity cl,View v){cl.subtractNorte(v);}
    private void subtractNorte(View view) {
        contadorPiezasNorte.setCounter(-1,false);
    }


    public static void addOeste(ContadoresActivity cl,View v){cl.addOeste(v);}
    private void addOeste(View view) {
        contadorPiezasOeste.setCounter(1,false);
    }

    public static void subtractOeste(ContadoresActivity cl,View v){cl.subtractOeste(v);}
    private void subtractOeste(View view) {
        contadorPiezasOeste.setCounter(-1,false);
    }


    public static void addEste(ContadoresActivity cl,View v){cl.addEste(v);}
    private void addEste(View view) {
        contadorPiezasEste.setCounter(1,false);
    }

    public static void subtractEste(ContadoresActivity cl,View v){cl.subtractEste(v);}
    private void subtractEste(View view) {
        contadorPiezasEste.setCounter(-1,false);
    }


    public static void addSur(ContadoresActivity cl,View v){cl.addSur(v);}
    private void addSur(View view) {
        contadorPiezasSur.setCounter(1,false);
    }

    public static void subtractSur(ContadoresActivity cl,View v){cl.subtractSur(v);}
    private void subtractSur(View view) {
        contadorPiezasSur.setCounter(-1,false);
    }

    /**
     * Public entry point to calibrateCompass; the delayed runnables in this class call it again to
     * refresh the dialog.
     */
    public static void recalibrateCompass(ContadoresActivity cl, int accuracy, boolean autoDismiss ){cl.calibrateCompass( accuracy,autoDismiss);}
    /**
     * Builds the calibration dialog once; later calls update its text, icon and header colour
     * for the new accuracy level and show it again if hidden. Any accuracy other than HIGH,
     * MEDIUM or LOW falls into the unreliable/no-contact message.
     */
    private void calibrateCompass(int accuracy, boolean autoDismiss) {

        if (calibrationCompassDialog == null) {

            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_high_accuracy_txt), R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, false, true);
            else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_medium_accuracy_txt), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, true);
            else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW)
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_low_accuracy_txt), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, true);
            else
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_unreliable_or_no_contact_accuracy_txt), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, true);


            // With both flags off, back presses and outside taps do nothing, so the dialog closes
            // only through its accept button or through the delayed checks below.
            calibrationCompassDialog.setCancelable(false);
            calibrationCompassDialog.setCanceledOnTouchOutside(false);

            // Showing a dialog while the activity is finishing would attach a window to an
            // activity that is going away, so the dialog is skipped in that case.
            if (!isFinishing()) {
                calibrationCompassDialog.show();
            }

        } else {
            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_high_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.check_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_MAIN);
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_medium_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.exclamation_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_WARNING);
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_low_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.exclamation_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_WARNING);
            } else {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_unreliable_or_no_contact_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.exclamation_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_WARNING);
            }
            // A dialog that is already visible is updated in place, so only one window exists; it
            // is shown again only if it was dismissed in the meantime.
            if (!calibrationCompassDialog.isShowing() && !isFinishing()) {
                calibrationCompassDialog.show();
            }
        }

        // The listener is set on every call and replaces the previous one. The nested checks
        // dismiss the dialog only if it is still showing and the activity is not finishing.
        calibrationCompassDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (calibrationCompassDialog != null)
                    if (calibrationCompassDialog.isShowing())
                        if (!isFinishing())
                            calibrationCompassDialog.dismiss();
            }
        });

        // Checks again 3 seconds later while the dialog is visible. If calibration is still
        // required, it re-enters with the current accuracy, which posts another check, so the loop
        // repeats every 3 s. The loop ends when calibration is no longer required or the assistant
        // is null (the dialog is dismissed), when the dialog is closed, or when the activity is
        // finishing.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (calibrationCompassDialog != null)
                    if (calibrationCompassDialog.isShowing())
                        if (!isFinishing())
                            if (compassAssistant!=null){
                                if (compassAssistant.calibrationRequired()){
                                    recalibrateCompass(ContadoresActivity.this, compassAssistant.getCurrentAccuracy(),false);
                                }else {
                                    calibrationCompassDialog.dismiss();
                                }
                            }else {
                                calibrationCompassDialog.dismiss();
                            }
            }
        };
        mainHandler.postDelayed(r, 3000);
    }

    /**
     * Static accessors for the dialog and the assistant. Either can be null: the dialog before the
     * first calibration request, and the assistant before the first onResume.
     */
    public static CustomAlertDialog getCalibrationCompassDialog(ContadoresActivity cl) {
        return cl.calibrationCompassDialog;
    }

    public static CompassAssistant getCompassAssistant(ContadoresActivity cl) {
        return cl.compassAssistant;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The assistant is created once and kept across pause and resume; registering the listener
        // and starting happen on every resume.
        if (compassAssistant==null)
            compassAssistant = new CompassAssistant(this);

        if (compassAssistant != null){
            compassAssistant.addListener(this);
            compassAssistant.start();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (compassAssistant!=null){
                        if (compassAssistant.calibrationRequired()){
                            recalibrateCompass(ContadoresActivity.this, compassAssistant.getCurrentAccuracy(),true);
                        }
                    }
                }
            };
            // One calibration check runs 10 seconds after each resume. It opens or refreshes the
            // dialog only if the sensor still requires calibration at that moment.
            mainHandler.postDelayed(r, 10000);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stops sensor updates while the screen is paused; delayed checks that were already posted
        // stay queued on the handler.
        if (compassAssistant != null)
            compassAssistant.stop();
    }

    @Override
    public void onDestroy() {
        // Removes every pending delayed check so that none of them runs against the dialog or the
        // assistant after the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onCompassStarted() {}

    @Override
    public void onNewSmoothedDegreesToNorth(float mDegrees) {

        // Throttle: a reading is handled only if at least 1000 ms have passed since the last
        // handled one. For example, readings arriving 400 ms and 1100 ms after a handled one lead
        // to only the 1100 ms reading being applied. A clock that moves backwards gives a negative
        // gap, so readings are skipped until time passes the stored value.
        long timestampActual = com.google.firebase.crashlytics.internal.common.SharedHelpers.currentTimeMillis();
        if ( (timestampActual - lastSmoothedDegreesToNorth) >= MIN_TIEMPO_ENTRE_NEW_SMOOTHED_DEGREES_TO_NORTH ){

            // Maps the heading onto the compass view's scale. A positive 90 becomes 270, a
            // negative -45 becomes 45, and 0 stays 0.
            float orientation = 0f;
            if (mDegrees>0) orientation = 360f - mDegrees;
            else orientation = -mDegrees;

            // Results outside 0 to 359.99 are not shown. For example, an input of 0.005 gives
            // 359.995 and is skipped, and so is any input beyond a full turn in either direction.
            if (orientation >= 0 && orientation <= 359.99) {
                // Changes of 3.6 degrees or less leave the view unchanged, so 100 to 103 is
                // skipped and 100 to 104 updates. Across north, 359 to 1 differs by 358 and
                // therefore updates.
                if (Math.abs(lastOrientation - orientation) > 3.6) {
                    lastOrientation = orientation;
                    if (compass != null)
                        compass.setDegrees(orientation);
                }
            }

            if (lyOrientacion != null && lyImagen != null) {
                // The container turns by mDegrees, while the four direction rows and lyImagen turn
                // by -mDegrees. For a heading of 30, the container is rotated 30 and each of those
                // layouts -30.
                lyOrientacion.setRotation(mDegrees);
                lyNorte.setRotation(-mDegrees);
                lyEste.setRotation(-mDegrees);
                lyOeste.setRotation(-mDegrees);
                lySur.setRotation(-mDegrees);
                lyImagen.setRotation(-mDegrees);
            }

            // The timestamp is stored only when a reading is handled, so the 1000 ms gap is
            // counted from the last applied reading, not the last received one.
            lastSmoothedDegreesToNorth = timestampActual;
        }
    }

    /**
     * Raw headings are ignored; only the smoothed callback updates the compass view and the
     * layouts.
     */
    @Override
    public void onNewDegreesToNorth(float mDegrees) {}

    @Override
    public void onCompassStopped() {}
}
