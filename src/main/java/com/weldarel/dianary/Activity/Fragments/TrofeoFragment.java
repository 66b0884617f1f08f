/*
 * Shows one trophy's summary card: name, subspecies, last measurement, sex, place, state,
 * taxidermist dates, mounting type and hunt date, with header colours chosen by the trophy state
 * id. newInstance stores the trophy as a serialized argument and onCreateView reads it back, so
 * the fragment must be built through newInstance or given the same argument key. The options
 * button fetches the full trophy detail from the controller for the current hunter and opens it in
 * DetalleTrofeoActivity. onResume re-reads the shared base-class fields each time the fragment
 * returns.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.DetalleTrofeoActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleTrofeoCallback;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class TrofeoFragment extends BaseFragment
{
	private View rootView;

	private LinearLayout layCabecera;
	private LinearLayout layTaxidermista;
	private LinearLayout layTaxidermistaRecogida;

	private TextView txtNombre;
	private TextView txtSubespecie;
	private TextView txtMedicion;
	private TextView txtLugar;
	private TextView txtTipoEstadoTrofeo;
	private TextView txtFechaTaxidermistaDeposito;
	private TextView txtFechaTaxidermistaRecogida;
	private TextView txtFechaCazado;
	private TextView txtEstadoTrodeo;
	private TextView txtTipoDisecado;
	private ImageView imgMedicion;
	private ImageView imgSexo;
	private ImageView btnOpciones;

	/**
	 * Set from the arguments in onCreateView and read by the options-button callback through
	 * getTrofeo.
	 */
	private Trofeo trofeo;

	/**
	 * The framework needs an empty constructor to recreate the fragment, so the data travels in
	 * the newInstance arguments instead.
	 */
	public TrofeoFragment() { }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.fragment_trofeo, container, false);

		// Retrieve data
		this.trofeo = (Trofeo) this.getArguments().getSerializable("clave");

		// Read info
		controlador 	= Controlador.getInstance();
		dataManager = controlador.getDataManager();
		context = this.requireContext();
		activity	= this.requireActivity();

		// Obtener la información del cazador
		perfil = dataManager.recuperarPerfilCazador(context);

		// Obtener controles
		this.txtNombre               					= this.rootView.findViewById(R.id.txt_trofeo_nombre);
		this.txtSubespecie           					= this.rootView.findViewById(R.id.txt_trofeo_subespecie);
		this.txtMedicion             					= this.rootView.findViewById(R.id.txt_trofeo_medicion);
		this.txtLugar                					= this.rootView.findViewById(R.id.txt_trofeo_lugar);
		this.txtTipoEstadoTrofeo     					= this.rootView.findViewById(R.id.txt_trofeo_tipo_estado_trofeo);
		this.txtFechaTaxidermistaDeposito   	= this.rootView.findViewById(R.id.txt_trofeo_fecha_deposito);
		this.txtFechaTaxidermistaRecogida   	= this.rootView.findViewById(R.id.txt_trofeo_fecha_recogida);
		this.txtFechaCazado        						= this.rootView.findViewById(R.id.txt_trofeo_fecha_cazado);
		this.txtTipoDisecado									= this.rootView.findViewById(R.id.txt_trofeo_tipo_disecado);
		this.imgMedicion             					= this.rootView.findViewById(R.id.img_trofeo_medicion);
		this.imgSexo             					    = this.rootView.findViewById(R.id.img_trofeo_sexo);
		this.layTaxidermista         					= this.rootView.findViewById(R.id.lay_taxidermista);
		this.layTaxidermistaRecogida 					= this.rootView.findViewById(R.id.lay_trofeo_fecha_rocogida);
		this.txtEstadoTrodeo				 					= this.rootView.findViewById(R.id.txt_trofeo_estado_trofeo);

		// Botones
		this.btnOpciones 							= this.rootView.findViewById(R.id.btn_opciones_trofeo);
		// The click handler shows a loading dialog, then asks the controller for the trophy detail
		// using the current hunter id and this trophy's id. The result comes back through the
		// callback below.
		this.btnOpciones.setOnClickListener(new CustomSafeClickListener() {
			@Override
			public void performClick(View v) {
				// Held in a local so the nested callback can reach the fragment's base fields and
				// the dialog.
				final TrofeoFragment fragment = TrofeoFragment.this;
				ProgressDialog mDialog = SharedHelpers.showLoadingDialog(fragment.context, R.string.dialog_cargando_general, fragment.getContext(), "", true);
				fragment.controlador.getDetalleTrofeo(fragment.context, fragment.controlador.getDataManager().recuperarPerfilCazador(fragment.context).getCazadorId(), TrofeoFragment.getTrofeo(fragment).getTrofeoId(),
						new DetalleTrofeoCallback() {

							@Override
							public void onDetalleTrofeoRecibidos(DetalleTrofeo detalle) {
								// The dialog is closed only while it is showing and the host
								// activity exists and is not finishing, so a reply arriving after
								// the activity is gone does not touch its window.
								if(mDialog != null && mDialog.isShowing() && fragment.getActivity() != null && !fragment.getActivity().isFinishing())
								{
									mDialog.dismiss();
								}
								// The detail object travels as the extra
								// "servicio_detalle_trofeo", which DetalleTrofeoActivity must read
								// under the same key.
								Intent intent = new Intent(fragment.context, DetalleTrofeoActivity.class);
								intent.putExtra("servicio_detalle_trofeo", detalle);
								fragment.activity.startActivity(intent);
							}

							@Override
							public void onError(Exception ex) {
								// On failure the dialog is closed under the same checks and the
								// exception is recorded in Crashlytics. The user gets no message
								// and no screen opens.
								if(mDialog != null && mDialog.isShowing() && fragment.getActivity() != null && !fragment.getActivity().isFinishing())
								{
									mDialog.dismiss();
								}
								FirebaseCrashlytics.getInstance().recordException(ex);
							}
						});
			}
		});

		// Pintar controles
		this.layCabecera     = this.rootView.findViewById(R.id.lay_cabecera_trofeo);

		// An invalid name leaves the layout's default text in place. A name longer than 30
		// characters drops to text size 14.
		if(TextoUtil.isTextoValido(trofeo.getTrofeoNombre())) {
			this.txtNombre.setText(trofeo.getTrofeoNombre());
			if(trofeo.getTrofeoNombre().length() > 30)
				this.txtNombre.setTextSize(14);
		}


		this.txtSubespecie.setText(trofeo.getSubespecieNombre());
		this.txtMedicion.setText(trofeo.getUltimaMedicionString());

		// Ids 0, 1 and 2 pick the sin_medir, homologado and medido_n icons. Any other id keeps
		// whatever image the layout sets.
		switch ((int) trofeo.getEstadoMedicionId())
		{
			case 0:
				{
					imgMedicion.setImageResource(R.drawable.sin_medir);
					break;
				}
			case 1:
				{
					imgMedicion.setImageResource(R.drawable.homologado);
					break;
				}
			case 2:
				{
					imgMedicion.setImageResource(R.drawable.medido_n);
					break;
				}
		}

		if (trofeo.isMacho())
			imgSexo.setImageResource(R.drawable.macho);
		else
			imgSexo.setImageResource(R.drawable.hembra);

		if (!TextoUtil.isTextoValido(trofeo.getLugar()))
			this.txtLugar.setText("-");
		else
			this.txtLugar.setText(trofeo.getLugar());

		// The field named for the state type actually shows the taxidermist value here, with a
		// dash when that value is not valid text.
		if (!TextoUtil.isTextoValido(trofeo.getTaxidermista()))
			this.txtTipoEstadoTrofeo.setText("-");
		else
			this.txtTipoEstadoTrofeo.setText(trofeo.getTaxidermista());

		if (!TextoUtil.isTextoValido(trofeo.getTipoEstadoTrofeo()))
			this.txtEstadoTrodeo.setText("-");
		else
			this.txtEstadoTrodeo.setText(trofeo.getTipoEstadoTrofeo());

		// Mostrar información del taxidermista
		if(trofeo.getTipoEstadoTrofeoId() == 1)
    {
			// State id 1 shows the taxidermist section. Each date is formatted into its string
			// resource, or a dash is used when the date is null.
			this.layTaxidermista.setVisibility(View.VISIBLE);

			// The pickup label is filled from getFechaTaxidermista, and the deposit label is
			// filled from getFechaTaxidermistaDeposito below.
			if (trofeo.getFechaTaxidermista() != null)
      {
				this.txtFechaTaxidermistaRecogida.setText(String.format(getString(R.string.trofeo_fecha_recogida), GlobalCustomUtil.getDateFormat(context, trofeo.getFechaTaxidermista())));
			} else {
				this.txtFechaTaxidermistaRecogida.setText(String.format(getString(R.string.trofeo_fecha_recogida),"-"));
			}

			if (trofeo.getFechaTaxidermistaDeposito() != null) {
				this.txtFechaTaxidermistaDeposito.setText(String.format(getString(R.string.trofeo_fecha_deposito), GlobalCustomUtil.getDateFormat(context, trofeo.getFechaTaxidermistaDeposito())));
			} else {
				this.txtFechaTaxidermistaDeposito.setText(String.format(getString(R.string.trofeo_fecha_deposito),"-"));
			}
		}
    else
    {
			// Any state other than 1 hides both the taxidermist section and the pickup row.
			this.layTaxidermista.setVisibility(View.GONE);
			this.layTaxidermistaRecogida.setVisibility(View.GONE);
		}

		if (!TextoUtil.isTextoValido(trofeo.getTipoDisecado()))
			this.txtTipoDisecado.setText(getResources().getString(R.string.trofeo_disecado, "-"));
		else
			this.txtTipoDisecado.setText(getResources().getString(R.string.trofeo_disecado, trofeo.getTipoDisecado()));

		if (trofeo.getFechaCazado() != null)
    {
			// All-day hunts show only the date, and other hunts show the date and time. A missing
			// date shows a dash.
			if (trofeo.isAllDayCazado())
				this.txtFechaCazado.setText(GlobalCustomUtil.getDateFormat(context, trofeo.getFechaCazado()));
			else
				this.txtFechaCazado.setText(GlobalCustomUtil.getDateTimeFormat(context, trofeo.getFechaCazado()));
		}
    else
			this.txtFechaCazado.setText("-");

		// Modificar el color en función del tipo de validez
		if (trofeo.getTipoEstadoTrofeoId() == 2 || trofeo.getTipoEstadoTrofeoId() == 3)
    {
			// States 2 and 3 share the en_vigor background and text colour. Only the name and
			// state texts are recoloured in every branch of this chain.
			this.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_en_vigor_parcial);
			txtNombre.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
			txtEstadoTrodeo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_en_vigor_texto));
		}
    else
    {
			// State 1 uses the concedida style.
			if (trofeo.getTipoEstadoTrofeoId() == 1)
      {
				this.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_concedida_parcial);
				txtNombre.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
				txtEstadoTrodeo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_concedida_texto));
			}
      else
      {
				// State 4 uses the proxima_caducidad style.
				if (trofeo.getTipoEstadoTrofeoId() == 4)
        {
					this.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_proxima_caducidad_parcial);
					txtNombre.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
					txtEstadoTrodeo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_proxima_caducidad_texto));
				}
        else
        {
					// Ids above 5 use the caducada style. The final else catches everything left,
					// such as 0, 5 or negative ids, with the planificada style.
					if (trofeo.getTipoEstadoTrofeoId() > 5)
          {
						this.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_caducada_parcial);
						txtNombre.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
						txtEstadoTrodeo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_caducada_texto));
					}
          else
          {
						this.layCabecera.setBackgroundResource(R.drawable.fondo_redondeado_documentacion_activa_planificada_parcial);
						txtNombre.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_planificada_texto));
						txtEstadoTrodeo.setTextColor(ContextCompat.getColor(context, R.color.cell_documentacion_activa_planificada_texto));
					}
				}
			}
		}

		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		controlador = Controlador.getInstance();
		dataManager = controlador.getDataManager();
		context = requireContext();
		activity = requireActivity();
	}

	/**
	 * Static accessor used by the anonymous click handler to read the trophy held by this
	 * fragment.
	 */
	public static Trofeo getTrofeo(TrofeoFragment tf) {
		return tf.trofeo;
	}

	/**
	 * Stores the trophy as a Serializable in the Bundle under "clave", the key that onCreateView
	 * reads back.
	 */
	public static TrofeoFragment newInstance(Trofeo trofeo) {
		TrofeoFragment fragment = new TrofeoFragment();

		Bundle args = new Bundle();
		args.putSerializable("clave", trofeo);
		fragment.setArguments(args);

		return fragment;
	}
}
