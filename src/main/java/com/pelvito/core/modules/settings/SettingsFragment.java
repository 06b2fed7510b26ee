/*
 * Shows the app's settings screen: read-only version, build and installation id rows, plus
 * optional rows for changing municipality and language and a notifications checkbox. Preferences
 * are inflated from XML, looked up by key, and the optional rows are removed at first and re-added
 * by configGUI according to the municipality parameters and the languages stored in the database.
 * Language and alert changes are not applied locally; they are sent through RestTask, and
 * updateConfig, registered as its callback on every resume, applies the server's answer. Colors
 * and dividers come from the parameters held by the host MainActivity.
 */
package com.pelvito.core.modules.settings;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.pelvito.core.BuildConfig;
import com.pelvito.core.MainActivity;
import com.pelvito.core.R;
import com.pelvito.core.core.enumerados.WS_TipoModificacionConfig;
import com.pelvito.core.core.helpers.Helpers;
import com.pelvito.core.core.helpers.HelpersDataBase;
import com.pelvito.core.core.helpers.HelpersNotifications;
import com.pelvito.core.core.ws.RestTask;
import com.pelvito.core.interfaces.UpdateConfigInterface;
import com.pelvito.core.model.data.CategoryData;
import com.pelvito.core.model.data.CategoryItemData;
import com.pelvito.core.model.data.CityHallData;
import com.pelvito.core.model.data.InstallationData;
import com.pelvito.core.model.data.MenuData;
import com.pelvito.core.model.data.MenuItemData;
import com.pelvito.core.model.data.ParamData;
import com.pelvito.core.model.data.ServiceData;
import com.pelvito.core.model.data.ServiceItemData;
import com.pelvito.core.modules.settings.customViews.CustomCheckBoxPreference;
import com.pelvito.core.modules.settings.customViews.CustomListPreference;
import com.pelvito.core.modules.settings.customViews.CustomPreference;
import com.pelvito.core.modules.settings.customViews.CustomPreferenceCategory;

import java.util.ArrayList;

/**
 * Acting as UpdateConfigInterface lets RestTask report the outcome of config requests started from
 * the listeners below.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements UpdateConfigInterface {

    public static final String TAG = "Settings";

    /**
     * Set in onCreate by casting the host, so this fragment only works inside MainActivity.
     */
    private MainActivity contextActivity;
    /**
     * Both fields are refreshed from the activity by updateGenericVariables and read by the GUI
     * setup methods.
     */
    private ParamData paramConfigCityHall;
    private CityHallData dataConfigCityHall;

    private CustomPreferenceCategory infoCategory;
    private CustomPreference versionPreference;
    private CustomPreference buildPreference;
    private CustomPreference appIDPreference;

    private CustomPreferenceCategory configCategory;
    private CustomPreference entityPreferenceSelected;
    private CustomListPreference listPreferenceLanguage;
    private CustomCheckBoxPreference cbPreferenceNotification;
    /**
     * Cached after the first database read in configChangeLanguage and never cleared, so it is not
     * re-read while this fragment instance lives.
     */
    private String[] languages;

    /**
     * Left inset of the list divider in dp, converted to pixels in customGUI.
     */
    private final static int __PADDING_LINE_DIVIDER_IN_DP__ = 20;
    private final static int __HEIGH_LINE_DIVIDER_IN_DP__ = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        contextActivity = (MainActivity)this.getActivity();
        // The theme is set before super.onCreate so the preference views are created with it.
        contextActivity.setTheme(R.style.PreferencesTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.fragment_settings, rootKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The preference hierarchy already exists here, so the keyed lookups succeed; removing the
        // two optional rows keeps them hidden until configGUI decides whether to show them.
        getReferencesLayout();

        //Quitamos las preferencias que se añaden después según la configuración
        removePreferenceInConfig(entityPreferenceSelected);
        removePreferenceInConfig(listPreferenceLanguage);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume so results of config requests reach this fragment rather
        // than an earlier listener.
        RestTask.getInstance(contextActivity).setUpdateConfigInterface(this);
        contextActivity.cerrarMenuLateral();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        configGUI();
    }

    @Override
    public void updateConfig(int result, String errorMessage, String errorCode, int idMun, boolean status, ParamData _paramData, ArrayList<MenuData> _menuData, ArrayList<MenuItemData> _menuItemData, ArrayList<CategoryData> _categoryData, ArrayList<CategoryItemData> _categoryItemData, ArrayList<ServiceData> _serviceData, ArrayList<ServiceItemData> _serviceItemData, WS_TipoModificacionConfig typeMod, boolean isToMainActivity) {
        // The progress dialog is hidden before the result is checked, so it closes on success and
        // on error alike.
        Helpers.getInstance().hideProgressDialog();

        //0 y 18 se tratan como correctos; con 12 no se muestra nada
        if ( result == 0 || result == 18) {
            // Only IDIOMA and ALERTAS are handled; other modification types leave the screen
            // unchanged.
            switch ( typeMod ) {
                case IDIOMA:
                {
                    // From Android N the activity is recreated to load the new language; on older
                    // versions the data is reloaded and the rows rebuilt in place.
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                        contextActivity.recreateActivityByChangeLanguage();
                    } else {
                        //Actualizamos datos generales de la aplicación en el idioma seleccionado
                        dataConfigCityHall = contextActivity.updateDataAfterChangeLanguage();

                        //Actualizamos variables generales de la aplicación
                        updateGenericVariables();

                        //Configuramos el cambio de idioma
                        configChangeLanguage();

                        //Cargamos textos
                        loadTexts();
                    }
                }
                break;

                case ALERTAS:
                {
                    // The checkbox follows the status reported by the server, because its change
                    // listener always rejects the user's local change.
                    cbPreferenceNotification.setChecked(status);
                }
                break;
            }
        } else if ( result != 12 )
            Helpers.getInstance().showToast(contextActivity, errorMessage, Toast.LENGTH_LONG);
    }

    /**
     * Adding also re-enables the row, the counterpart of removePreferenceInConfig disabling it.
     */
    private void addPreferenceInConfig(Preference pref){
        configCategory.addPreference(pref);
        pref.setEnabled(true);
    }

    private void removePreferenceInConfig(Preference pref){
        configCategory.removePreference(pref);
        pref.setEnabled(false);
    }

    /**
     * Keys must match those in R.xml.fragment_settings; a missing key leaves the field null and
     * the GUI methods would then fail on it.
     */
    private void getReferencesLayout() {
        infoCategory = findPreference("pref_info_category");
        versionPreference = findPreference("pref_version");
        buildPreference = findPreference("pref_build");
        appIDPreference = findPreference("pref_app_id");

        configCategory = findPreference("pref_config_category");
        entityPreferenceSelected = findPreference("pref_key_cityhall_selected");
        listPreferenceLanguage = findPreference("pref_key_language_selected");
        cbPreferenceNotification = findPreference("pref_key_notifications");
    }

    private void configGUI(){
        // Listeners are attached before updateGUI so they are in place once the rows are shown.
        initializeListener();
        updateGUI();
    }

    public void updateGUI(){
        //Actualizamos datos generales
        updateGenericVariables();

        //Cambiamos la GUI
        customGUI();

        //Configuramos el cambio de municipio
        configChangeMunicipy();

        //Configuramos el cambio de idioma
        configChangeLanguage();

        //Configuramos las alertas
        configAlerts();

        //Cargamos textos
        loadTexts();
    }

    private void loadTexts() {
        //Texto de la categoría de información
        infoCategory.setTitle(R.string.settings_info);

        //Elementos de la categoría de información
        versionPreference.setSummary(BuildConfig.VERSION_NAME);
        buildPreference.setSummary(String.valueOf(BuildConfig.VERSION_CODE));
        // The installation id comes from the stored installation record, not from BuildConfig.
        appIDPreference.setSummary(String.valueOf(HelpersDataBase.getInstance().getInstallation().getIdApp()));

        //Texto de la categoría de configuración
        configCategory.setTitle(R.string.settings_config);

        // Entity texts are only set when the parameters allow changing municipality, matching when
        // configChangeMunicipy shows the row.
        if ( entityPreferenceSelected != null && paramConfigCityHall.cambioDeMunicipioEnConfiguracionHabilitado() ) {
            //Título
            entityPreferenceSelected.setTitle(getString(R.string.settings_entity_title_selected));
            //Descripción
            entityPreferenceSelected.setSummary(getString(R.string.settings_entity_description_selected, dataConfigCityHall.getDescMunicipio()));
        }

        //Idioma
        if ( listPreferenceLanguage != null && languages != null && languages.length > 1 ) {
            listPreferenceLanguage.setTitle(getString(R.string.settings_language_title_selected ));

            //Descripción
            listPreferenceLanguage.setSummary(getString( R.string.settings_language_description_selected, listPreferenceLanguage.getValue() != null ? listPreferenceLanguage.getEntry().toString() : ""));

            //Textos de los botones del diálogo
            listPreferenceLanguage.setPositiveButtonText(R.string.accept);
            listPreferenceLanguage.setNegativeButtonText(R.string.cancel);
        }

        //Notificaciones title
        cbPreferenceNotification.setTitle(getString(R.string.settings_notifications_title_selected));
        //Notificaciones description
        cbPreferenceNotification.setSummary(getString( R.string.settings_notifications_description_selected));
    }

    private void configChangeMunicipy() {
        // The same object is removed or added on each call, and the enabled flag follows, so
        // calling this repeatedly is harmless.
        if ( !paramConfigCityHall.cambioDeMunicipioEnConfiguracionHabilitado() ) {
            removePreferenceInConfig(entityPreferenceSelected);
        } else {
            addPreferenceInConfig(entityPreferenceSelected);
        }
    }

    /**
     * The language row is offered only when at least two of the municipality's languages have a
     * string resource named after their code. For example, with languages es, en and ca and
     * resources only for es and en, refString holds two non-zero ids and a zero, numberRefString
     * is 2, and the list shows es and en only; if the stored language is ca,
     * positionCurrentLanguage stays -1 and the value is cleared.
     */
    private void configChangeLanguage(){
        //Obtenemos los idiomas del municipio seleccionado
        if ( languages == null ) {
            languages = HelpersDataBase.getInstance().readAllLanguages(HelpersDataBase.getInstance().getInstallation().getIdMun());
        }

        //Si hay más de un idioma permitimos cambiarlo
        if ( languages.length > 1  ) {
            //Referencias a los textos localizados
            int[] refString = new int[languages.length];
            int numberRefString = 0;
            //Inicializamos localizando los strings
            for ( int i = 0; i < languages.length; i++ ) {
                // getIdentifier returns 0 when no string resource has that name, which is what the
                // count below relies on.
                refString[i] = getResources().getIdentifier(languages[i], "string", contextActivity.getPackageName());

                //Si localiza el string cuenta 1
                if ( refString[i] != 0 )
                    ++numberRefString;
            }

            //Si hay más de 1 localizados mostramos la posibilidad de cambiarlo
            if ( numberRefString > 1) {
                //Vectores con los de idiomas
                CharSequence[] entries = new CharSequence[numberRefString];
                CharSequence[] entryValues = new CharSequence[numberRefString];

                String langSelected = HelpersDataBase.getInstance().getInstallation().getLang();
                int numberStringCount = 0, positionCurrentLanguage = -1;
                //Obtenemos los datos de los idiomas
                for ( int i = 0; i < languages.length; i++ ) {
                    // Packs only the languages with a resource into the front of the arrays, so
                    // entries and entryValues stay aligned and have no gaps.
                    if ( refString[i] != 0) {
                        //Texto del idioma
                        entries[numberStringCount] = getResources().getString(refString[i]);

                        //Idioma
                        entryValues[numberStringCount] = languages[i];

                        //Si es el idioma actual lo indexamos
                        if ( langSelected.equals(languages[i] )) {
                            positionCurrentLanguage = numberStringCount;
                        }
                        ++numberStringCount;
                    }
                }

                //Añadimos
                listPreferenceLanguage.setEntries(entries);
                listPreferenceLanguage.setEntryValues(entryValues);

                //Borramos si no se puede seleccionar algún idioma
                if ( positionCurrentLanguage != -1 ) {
                    listPreferenceLanguage.setValueIndex(positionCurrentLanguage);
                } else {
                    listPreferenceLanguage.setValue(null);
                }

                //Añadimos la preferencia en la configuración, siempre y cuando no exista antes
                if( configCategory.findPreference(listPreferenceLanguage.getKey())==null ) {
                    addPreferenceInConfig(listPreferenceLanguage);
                }
            } else {
                removePreferenceInConfig(listPreferenceLanguage);
            }
        } else {
            removePreferenceInConfig(listPreferenceLanguage);
        }
    }

    private void configAlerts() {
        // The checkbox starts from the alert flag held by HelpersNotifications, not from the
        // stored preference value.
        cbPreferenceNotification.setChecked(HelpersNotifications.getInstance().getAlertasActivadasInAlbantaBackend());
    }

    private void customGUI() {
        //Color de fondo
        int colorFondo = Helpers.getInstance().parserColor(contextActivity, paramConfigCityHall.getCfgColorFondo());
        // Colors are parsed from the parameter strings by Helpers.parserColor with the activity as
        // context.
        getListView().setBackgroundColor(colorFondo);

        if (paramConfigCityHall.isCfgConLinea()) {
            ColorDrawable divColor = new ColorDrawable(Helpers.getInstance().parserColor(contextActivity, paramConfigCityHall.getCfgColorLinea()));
            // The inset applies only on the left, so the divider line starts 20 dp from the left
            // edge and runs to the right edge.
            InsetDrawable inset = new InsetDrawable(divColor, Helpers.getInstance().convertirDP_a_Pixel(contextActivity, __PADDING_LINE_DIVIDER_IN_DP__), 0, 0, 0);
            setDivider(inset);
            setDividerHeight(Helpers.getInstance().convertirDP_a_Pixel(contextActivity, __HEIGH_LINE_DIVIDER_IN_DP__));
        } else {
            // Without a configured line, both the divider and its height are cleared so no gap
            // remains between rows.
            setDivider(null);
            setDividerHeight(0);
        }

        //Colores de categorías, títulos, textos y check
        int colorCategory = Helpers.getInstance().parserColor(contextActivity, paramConfigCityHall.getCfgColorCAT());
        int colorText = Helpers.getInstance().parserColor(contextActivity, paramConfigCityHall.getCfgColorTIT());
        int colorSubtitleText = Helpers.getInstance().parserColor(contextActivity, paramConfigCityHall.getCfgColorTXT());
        int colorCheck = Helpers.getInstance().parserColor(contextActivity, paramConfigCityHall.getCfgColorCheck());

        infoCategory.setParamGUI(colorCategory);

        versionPreference.setParamGUI(colorText, colorSubtitleText);
        buildPreference.setParamGUI(colorText, colorSubtitleText);
        appIDPreference.setParamGUI(colorText, colorSubtitleText);

        configCategory.setParamGUI(colorCategory);

        entityPreferenceSelected.setParamGUI(colorText, colorSubtitleText);

        listPreferenceLanguage.setParamGUI(colorText, colorSubtitleText);

        cbPreferenceNotification.setParamGUI(colorText, colorSubtitleText, colorCheck);

        // The adapter is notified last so rows already bound are redrawn with the new colors.
        getListView().getAdapter().notifyDataSetChanged();
    }

    private void initializeListener() {
        //Configuración de entidad seleccionada
        entityPreferenceSelected.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                contextActivity.launchChangeMunicipyActivity(false);
                // Returning false leaves the click marked as unhandled by this listener.
                return false;
            }
        });

        listPreferenceLanguage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Sends the chosen language with the current municipality and alert flag;
                // returning false keeps the old value until updateConfig handles a successful
                // reply.
                RestTask.getInstance(contextActivity).config(HelpersDataBase.getInstance().getInstallation().getIdMun(), newValue.toString(), String.valueOf(HelpersNotifications.getInstance().getAlertasActivadasInAlbantaBackend()), WS_TipoModificacionConfig.IDIOMA, true, false);
                return false;
            }
        });

        cbPreferenceNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Blocks the change only when the device's default notification channel is off and
                // alerts are currently off, so turning alerts off is still allowed.
                if ( !HelpersNotifications.getInstance().isDefaultChannelEnabledNotificationInSettingDevice() &&
                        !HelpersNotifications.getInstance().getAlertasActivadasInAlbantaBackend() ) {
                    Helpers.getInstance().showToast(contextActivity,getResources().getString(R.string.error_notification),Toast.LENGTH_LONG);
                } else {
                    if ( Helpers.getInstance().isConnectedToInternet(contextActivity) ) {
                        InstallationData installationData = HelpersDataBase.getInstance().getInstallation();
                        // newValue becomes "true" or "false" and is sent with the stored
                        // municipality and language.
                        RestTask.getInstance(contextActivity).config(installationData.getIdMun(), installationData.getLang(), String.valueOf(newValue), WS_TipoModificacionConfig.ALERTAS, true, false);
                    } else {
                        Helpers.getInstance().showToast(contextActivity, getResources().getString(R.string.error_network_title),Toast.LENGTH_LONG);
                    }
                }
                // Rejecting the change leaves the checkbox as it was; updateConfig sets it from
                // the server's status.
                return false;
            }
        });
    }

    /**
     * Both values come from the host activity, so after a language change on older Android the
     * reloaded data is picked up here.
     */
    private void updateGenericVariables() {
        //Parametros de configuración
        paramConfigCityHall = contextActivity.getParamConfigCityHall();

        //Datos de municipio
        dataConfigCityHall = contextActivity.getDataConfigCityHall();
    }
}
