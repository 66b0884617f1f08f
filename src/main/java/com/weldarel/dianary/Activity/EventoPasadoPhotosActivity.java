/*
 * Shows the photos attached to one past event: a caceria, an observacion or an otro evento, chosen
 * by whichever id extra is nonzero, checked in that order. onCreate reads the extras, sets the
 * inherited controller fields, builds an EventoPasadoPhotosRepository and a PhotosAdapter over it
 * in a three-column grid, and wires the add and save buttons. Adding a photo runs through
 * AddPhotoClickListener, the permission request and its result callback, and
 * SelectDocumentProviderDialog. A file handed to onDocumentResult is tagged with the event type
 * and id, saved as a temporary file, and the adapter is refreshed. The static accessors let the
 * listener and the repository read this activity's private state.
 */
package com.weldarel.dianary.Activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class EventoPasadoPhotosActivity extends BaseActivity implements DocumentResults {

	private static final String TAG = "EventoPasadoPhotosActivity";
	/**
	 * Request code sent with every permission request from this screen; onRequestPermissionsResult
	 * acts only on results carrying it.
	 */
	private static int CODIGO_PERMISOS = 333;
	private RecyclerView lvPhotos;

	private FileMobileTempDbHelper fileMobileTempDB;
	private FileMobileDbHelper fileMobileDB;

	private long caceriaId;
	private long observacionId;
	private long otroEventoId;
	private PhotosAdapter adapterEventPhotos;

	private ArrayList<PhotoFileMobile> photoFileMobiles;
	private FloatingActionButton addButton;
	private Button btnSave;
	private DetalleEventoPasadoJSON detalleEventoPasado;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evento_pasado_photos);

		// A missing extra reads as 0, which every later branch treats as not this kind of event;
		// when more than one id is nonzero, caceriaId wins, then observacionId.
		caceriaId = getIntent().getLongExtra("CACERIAID", 0L);
		observacionId = getIntent().getLongExtra("OBSERVACIONID", 0L);
		otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0L);
		detalleEventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_pasado");

		// These fields belong to BaseActivity; AddPhotoClickListener reads dataManager and the
		// repository reads controlador and dataManager, so they must be set before the listeners
		// and repository are created below.
		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		currentActivity = this;
		datosPerfilCazador = dataManager.recuperarPerfilCazador(this);

		// The title and caption follow the same id priority as the adapter and save logic below.
		if (caceriaId != 0) {
			setActionBarTitle(getString(R.string.EventoPasadoPhotosActivity_title_caceria));
			TextView txtCaption = findViewById(R.id.txt_evento_pasado_photos);
			txtCaption.setText(R.string.evento_pasado_photos_caceria);

		} else if (observacionId != 0) {
			setActionBarTitle(getString(R.string.EventoPasadoPhotosActivity_title_observacion));
			TextView txtCaption = findViewById(R.id.txt_evento_pasado_photos);
			txtCaption.setText(R.string.evento_pasado_photos_observacion);
		} else if (otroEventoId != 0) {
			setActionBarTitle(getString(R.string.EventoPasadoPhotosActivity_title_otro_evento));
			TextView txtCaption = findViewById(R.id.txt_evento_pasado_photos);
			txtCaption.setText(R.string.evento_pasado_photos_otro_evento);
		}

		// A launch with no nonzero id or with no event detail is reported to Crashlytics and the
		// screen is closed.
		if ((caceriaId == 0 && observacionId == 0 && otroEventoId == 0) || detalleEventoPasado == null) {
			FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId, otroEventoId o detalleEventoPasado"));
			finish();
		}

		fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
		fileMobileDB = FileMobileDbHelper.getInstance(this);

		lvPhotos = findViewById(R.id.lvPhotos);
		addButton = findViewById(R.id.fab_gallery);
		btnSave = findViewById(R.id.return_results_btn);

		// The repository constructor reads detalleEventoPasado to seed its multimedia ids, so it
		// must be built after the extras are read.
		EventoPasadoPhotosRepository repository = new EventoPasadoPhotosRepository(this);
		//Pantalla evento pasado
		if (caceriaId != 0) {
			// Each branch passes the same type code (1, 4 or 3) and event id that onDocumentResult
			// uses when saving and the repository uses when loading, so the adapter, the saved
			// rows and the query stay matched.
			adapterEventPhotos = new PhotosAdapter(this, repository, true, 1L, caceriaId, 0L, 0L);
		} else if (observacionId != 0) {
			adapterEventPhotos = new PhotosAdapter(this, repository, true, 4L, observacionId, 0L, 0L);
		} else if (otroEventoId != 0) {
			adapterEventPhotos = new PhotosAdapter(this, repository, true, 3L, otroEventoId, 0L, 0L);
		}
		// Three columns, scrolling vertically.
		CustomStraggeredGridLayoutManager layoutManager = new CustomStraggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		lvPhotos.setLayoutManager(layoutManager);
		lvPhotos.setAdapter(adapterEventPhotos);

		addButton.setOnClickListener(new AddPhotoClickListener(this));
		btnSave.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is handed to DocumentPickHelper with this activity as the DocumentResults
		// receiver.
		DocumentPickHelper.onResult(requestCode, resultCode, data, this);
	}

	// Accessors used by the helper classes of this screen
	public static DetalleEventoPasadoJSON getDetalleEventoPasado(EventoPasadoPhotosActivity activity) {
		return activity.detalleEventoPasado;
	}

	public static FileMobileDbHelper getFileMobileDB(EventoPasadoPhotosActivity activity) {
		return activity.fileMobileDB;
	}

	public static PhotosAdapter getAdapterEventPhotos(EventoPasadoPhotosActivity activity) {
		return activity.adapterEventPhotos;
	}

	public static FileMobileTempDbHelper getFileMobileTempDB(EventoPasadoPhotosActivity activity) {
		return activity.fileMobileTempDB;
	}

	public static long getCaceriaId(EventoPasadoPhotosActivity activity) {
		return activity.caceriaId;
	}

	public static long getObservacionId(EventoPasadoPhotosActivity activity) {
		return activity.observacionId;
	}

	public static long getOtroEventoId(EventoPasadoPhotosActivity activity) {
		return activity.otroEventoId;
	}

	/**
	 * Static entry point so AddPhotoClickListener can start the private permission request.
	 */
	public static void requestMediaPermissions(EventoPasadoPhotosActivity activity) {
		activity.requestPermissionsAndShowDialog();
	}

	/**
	 * The permission set depends on the platform level: Android 14 and up asks for partial or full
	 * image access plus camera, 13 asks for images plus camera, and older releases ask for external storage
	 * plus camera.
	 */
	private void requestPermissionsAndShowDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_VISUAL_USER_SELECTED, READ_MEDIA_IMAGES, CAMERA}, CODIGO_PERMISOS);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ActivityCompat.requestPermissions(this, new String[]{READ_MEDIA_IMAGES, CAMERA}, CODIGO_PERMISOS);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, CAMERA}, CODIGO_PERMISOS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results for any other request code only reach the superclass.
		if (requestCode == CODIGO_PERMISOS) {
			// The picker opens only if every requested permission was granted, or on Android 14 and
			// up if access to selected photos was granted; otherwise the warning is shown instead.
			if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
					&& ActivityCompat.checkSelfPermission(this, READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED)) {
				new SelectDocumentProviderDialog(this).show();
			} else {
				Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The owner-typed overloads are empty on this screen; only the overload without an owner
	 * stores files.
	 */
	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto owner) {
	}

	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma owner) {
	}

	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador owner) {
	}

	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion owner) {
	}

	@Override
	public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        // Fetches the helper singleton again rather than using the field, and does nothing, not
        // even a refresh, if it returns null.
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        if (fileMobileTempDB != null) {
            // Tags the file with the event type code and id (caceriaId gives 1, observacionId 4,
            // otroEventoId 3) and zeroes the other links. The zero markerId matters because the
            // repository drops any temporary file with a nonzero markerId from the list.
            if (caceriaId != 0) {
                fileMobileTemp.setTipoEventoId(1L);
                fileMobileTemp.setEventoId(caceriaId);
                fileMobileTemp.setMarkerId(0L);
                fileMobileTemp.setCotoId(0L);
                fileMobileTemp.setTrofeoId(0L);
                fileMobileTemp.setMarcadorId(0L);
                fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
            } else if (observacionId != 0) {
                fileMobileTemp.setTipoEventoId(4L);
                fileMobileTemp.setEventoId(observacionId);
                fileMobileTemp.setMarkerId(0L);
                fileMobileTemp.setCotoId(0L);
                fileMobileTemp.setTrofeoId(0L);
                fileMobileTemp.setMarcadorId(0L);
                fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
            } else if (otroEventoId != 0) {
                fileMobileTemp.setTipoEventoId(3L);
                fileMobileTemp.setEventoId(otroEventoId);
                fileMobileTemp.setMarkerId(0L);
                fileMobileTemp.setCotoId(0L);
                fileMobileTemp.setTrofeoId(0L);
                fileMobileTemp.setMarcadorId(0L);
                fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
            }

            // Runs after any branch, so updateData is called even when no id is nonzero and
            // nothing was saved.
            adapterEventPhotos.updateData();
        }
	}
}
