/*
 * Builds the first page of the ojeo data entry flow, where the user picks a role, the number of
 * stands, ojeos and draw number, the hunted subspecies, an organiser and a hunter group.
 * onCreateView reads the role flags and the EventoFuturo from the hosting InputOjeoDataActivity,
 * fills three autocomplete fields from cached lists or from controller callbacks, and wires their
 * listeners. Each autocomplete keeps its chosen object in a field: a text watcher clears it on
 * every edit, and an item click or a restored preset sets it and disables the field until its
 * clear button is pressed. handleCheckAllValid checks the counts and the species before moving the
 * pager, and the public getters expose the entered values.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.InputOjeoDataActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.EmisorOrganizadorCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespecieCinegeticaCallback;
import com.weldarel.dianary.Managers.Modelo.EmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the controlador, dataManager, context, activity and perfilCazador fields it inherits,
 * which onCreateView and onResume assign.
 */
public class OjeoBasicDataFragment extends BaseFragment {
    private final String TAG = "OjeoBasicDataFragment";

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public OjeoBasicDataFragment() {
    }

    /**
     * Role flags are copied from the parent activity in onCreateView and then changed by the radio
     * group; a gestor has no draw number field and skips its check.
     */
    private boolean cazadorAsGestor;
    private boolean cazadorAsCompanion;
    private AutoCompleteTextView huntedSpecie;
    private AutoCompleteTextView organizadorAC;
    private AutoCompleteTextView grupoCazadorAC;
    private AppCompatImageButton borrarSubespecie;
    private AppCompatImageButton borrarOrganizador;
    private AppCompatImageButton borrarGrupoCazador;

    /**
     * The chosen subspecies, or null whenever the text no longer comes from a selection; it is set
     * by an item click, the default selection or the validator's exact-name match.
     */
    private SubespecieCinegetica especie;
    /**
     * Raw organiser text, refreshed after every edit; when non-empty at view creation it is
     * written back into the field and locks it.
     */
    private String organizador;
    private GrupoCazador grupoCazador;
    /**
     * Loaded from the data manager in onCreateView, reloaded after an online fetch and replaced by
     * an empty list when the fetch fails.
     */
    private List<GrupoCazador> listGruposCacheados;
    private String grupoNombre;
    private EmisorOrganizador emisorOrganizador;
    /**
     * These three ids, together with grupoCazadorId, use 0 to mean "not set"; the clear buttons
     * reset them to 0.
     */
    private long organicaId;
    private long grupoEmisorId;
    private long organismoOficialId;
    private long grupoCazadorId;
    /**
     * Holds only entries that are not caza mayor; it backs the species adapter and is the list the
     * species validator searches.
     */
    private ArrayList<SubespecieCinegetica> subespeciesCinegeticas = new ArrayList<SubespecieCinegetica>();
    private ArrayList<EmisorOrganizador> organizadores = new ArrayList<>();

    private InputOjeoDataActivity parent;
    private EventoFuturo eventoFuturo;
    private RadioGroup roleRG;
    private RadioButton roleHunterRB, roleCompanionRB, roleHuntManagerRB;

    private EditText ETPuestos, ETNumeroSorteo, ETOjeos;
    private TextInputLayout TILNumeroSorteo;
    /**
     * Subspecies id that selectDefaultSubespecie looks for to prefill the species field.
     */
    private long subespecieCinegeticaIdPerdizRoja = 566;
    /**
     * Inclusive bounds: stands must be 2 to 14 and ojeos 1 to 10.
     */
    private int minimoNumeroPuestos = 2;
    private int maximoNumeroPuestos = 14;
    private int minimoNumeroOjeos = 1;
    private int maximoNumeroOjeos = 10;

    /**
     * Keeps only entries whose isCazaMayor() is false, in their input order, in a new list; for [A
     * (mayor), B, C] it returns [B, C], and an empty input gives an empty list.
     */
    private ArrayList<SubespecieCinegetica> filterSubespecies(List<SubespecieCinegetica> subespecies) {
        ArrayList<SubespecieCinegetica> subespeciesFiltradas = new ArrayList<>();
        for (SubespecieCinegetica especie : subespecies) {
            if (!especie.isCazaMayor()) {
                subespeciesFiltradas.add(especie);
            }
        }
        return subespeciesFiltradas;
    }

    /**
     * Each clear button empties its field, resets the matching selection and ids, hides itself,
     * and re-enables and focuses the field so a new choice can be typed.
     */
    private void initImageButtonViews(View rootView) {
        borrarSubespecie = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaSubespecieBtn);
        borrarSubespecie.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                huntedSpecie = (AutoCompleteTextView) rootView.findViewById(R.id.especie_autocomplete);
                // setText also fires the species text watcher, which nulls especie as well.
                huntedSpecie.setText("");
                especie = null; // Reset `especie` when clearing the text
                borrarSubespecie.setVisibility(View.GONE);
                huntedSpecie.setEnabled(true);
                huntedSpecie.requestFocus();
            }
        });

        borrarOrganizador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
        borrarOrganizador.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                organizadorAC = (AutoCompleteTextView) rootView.findViewById(R.id.datos_caceria_organizador_autocomplete);
                // Clearing the text fires the organiser watcher, so organizador becomes "" and
                // emisorOrganizador null before the ids are zeroed.
                organizadorAC.setText("");
                emisorOrganizador = null;
                // The ids are zeroed so that getters and any later restore see no organiser.
                organicaId = 0;
                grupoEmisorId = 0;
                organismoOficialId = 0;
                borrarOrganizador.setVisibility(View.GONE);
                organizadorAC.setEnabled(true);
                organizadorAC.requestFocus();
            }
        });

        borrarGrupoCazador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
        borrarGrupoCazador.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                grupoCazadorAC = (AutoCompleteTextView) rootView.findViewById(R.id.datos_caceria_grupo_cazador_autocomplete);
                // The group watcher runs here too and sets grupoNombre to "".
                grupoCazadorAC.setText("");
                grupoCazador = null;
                grupoCazadorId = 0;
                borrarGrupoCazador.setVisibility(View.GONE);
                grupoCazadorAC.setEnabled(true);
                grupoCazadorAC.requestFocus();
            }
        });
    }

    /**
     * Only non-gestor roles are checked: the draw number must lie between 1 and the stand count.
     * With 8 stands, 9 fails and shows a warning, 8 passes, and an empty or 0 value fails; for a
     * gestor it always returns true.
     */
    private boolean isValidETNumeroSorteo() {
        if (!isCazadorAsGestor()) {
            int numeroSorteo = SharedHelpers.parseIntOrZero(ETNumeroSorteo);
            int numeroPuestos = SharedHelpers.parseIntOrZero(ETPuestos);
            if ((1 <= numeroSorteo && numeroSorteo <= numeroPuestos)) {
                return true;
            }
            Toasty.warning(parent, R.string.error_et_raffles, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private boolean isValidETOjeos() {
        // For example 0 or 11 shows the ojeos warning and returns false, while 3 passes.
        int numeroOjeos = SharedHelpers.parseIntOrZero(ETOjeos);
        if ((minimoNumeroOjeos <= numeroOjeos && numeroOjeos <= maximoNumeroOjeos)) {
            return true;
        }
        Toasty.warning(parent, R.string.error_et_games, Toast.LENGTH_LONG).show();
        return false;
    }

    private boolean isValidETPuestos() {
        // With the 2..14 bounds, 1 and 15 fail and 14 passes.
        int numeroPuestos = SharedHelpers.parseIntOrZero(ETPuestos);
        if ((minimoNumeroPuestos <= numeroPuestos && numeroPuestos <= maximoNumeroPuestos)) {
            return true;
        }
        Toasty.warning(parent, R.string.error_et_posts, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The checks short-circuit in the order stands, ojeos, draw number, so only the first failing
     * one shows its warning; the species is checked only after all three pass.
     */
    public void handleCheckAllValid() {
        if (isValidETPuestos() && isValidETOjeos() && isValidETNumeroSorteo()) {
            // The species validator accepts only an exact name from subespeciesCinegeticas and, as
            // a side effect, sets especie to the matching entry.
            if (huntedSpecie.getValidator().isValid(huntedSpecie.getText())) {
                parent.movePager(1);
            } else {
                Toasty.warning(parent, R.string.error_actv_hunted_species, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Can be null if the species text was edited after a selection and not validated since.
     */
    public SubespecieCinegetica getHuntedSpecie() {
        return especie;
    }

    /**
     * Returns the parsed stand count without range checking; callers should run
     * handleCheckAllValid first.
     */
    public int getNumberOfStands() {
        return SharedHelpers.parseIntOrZero(ETPuestos);
    }

    public int getNumberOfOjeos() {
        return SharedHelpers.parseIntOrZero(ETOjeos);
    }

    /**
     * Finds the first entry with the default id and shows its name; if none matches, especie and
     * the field text are left unchanged.
     */
    private void selectDefaultSubespecie() {
        for (SubespecieCinegetica subespecieCinegetica : subespeciesCinegeticas) {
            if (subespecieCinegetica.getSubespecieId() == subespecieCinegeticaIdPerdizRoja) {
                especie = subespecieCinegetica;
                huntedSpecie.setText(subespecieCinegetica.getNombre());
                break; // Exit the loop once found
            }
        }
    }

    public int getNumberOfSorteo() {
        return SharedHelpers.parseIntOrZero(ETNumeroSorteo);
    }

    /**
     * A non-zero id wins: the group is looked up in listGruposCacheados, which must then be
     * non-null, and nothing changes if no entry has that id. Otherwise a non-empty name is shown
     * as free text with no group object.
     */
    private void setGrupoCazador(String grupoNombre, long grupoCazadorId) {
        if (grupoCazadorId != 0) {
            for (GrupoCazador grupoCazadorDB : listGruposCacheados) {
                if (grupoCazadorDB.getGrupoId() == grupoCazadorId) {
                    // The text is set before grupoCazador is assigned, because setting text fires
                    // the watcher that nulls grupoCazador once it is attached.
                    grupoCazadorAC.setText(grupoCazadorDB.getNombre());
                    grupoCazador = grupoCazadorDB;
                    break; // Exit the loop once found
                }
            }
        } else if (grupoNombre != null && !grupoNombre.equals("")) {
            grupoCazador = null;
            grupoCazadorAC.setText(grupoNombre);
        }
    }

    /**
     * Offline, the field uses the cached group list if one exists; online, it asks the controller
     * for the groups and fills the field in the callback, so the adapter and preset may appear
     * after this method returns. The listeners below are attached either way.
     */
    private void setGruposCazador(View rootView) {
        grupoCazadorAC = (AutoCompleteTextView) rootView.findViewById(R.id.datos_caceria_grupo_cazador_autocomplete);
        if (!controlador.isOnlineAndServerUp(parent.getContext())) {
            if (listGruposCacheados != null) {
                ArrayAdapter<GrupoCazador> adapterGruposCazadores = new ArrayAdapter<GrupoCazador>(parent.getContext(), android.R.layout.simple_list_item_1, listGruposCacheados);
                grupoCazadorAC.setAdapter(adapterGruposCazadores);
                // A preset name or id is restored and the field is locked, with its clear button
                // shown, so it can only change through that button.
                if ((grupoNombre != null && !grupoNombre.equals("")) || (grupoCazadorId != 0)) {
                    setGrupoCazador(grupoNombre, grupoCazadorId);
                    borrarGrupoCazador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
                    borrarGrupoCazador.setVisibility(View.VISIBLE);
                    grupoCazadorAC.setEnabled(false);
                }
            }
        } else {
            controlador.getListaGrupos(controlador.getDataManager().recuperarPerfilCazador(parent.getContext()).getCazadorId(), false, parent.getContext(), new GruposCallback() {
                @Override
                public void onGruposRecibidos(List<GrupoCazador> listaGrupos) {
                    // The adapter is filled from the data manager's stored groups rather than from
                    // listaGrupos.
                    listGruposCacheados = controlador.getDataManager().recuperarGruposCazador(parent.getContext());
                    ArrayAdapter<GrupoCazador> adapterGruposCazadores = new ArrayAdapter<GrupoCazador>(parent.getContext(), android.R.layout.simple_list_item_1, listGruposCacheados);
                    grupoCazadorAC.setAdapter(adapterGruposCazadores);
                    if ((grupoNombre != null && !grupoNombre.equals("")) || (grupoCazadorId != 0)) {
                        setGrupoCazador(grupoNombre, grupoCazadorId);
                        borrarGrupoCazador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
                        borrarGrupoCazador.setVisibility(View.VISIBLE);
                        grupoCazadorAC.setEnabled(false);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // On failure the field gets an empty adapter and no preset is restored, so the
                    // user can still type a free name.
                    listGruposCacheados = new ArrayList<>();
                    ArrayAdapter<GrupoCazador> adapterGruposCazadores = new ArrayAdapter<GrupoCazador>(parent.getContext(), android.R.layout.simple_list_item_1, listGruposCacheados);
                    grupoCazadorAC.setAdapter(adapterGruposCazadores);
                }
            });
        }
        // Returning true consumes every editor action, so IME action keys do nothing in this
        // field.
        grupoCazadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        grupoCazadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem uses the adapter, which after filtering holds only the shown
                // suggestions, so the position maps to the tapped entry.
                grupoCazador = (GrupoCazador) grupoCazadorAC.getAdapter().getItem(position);
                borrarGrupoCazador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaGrupoCazadorBtn);
                borrarGrupoCazador.setVisibility(View.VISIBLE);
                grupoCazadorAC.setEnabled(false);
            }
        });
        grupoCazadorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                grupoCazador = null; // Reset `grupoCazador` when text changes
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // grupoNombre follows the text, so a typed name is kept even when no group object
                // is selected.
                grupoNombre = grupoCazadorAC.getText().toString();
            }
        });
        // Suggestions appear after the first typed character.
        grupoCazadorAC.setThreshold(1);
        // Every text is accepted, which allows free-text group names; fixText is therefore never
        // applied.
        grupoCazadorAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                return true;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });
    }

    public String getGrupoNombre() {
        return grupoNombre;
    }

    /**
     * Stays 0 unless it was set, and is zeroed again when the organiser is cleared.
     */
    public long getGrupoEmisorId() {
        return grupoEmisorId;
    }

    public long getOrganicaId() {
        return organicaId;
    }

    public long getOrganismoOficialId() {
        return organismoOficialId;
    }

    public String getOrganizador() {
        return organizador;
    }

    public GrupoCazador getGrupoCazador() {
        return grupoCazador;
    }

    public EmisorOrganizador getEmisorOrganizador() {
        return emisorOrganizador;
    }

    /**
     * An organiser matches only when all three ids are equal; for ids (5, 0, 0) only an entry with
     * organica 5 and the other two 0 is chosen. If every id is 0, a non-empty name is shown as
     * free text with no organiser object.
     */
    private void setOrganizador(String organizadorNombre, long organicaId, long grupoEmisorId, long organismoOficialId) {
        if (organicaId != 0 || grupoEmisorId != 0 || organismoOficialId != 0) {
            // The loop variable shadows the organizador String field, so that field is not touched
            // here except through the text watcher.
            for (EmisorOrganizador organizador : organizadores) {
                if (organizador.getOrganicaId() == organicaId &&
                        organizador.getGrupoEmisorId() == grupoEmisorId &&
                        organizador.getOrganismoOficialId() == organismoOficialId) {
                    emisorOrganizador = organizador;
                    organizadorAC.setText(organizador.getNombre());
                    break; // Exit the loop once found
                }
            }
        } else {
            if (organizadorNombre != null && !organizadorNombre.equals("")) {
                emisorOrganizador = null;
                organizadorAC.setText(organizadorNombre);
            }

        }

    }

    /**
     * The organiser list is read from the cache for the event's country, and the controller is
     * asked only when no cache exists; unlike the groups, this does not depend on connectivity.
     */
    private void setOrganizadores(View rootView) {
        organizadorAC = (AutoCompleteTextView) rootView.findViewById(R.id.datos_caceria_organizador_autocomplete);
        MapEmisorOrganizador leerMapEmisorOrganizador = Controlador.getInstance().getDataManager().recuperarEmisoresOrganizadores(parent.getContext(), eventoFuturo.getPaisId());
        if (leerMapEmisorOrganizador != null) {
            // The adapter gets its own copy of the cached organisers.
            organizadores = new ArrayList<>(leerMapEmisorOrganizador.getOrganizadores());
            // Crear un ArrayAdapter con ArrayList de EmisorOrganizador
            ArrayAdapter<EmisorOrganizador> organizadoresAA =
                    new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_list_item_1,
                            organizadores);
            organizadorAC.setAdapter(organizadoresAA);
            // A preset name or any non-zero id restores the organiser and locks the field behind
            // its clear button.
            if ((organizador != null && !organizador.equals("")) ||
                    (organicaId != 0) || (grupoEmisorId != 0) || (organismoOficialId != 0)) {
                setOrganizador(organizador, organicaId, grupoEmisorId, organismoOficialId);
                borrarOrganizador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
                borrarOrganizador.setVisibility(View.VISIBLE);
                organizadorAC.setEnabled(false);
            }
        } else {
            Controlador.getInstance().getListaEmisoresOrganizadores(parent.getContext(), controlador.getDataManager().recuperarPerfilCazador(parent.getContext()).getCazadorId(), eventoFuturo.getPaisId(), new EmisorOrganizadorCallback() {
                @Override
                public void onEmisoresOrganizadoresRecibidos(MapEmisorOrganizador mapEmisorOrganizador) {
                    organizadores = new ArrayList<>(mapEmisorOrganizador.getOrganizadores());
                    // Crear un ArrayAdapter con ArrayList de EmisorOrganizador
                    ArrayAdapter<EmisorOrganizador> organizadoresAA =
                            new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_list_item_1,
                                    organizadores);
                    organizadorAC.setAdapter(organizadoresAA);
                    if ((organizador != null && !organizador.equals("")) ||
                            (organicaId != 0) || (grupoEmisorId != 0) || (organismoOficialId != 0)) {
                        setOrganizador(organizador, organicaId, grupoEmisorId, organismoOficialId);
                        borrarOrganizador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
                        borrarOrganizador.setVisibility(View.VISIBLE);
                        organizadorAC.setEnabled(false);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // On failure the list is empty, so any restore done later finds no match and
                    // only free text is possible.
                    organizadores = new ArrayList<>();
                    ArrayAdapter<EmisorOrganizador> organizadoresAA =
                            new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_list_item_1,
                                    organizadores);
                    organizadorAC.setAdapter(organizadoresAA);
                }
            });
        }
        // Editor actions are consumed so the IME keys do nothing here.
        organizadorAC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        organizadorAC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry comes from the filtered adapter, matching the tapped suggestion; the
                // field is then locked until cleared.
                emisorOrganizador = (EmisorOrganizador) organizadorAC.getAdapter().getItem(position);
                borrarOrganizador = (AppCompatImageButton) rootView.findViewById(R.id.clearDatosCaceriaOrganizadorBtn);
                borrarOrganizador.setVisibility(View.VISIBLE);
                organizadorAC.setEnabled(false);
            }
        });
        organizadorAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Any edit drops the chosen organiser, so it survives only while the text is
                // untouched.
                emisorOrganizador = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                organizador = organizadorAC.getText().toString();
            }
        });
        organizadorAC.setThreshold(1);
        // Any text is accepted, so a free-text organiser name is allowed.
        organizadorAC.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                return true;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });
    }

    /**
     * The order below matters: role flags and the radio group are set before their listener is
     * attached, the species list is loaded before its validator needs it, and the organiser and
     * group fields come before the clear buttons are wired.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_ojeo_basic_data, container, false);
        // Initialize the controller, data manager, context and activity
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        // The fragment can only be hosted by InputOjeoDataActivity; any other host fails this
        // cast.
        parent = ((InputOjeoDataActivity) getActivity());
        roleRG = (RadioGroup) rootView.findViewById(R.id.radioGroupRole);
        roleHunterRB = (RadioButton) rootView.findViewById(R.id.radioButtonRoleHunter);
        roleCompanionRB = (RadioButton) rootView.findViewById(R.id.radioButtonRoleCompanion);
        roleHuntManagerRB = (RadioButton) rootView.findViewById(R.id.radioButtonRoleHuntManager);
        huntedSpecie = (AutoCompleteTextView) rootView.findViewById(R.id.especie_autocomplete);
        // Cached groups are loaded here so the offline path in setGruposCazador has data.
        listGruposCacheados = controlador.getDataManager().recuperarGruposCazador(parent.getContext());
        eventoFuturo = parent.getEventoFuturo();
        cazadorAsGestor = parent.isCazadorAsGestor();
        cazadorAsCompanion = parent.isCazadorAsCompanion();
        // Gestor takes priority over companion when both flags are set; hunter is the fallback.
        if (cazadorAsGestor) {
            // Check `RoleHuntManagerRB` if `cazadorAsGestor==true`
            roleRG.check(R.id.radioButtonRoleHuntManager);
        } else if (cazadorAsCompanion) {
            // Check `RoleCompanionRB` if `cazadorAsCompanion==true`
            roleRG.check(R.id.radioButtonRoleCompanion);
        } else {
            // Check `RoleHunterRB` as default
            roleRG.check(R.id.radioButtonRoleHunter);
        }
        // Check if `RoleHuntManagerRB` should be enabled
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
            // The hunt manager role can only be chosen when hasPermissionVerde passes for the
            // profile.
            roleHuntManagerRB.setEnabled(true);
        } else {
            roleHuntManagerRB.setEnabled(false);
        }
        // The listener is added after the initial check, so the preselection does not fire it.
        roleRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // The button can be null when the group is cleared and checkedId is -1; then the
                // flags are left as they are.
                if (checkedRadioButton != null && checkedRadioButton.isChecked()) {
                    if (checkedId == R.id.radioButtonRoleHunter) {
                        // checkRadioButton is false because the group already shows this choice,
                        // and checking it again from inside its own listener would fire it once
                        // more.
                        setCazadorAsGestor(false, false);
                        setCazadorAsCompanion(false);
                    } else if (checkedId == R.id.radioButtonRoleCompanion) {
                        setCazadorAsGestor(false, false);
                        setCazadorAsCompanion(true);
                    } else if (checkedId == R.id.radioButtonRoleHuntManager) {
                        setCazadorAsGestor(true, false);
                        setCazadorAsCompanion(false);
                    }
                }
            }
        });
        // Subspecies come from the cache for the event's country and are fetched only when no
        // cache exists.
        MapSubespecieCinegetica leerMapSubespecieCinegetica = Controlador.getInstance().getDataManager().recuperarSubespeciesCinegeticas(parent, eventoFuturo.getPaisId());
        if (leerMapSubespecieCinegetica != null) {
            subespeciesCinegeticas = filterSubespecies(leerMapSubespecieCinegetica.getSubespecies());
            ArrayAdapter<SubespecieCinegetica> actvSubespecieCinegeticaAA = new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_list_item_1, subespeciesCinegeticas);
            huntedSpecie.setAdapter(actvSubespecieCinegeticaAA);
            selectDefaultSubespecie();
        } else {
            Controlador.getInstance().getListaSubespeciesCinegeticas(parent.getContext(), controlador.getDataManager().recuperarPerfilCazador(parent.getContext()).getCazadorId(), eventoFuturo.getPaisId(), new SubespecieCinegeticaCallback() {
                @Override
                public void onError(Exception e) {
                    // With an empty list the validator rejects every text, so handleCheckAllValid
                    // cannot move on.
                    subespeciesCinegeticas = new ArrayList<>();
                    ArrayAdapter<SubespecieCinegetica> actvSubespecieCinegeticaAA = new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_list_item_1, subespeciesCinegeticas);
                    huntedSpecie.setAdapter(actvSubespecieCinegeticaAA);
                }

                @Override
                public void onSubespeciesCinegeticasRecibidas(MapSubespecieCinegetica mapSubespecieCinegetica) {
                    subespeciesCinegeticas = filterSubespecies(mapSubespecieCinegetica.getSubespecies());
                    ArrayAdapter<SubespecieCinegetica> actvSubespecieCinegeticaAA = new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_list_item_1, subespeciesCinegeticas);
                    huntedSpecie.setAdapter(actvSubespecieCinegeticaAA);
                    selectDefaultSubespecie();
                }
            });
        }

        rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ETPuestos = (EditText) rootView.findViewById(R.id.numero_reclamos_edittext);
        ETOjeos = (EditText) rootView.findViewById(R.id.ojeos_edittext);
        ETNumeroSorteo = (EditText) rootView.findViewById(R.id.numero_sorteo_edittext);
        TILNumeroSorteo = (TextInputLayout) rootView.findViewById(R.id.numero_sorteo_textinputlayout);

        // Returning true on IME next while the value is invalid keeps focus in the field;
        // returning false lets the default move to the next field happen.
        ETPuestos.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!isValidETPuestos()) {
                        return true;
                    }
                }
                return false;
            }
        });
        ETOjeos.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!isValidETOjeos()) {
                        return true;
                    }
                }
                return false;
            }
        });

        ETNumeroSorteo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!isValidETNumeroSorteo()) {
                        return true;
                    }
                }
                return false;
            }
        });

        // The role was checked before TILNumeroSorteo was looked up and before the listener
        // existed, so a gestor's draw field is hidden here.
        if (isCazadorAsGestor()) {
            TILNumeroSorteo.setVisibility(View.GONE);
        }

        // The send action runs the full validation, and every action is consumed.
        huntedSpecie.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    handleCheckAllValid();
                }
                return true;
            }
        });

        huntedSpecie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the organiser and group fields, a species pick does not lock the field.
                especie = (SubespecieCinegetica) huntedSpecie.getAdapter().getItem(position);
            }
        });

        huntedSpecie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                especie = null; // Reset `especie` when text changes
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Species suggestions start after one typed character.
        huntedSpecie.setThreshold(1);

        // Exact, case-sensitive match on the name; the whole list is scanned, so with duplicate
        // names the last match ends up in especie.
        huntedSpecie.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                boolean isValid = false;
                for (int i = 0; i < subespeciesCinegeticas.size(); i++) {
                    if (subespeciesCinegeticas.get(i).getNombre().equals(text.toString())) {
                        especie = subespeciesCinegeticas.get(i);
                        isValid = true;
                    }
                }
                return isValid;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // AutoCompleteTextView applies fixText when validation fails as the field loses
                // focus, so text that is not an exact species name is cleared.
                return "";
            }
        });
        // The species field starts disabled, holding the default selection, and is enabled only
        // through its clear button.
        huntedSpecie.setEnabled(false);
        setOrganizadores(rootView);
        setGruposCazador(rootView);
        initImageButtonViews(rootView);
        return rootView;
    }

    public boolean isCazadorAsGestor() {
        return cazadorAsGestor;
    }

    public boolean isCazadorAsCompanion() {
        return cazadorAsCompanion;
    }

    /**
     * The flag is always updated, but visibility changes only once the view exists;
     * checkRadioButton lets outside callers sync the radio group, while the role listener passes
     * false.
     */
    public void setCazadorAsGestor(boolean cazadorAsGestor, boolean checkRadioButton) {
        this.cazadorAsGestor = cazadorAsGestor;
        if (TILNumeroSorteo != null) {
            if (cazadorAsGestor) {
                TILNumeroSorteo.setVisibility(View.GONE);
                if (checkRadioButton)
                    roleRG.check(R.id.radioButtonRoleHuntManager);
            } else {
                TILNumeroSorteo.setVisibility(View.VISIBLE);
                if (checkRadioButton)
                    roleRG.check(R.id.radioButtonRoleHunter);
            }
        }
    }

    /**
     * Only the flag changes; no view depends on the companion role.
     */
    public void setCazadorAsCompanion(boolean cazadorAsCompanion) {
        this.cazadorAsCompanion = cazadorAsCompanion;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset activity and context when the fragment resumes
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = requireContext();
        activity = requireActivity();

    }
}
