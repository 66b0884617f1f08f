/*
 * Shows the user's invitations to join the system and their counters (available, accepted, sent).
 * All of this comes from an InvitacionesUsuarioJSON passed in the launching intent under
 * "servicio_invitaciones_alta_sistema". The adapter is bound to the invitation list inside that
 * object. The floating button, built only when invitations are available at creation, opens
 * AddInvitacionAltaSistemaActivity with the same object. A successful result appends the returned
 * invitation, lowers the available count by one, raises the sent count by one and refreshes the
 * counter views.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.InvitacionesAltaSistemaAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.InvitacionJSON;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;

public class InvitacionesAltaSistemaActivity extends BaseActivity {

	private static String TAG = "InvitAltaSistActivity";

	// Archivos de extras
	public static final String INVITACION_EXTRA = "invitacion_nueva";

	// Para identificar las actividad que esta devolviendo el resultado
	public static final int ACTIVITY_ADD = 1;
	private DataManager dataManager;
	private PerfilCazador perfilCazador;

	private RecyclerView lvInvitaciones;

	private InvitacionesAltaSistemaAdapter adapter;

	private FloatingActionMenu actionMenu;

	/**
	 * The same list returned by invitacionesUsuario.getInvitaciones(), which the adapter is bound
	 * to.
	 */
	private ArrayList<InvitacionJSON> invitaciones;
	private InvitacionesUsuarioJSON invitacionesUsuario;
	private Button backBtn;

	private void floatingButtonMenu() {
		// Setup the button
		ImageView icon = new ImageView(this);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.invitacion_enviar));
		Log.d(TAG, "Creating menu button");

		final FloatingActionButton menuButton = new FloatingActionButton.Builder(this)
				.setContentView(icon)
				.build();

		// Set up the menu creator
		SubActionButton.Builder menuItemBuilder = new SubActionButton.Builder(this);


		// ANIMACIÓN DEL MENÚ
		actionMenu = new FloatingActionMenu.Builder(this)
				.setStartAngle(180)
				.setEndAngle(270)
				.setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
				.attachTo(menuButton)
				.build();

		this.dataManager = controlador.getDataManager();

		// Listener de las opciones del menú.
		menuButton.setOnClickListener(new CustomSafeClickListener() {

			@Override
			public void performClick(View v) {
				// Availability is checked again at click time; with none left, only a warning
				// toast appears.
				if (invitacionesUsuario.getDisponibles() > 0) {
					// The loading dialog is dismissed right after startActivityForResult returns,
					// if it is still showing and the activity is not finishing.
					Dialog progressDialog = CustomProgressDialog.show(InvitacionesAltaSistemaActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
					progressDialog.show();
					// Agregar Nueva Invitacion al Sistema (No amigo de Dianary)
					Intent intent = new Intent(InvitacionesAltaSistemaActivity.this, AddInvitacionAltaSistemaActivity.class);
					// Passes the same counters and invitations object to the add screen under the
					// key this activity reads.
					intent.putExtra("servicio_invitaciones_alta_sistema", invitacionesUsuario);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, ACTIVITY_ADD);

					if (progressDialog.isShowing() && !isFinishing()) {
						progressDialog.dismiss();
					}
				}
				else {
					Toast t = Toasty.warning(InvitacionesAltaSistemaActivity.this, R.string.toast_boton_enviar_invitacion_excedido, Toast.LENGTH_SHORT);
					t.show();
				}
			}
		});
	}

	// Populate estado de cuenta
	private void populateEstadoCuenta() {
		TextView txt_invitacion_disponible = (TextView) findViewById(R.id.txt_invitacion_disponible);
		TextView txt_invitacion_aceptadas = (TextView) findViewById(R.id.txt_invitacion_aceptadas);
		TextView txt_invitacion_enviadas = (TextView) findViewById(R.id.txt_invitacion_enviadas);

		// Rellenar el "estado de cuenta"
		txt_invitacion_disponible.setText(String.valueOf(invitacionesUsuario.getDisponibles()));
		txt_invitacion_aceptadas.setText(String.valueOf(invitacionesUsuario.getAceptadas()));
		txt_invitacion_enviadas.setText(String.valueOf(invitacionesUsuario.getEnviadas()));

		// Ocultar el layout de info
		LinearLayout infoLayout = (LinearLayout) findViewById(R.id.invitaciones_info_layout);
		TextView infoText = (TextView) findViewById(R.id.invitaciones_info_text);
		// The info layout is always hidden once the counters are filled.
		infoLayout.setVisibility(View.GONE);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_ADD:
				// Activity para agregar invitaciones al sistema (Amigos nuevos).
				if (resultCode == RESULT_OK) {
					// The new invitation returned by the add screen under INVITACION_EXTRA.
					InvitacionJSON addResultInvitacion = (InvitacionJSON) data.getSerializableExtra(InvitacionesAltaSistemaActivity.INVITACION_EXTRA);


					// Reloads the counters object from this activity's launching intent and takes
					// its list before appending.
					this.invitacionesUsuario = (InvitacionesUsuarioJSON) getIntent().getSerializableExtra("servicio_invitaciones_alta_sistema");
					this.invitaciones = this.invitacionesUsuario.getInvitaciones();

					// Agregar la invitación al resultado.
					invitaciones.add(addResultInvitacion);

					TextView txt_invitacion_disponible = (TextView) findViewById(R.id.txt_invitacion_disponible);
					TextView txt_invitacion_aceptadas = (TextView) findViewById(R.id.txt_invitacion_aceptadas);
					TextView txt_invitacion_enviadas = (TextView) findViewById(R.id.txt_invitacion_enviadas);

					// Actualizar contadores de invitaciones.
					invitacionesUsuario.setDisponibles(invitacionesUsuario.getDisponibles() - 1);
					invitacionesUsuario.setEnviadas(invitacionesUsuario.getEnviadas() + 1);
					txt_invitacion_disponible.setText(String.valueOf(invitacionesUsuario.getDisponibles()));
					txt_invitacion_aceptadas.setText(String.valueOf(invitacionesUsuario.getAceptadas()));
					txt_invitacion_enviadas.setText(String.valueOf(invitacionesUsuario.getEnviadas()));

					// The list has just gained an element, so the no-data image is hidden.
					if (invitaciones.size() > 0) {
						ImageView img_no_data = (ImageView) findViewById(R.id.lvImageInvitacion);
						img_no_data.setVisibility(View.GONE);
					}
					// The new invitation is the last element, so it is inserted at size - 1.
					adapter.notifyItemInserted(invitaciones.size() - 1);
				}
				break;
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.weldarel.dianary.R.layout.activity_invitacion_alta_sistema);
		setToolbarTitle(getString(R.string.cazador_menu_invitaciones));

		this.controlador = Controlador.getInstance();
		this.dataManager = controlador.getDataManager();

		currentActivity = this;

		this.perfilCazador = this.dataManager.recuperarPerfilCazador(this);

		this.lvInvitaciones = (RecyclerView) findViewById(R.id.lvInvitacion);


		// The launching intent must carry this extra; the code calls its methods directly with no
		// null check.
		this.invitacionesUsuario = (InvitacionesUsuarioJSON) getIntent().getSerializableExtra("servicio_invitaciones_alta_sistema");
		this.invitaciones = invitacionesUsuario.getInvitaciones();

		this.lvInvitaciones.setLayoutManager(new CustomLinearLayoutManager(this));
		// Bound to the same list object held by invitacionesUsuario, so appending to that list and
		// notifying shows the new row.
		this.adapter = new InvitacionesAltaSistemaAdapter(this, this.invitaciones);
		this.lvInvitaciones.setAdapter(this.adapter);

		populateEstadoCuenta();

		// No Data Inicial
		if (invitaciones.size() == 0) {
			ImageView img_no_data = (ImageView) findViewById(R.id.lvImageInvitacion);
			img_no_data.setVisibility(View.VISIBLE);
		}
		else {
			ImageView img_no_data = (ImageView) findViewById(R.id.lvImageInvitacion);
			img_no_data.setVisibility(View.GONE);
		}

		// With no invitations available at creation, no floating button is built at all.
		if (invitacionesUsuario.getDisponibles() > 0) {
			floatingButtonMenu();
		}

		backBtn = (Button) findViewById(R.id.back_btn);
		// The back button behaves like the system back action.
		backBtn.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				onBackPressed();
			}
		});
	}
}
