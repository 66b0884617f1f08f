/*
 * Lets the user keep the list of friends who took part in one event, picked by whichever of three
 * ids arrives in the launching intent: hunt, then observation, then other event, checked in that
 * order. On creation it calls the persons-of-event store with friend id 0 for that event. It then
 * builds the shown list by matching the event's stored rows against the cached friend list and
 * copying each row's role id, name and role onto the matching friend. The floating button opens
 * AddPersonaEventoActivity for a result, and onActivityResult appends the returned friend.
 * deletePersona removes a friend from both the store and the list, and each change to the list
 * switches between the people layout and the no-data message.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.AddedPersonaEventoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class ConQuienEventoActivity extends BaseActivity
{

	private final String TAG = "ConQuienEventoActivity";

	/**
	 * Extra keys read from the add-person result in onActivityResult: friend id, role id, name and
	 * role text.
	 */
	public static final String ACTIVITY_ADD_AMIGO_ID = "addAmigoId";
	public static final String ACTIVITY_ADD_ROL_ID = "addRolId";
	public static final String ACTIVITY_ADD_NOMBRE = "addNombre";
	public static final String ACTIVITY_ADD_ROL = "addRol";
	/**
	 * Request code for the add-person screen; onActivityResult hands any other request code to
	 * DocumentPickHelper.
	 */
	public static final int ACTIVITY_ADD = 1;

	private FloatingActionMenu actionMenu;
	/**
	 * Friends shown by the adapter, which receives this list at creation; each change made to it
	 * here is followed by a notifyItem call for the changed position.
	 */
	private ArrayList<AmigoCazador> listAmigosFiltrados;
	/**
	 * Stored rows for the current event, loaded in getListAmigosFiltrados and searched by
	 * checkAmigoIdInDB.
	 */
	private ArrayList<PersonaEvento> personas;
	/**
	 * Last friend list fetched from the data manager; it is refetched on each lookup rather than
	 * reused.
	 */
	private List<AmigoCazador> listAmigosCacheados;
	private PersonasEventoDbHelper personasDb;

	private AddedPersonaEventoAdapter adapter;
	private RecyclerView lvPersonas;
	/**
	 * Every branch in this class uses only the first non-zero id among hunt, observation and other
	 * event.
	 */
	private long caceriaId;
	private long observacionId;
	private long otroEventoId;

	//OVERRIDDEN METHODS
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persona_evento);

		//Si tenemos Id de Caceria
		caceriaId = getIntent().getLongExtra("CACERIAID", 0L);
		// A missing extra reads as 0, which every check here treats as "not this kind of event".
		observacionId = getIntent().getLongExtra("OBSERVACIONID", 0L);
		otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0L);

		if (caceriaId == 0 && observacionId == 0 && otroEventoId == 0)
		{
			// With no event id there is nothing to list, so the error is reported to Crashlytics
			// and the activity is asked to finish.
			FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId, observacionId y otroEventoId"));
			finish();
		}

		// Sets up n before getListAmigosFiltrados and getAmigosSinFiltrarByEntityId read the
		// friend list through it. personasDb, assigned next, must likewise exist before the
		// removal calls and the row lookup below.
		ObjectInstantization();

		//Instancia la BD
		personasDb = PersonasEventoDbHelper.getInstance(this);

		//Mensaje para saber que hacer
		if (caceriaId != 0)
		{
			//Hard remove the data for this Evento
			personasDb.removePersonaEvento(this, 1L, caceriaId, 0);
			((TextView) findViewById(R.id.no_data_con_quien_evento_texto_no_data_title)).setText(R.string.no_data_con_quien_caceria_texto_no_data);
		}
		else if (observacionId != 0)
		{
			//Hard remove the data for this Evento
			personasDb.removePersonaEvento(this, 4L, observacionId, 0);
			((TextView) findViewById(R.id.no_data_con_quien_evento_texto_no_data_title)).setText(R.string.no_data_con_quien_observacion_texto_no_data);
		}
		else if (otroEventoId != 0)
		{
			//Hard remove the data for this Evento
			personasDb.removePersonaEvento(this, 3L, otroEventoId, 0);
			((TextView) findViewById(R.id.no_data_con_quien_evento_texto_no_data_title)).setText(R.string.no_data_con_quien_otro_evento_texto_no_data);
		}

		//Return results to the parent activity
		findViewById(R.id.return_results_btn).setOnClickListener(new CustomSafeClickListener()
		{
			@Override
			public void performClick(View v)
			{
				// The return button behaves like the system back button.
				onBackPressed();
			}
		});

		//Obtener los amigos con el estado de "filtrado"
		getListAmigosFiltrados();

		lvPersonas = findViewById(R.id.lvPersonasEvento);

		lvPersonas.setLayoutManager(new CustomLinearLayoutManager(this));

		// The adapter is handed the list built just above, so getListAmigosFiltrados has to run
		// first.
		adapter = new AddedPersonaEventoAdapter(this, listAmigosFiltrados);
		lvPersonas.setAdapter(adapter);

		// The initial empty-state decision is based on the filtered friend list, not on the
		// event's stored rows. Rows whose friend is no longer in the cached friends therefore
		// do not count as "has data".
		if (listAmigosFiltrados == null || listAmigosFiltrados.isEmpty())
		{
			ScrollView sv = findViewById(R.id.lvPersonasNo);
			sv.setVisibility(View.VISIBLE);
			LinearLayout ll = findViewById(R.id.lvPersonasSi);
			ll.setVisibility(View.GONE);
			LinearLayout ll1 = findViewById(R.id.persona_evento_info_layout);
			ll1.setVisibility(View.VISIBLE);
		}
		else
		{
			ScrollView sv = findViewById(R.id.lvPersonasNo);
			sv.setVisibility(View.GONE);
			LinearLayout ll = findViewById(R.id.lvPersonasSi);
			ll.setVisibility(View.VISIBLE);
			LinearLayout ll1 = findViewById(R.id.persona_evento_info_layout);
			ll1.setVisibility(View.GONE);
		}

		// The ids are passed as finals so the button's click listener can choose which one to
		// forward.
		floatingButtonMenu(caceriaId, observacionId, otroEventoId);

	}//onCreate

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode)
		{
			case ACTIVITY_ADD:
				// A cancelled or failed pick changes nothing.
				if (resultCode == RESULT_OK)
				{
					// Only the friend id is used to find the object. Role id, name and role come
					// from the returned extras and overwrite whatever the cached friend held.
					long id = intent.getLongExtra(ACTIVITY_ADD_AMIGO_ID, 0);
					long rolId = intent.getLongExtra(ACTIVITY_ADD_ROL_ID, 0);
					String nombre = intent.getStringExtra(ACTIVITY_ADD_NOMBRE);
					String rol = intent.getStringExtra(ACTIVITY_ADD_ROL);
					// Null when the id is not in the freshly loaded friend list, and then nothing
					// is added.
					AmigoCazador amigoCazador = getAmigosSinFiltrarByEntityId(id);
					if (amigoCazador != null)
					{
						amigoCazador.setRolId(rolId);
						amigoCazador.setNombre(nombre);
						amigoCazador.setRol(rol);
						// Appended at the end, so the new row's position is size() - 1. For
						// example, adding a third friend inserts at index 2.
						listAmigosFiltrados.add(amigoCazador);

						if (listAmigosFiltrados.size() > 0)
						{
							ScrollView sv = findViewById(R.id.lvPersonasNo);
							sv.setVisibility(View.GONE);
							LinearLayout ll = findViewById(R.id.lvPersonasSi);
							ll.setVisibility(View.VISIBLE);
							LinearLayout ll1 = findViewById(R.id.persona_evento_info_layout);
							ll1.setVisibility(View.GONE);
						}
						adapter.notifyItemInserted(listAmigosFiltrados.size() - 1);
					}
				}
				break;
			default:
				// Request codes other than ACTIVITY_ADD are handled by DocumentPickHelper.
				DocumentPickHelper.onResult(requestCode, resultCode, intent, this);
				break;
		}
	}

	//CUSTOM METHODS
	/**
	 * Elimina el Objeto de Amigo, segun la Caceria (Registro) en la que se encuentre
	 */
	public void deletePersona(long amigoCazadorId)
	{
		// pos is -1 when the friend is not shown, and then nothing is removed from the store
		// either.
		int pos = getPositionByEntityId(amigoCazadorId);
		if (pos > -1)
		{
			//Eliminar el objeto de la BD
			if (caceriaId != 0)
			{
				// Uses the same event-kind precedence and type codes as onCreate, but with the
				// real friend id instead of 0.
				personasDb.removePersonaEvento(this, 1L, caceriaId, amigoCazadorId);
			}
			else if (observacionId != 0)
			{
				personasDb.removePersonaEvento(this, 4L, observacionId, amigoCazadorId);
			}
			else if (otroEventoId != 0)
			{
				personasDb.removePersonaEvento(this, 3L, otroEventoId, amigoCazadorId);
			}

			//Eliminar el objeto de la List
			listAmigosFiltrados.remove(pos);

			//Avisar al Adapter que ha cambiado el Dataset
			adapter.notifyItemRemoved(pos);

			// When the last row goes, the list area is hidden and the no-data message fades in
			// over 3 seconds.
			if (listAmigosFiltrados.size() == 0)
			{
				LinearLayout ll = findViewById(R.id.lvPersonasSi);
				ll.setVisibility(View.GONE);
				LinearLayout ll1 = findViewById(R.id.persona_evento_info_layout);
				ll1.setVisibility(View.VISIBLE);

				//Fade in del mensaje sin datos
				ScrollView sv = findViewById(R.id.lvPersonasNo);
				// Alpha is set to 0 first so the fade starts from invisible; setListener(null)
				// leaves no listener on the view's animator.
				sv.setAlpha(0f);
				sv.setVisibility(View.VISIBLE);
				sv.animate().alpha(1f).setDuration(3000L).setListener(null);
			}
		}
	}

	private void ObjectInstantization()
	{
		// Fills inherited fields; q is loaded through o, so o must be set first.
		n = Controlador.getInstance();
		o = n.getDataManager();
		p = this;
		q = o.recuperarPerfilCazador(this);
	}

	/**
	 * Genera el Menu Flotante
	 */
	private void floatingButtonMenu(final long caceriaId, final long observacionId, final long otroEventoId)
	{
		//Build the drawable button
		ImageView iTemp = new ImageView(this);
		iTemp.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

		// The main floating button shows the expand icon, and the menu fans out from it between
		// 180 and 270 degrees.
		View fBTemp = new FloatingActionButton.Builder(this)
				.setContentView(iTemp)
				.build();

		SubActionButton.Builder btnBuilder = new SubActionButton.Builder(this);

		actionMenu = new FloatingActionMenu.Builder(this)
				.setStartAngle(180)
				.setEndAngle(270)
				.setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
				.attachTo(fBTemp)
				.build();

		// Pressing the button opens the add-person screen for a result. Only the first non-zero
		// event id is forwarded, under the same extra key this activity read.
		fBTemp.setOnClickListener(new CustomSafeClickListener()
		{
			@Override
			public void performClick(View v)
			{
				Intent pickIntent = new Intent(ConQuienEventoActivity.this, AddPersonaEventoActivity.class);

				if (caceriaId != 0)
				{
					pickIntent.putExtra("CACERIAID", caceriaId);
				}
				else if (observacionId != 0)
				{
					pickIntent.putExtra("OBSERVACIONID", observacionId);
				}
				else if (otroEventoId != 0)
				{
					pickIntent.putExtra("OTROEVENTOID", otroEventoId);
				}

				// REORDER_TO_FRONT brings an existing AddPersonaEventoActivity in the task forward
				// instead of starting another instance.
				pickIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				ConQuienEventoActivity.this.startActivityForResult(pickIntent, ACTIVITY_ADD);
			}
		});
	}

	/**
	 * Busca en la lista general de amigos el AmigoCazador con el AmigoId indicado
	 */
	private AmigoCazador getAmigosSinFiltrarByEntityId(long amigoId)
	{
		// Reloads the friend list on each call, so a friend added since onCreate can still be
		// found. The first friend with a matching id wins, and null means no match.
		listAmigosCacheados = n.getDataManager().recuperarAmigosCazador(this);

		if (listAmigosCacheados != null && !listAmigosCacheados.isEmpty())
		{
			for (AmigoCazador amigoCazador : listAmigosCacheados)
			{
				if (amigoCazador.getAmigoId() == amigoId)
				{
					return amigoCazador;
				}
			}
		}

		return null;
	}

	/**
	 * Regresa una lista de amigos relacionados a un Evento en particular (Caceria - Observacion - Otro Evento)
	 */
	private void getListAmigosFiltrados()
	{
		// Rows must be loaded into personas before the loop, since checkAmigoIdInDB searches that
		// field.
		personas = getPersonasEvento();
		listAmigosCacheados = n.getDataManager().recuperarAmigosCazador(this);
		// A new list on each call, so the result is never null, even with no friends or no rows.
		listAmigosFiltrados = new ArrayList<AmigoCazador>();

		if (listAmigosCacheados != null && !listAmigosCacheados.isEmpty())
		{
			for (AmigoCazador amigoCazador : listAmigosCacheados)
			{
				// Result order follows the friend list, not the stored rows. A stored row whose
				// friend is missing from the friend list is dropped, and if two rows share a
				// friend id only the first is used. Example: friends [A, B, C] with rows for C and
				// A give [A, C].
				PersonaEvento pe = checkAmigoIdInDB(amigoCazador.getAmigoId());
				if (pe != null)
				{
					amigoCazador.setRolId(pe.getRolId());
					amigoCazador.setNombre(pe.getNombre());
					amigoCazador.setRol(pe.getRol());
					listAmigosFiltrados.add(amigoCazador);
				}
			}
		}
	}

	/**
	 * Obtiene la lista de amigos relacionados a un evento en particular (Caceria, Observacion u Otro Evento),
	 * dependiendo de que Id sea cargado.
	 */
	private ArrayList<PersonaEvento> getPersonasEvento()
	{
		// Starts as an empty list, so with all ids at 0 the method returns an empty list rather
		// than null.
		ArrayList<PersonaEvento> temp = new ArrayList<PersonaEvento>();

		if (caceriaId != 0)
		{
			// Event type codes passed to the store: 1 for a hunt, 4 for an observation, 3 for
			// another event.
			temp = personasDb.getPersonasEvento(this, 1L, caceriaId);
		}
		else if (observacionId != 0)
		{
			temp = personasDb.getPersonasEvento(this, 4L, observacionId);
		}
		else if (otroEventoId != 0)
		{
			temp = personasDb.getPersonasEvento(this, 3L, otroEventoId);
		}

		return temp;
	}

	/**
	 * Verifica que un Amigo, segun AmigoId, exista para esta Caceria
	 */
	private PersonaEvento checkAmigoIdInDB(long amigoId)
	{
		// Linear search over the event's rows; it returns null if personas is null, empty or has
		// no row for that friend.
		if (personas != null && !personas.isEmpty())
		{
			for (PersonaEvento personaEvento : personas)
			{
				if (personaEvento.getAmigoId() == amigoId)
				{
					return personaEvento;
				}
			}
		}

		return null;
	}//[checkAmigoIdInDB]

	/**
	 * Obtiene la posicion en la lista de amigos filtrados de un AmigoCazador segun su AmigoId
	 */
	private int getPositionByEntityId(long amigoId)
	{
		// Returns the index of the first shown friend with that id, or -1 if the list is null,
		// empty or lacks it; deletePersona takes -1 as "not found".
		if (listAmigosFiltrados != null && !listAmigosFiltrados.isEmpty())
		{
			for (int i = 0; i < listAmigosFiltrados.size(); i++)
			{
				if (listAmigosFiltrados.get(i).getAmigoId() == amigoId)
				{
					return i;
				}
			}
		}
		return -1;
	}//[getPositionByEntityId]


}//[ConQuienEventoActivity]
