/*
 * Runs the start-up synchronization with the server. It sends the installation, the version and
 * the latest local update dates, stores the returned parameters and catalogue lists in the
 * database, notifies the registered listeners and may offer a software update.
 * startMunicipyService hands the work to the nested DataLoader. Its Retrofit callback fills the
 * result fields on the StartService, then calls startMunicipyFinish and checkVerType. Listeners
 * and the update-shown flag are static, so all StartService instances share them. The class also
 * reacts to a successful login by resetting the installation status and either launching
 * MainActivity or continuing the identification flow.
 */
package com.pelvito.core.core.webservices;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.pelvito.core.ActivityBase;
import com.pelvito.core.BuildConfig;
import com.pelvito.core.MainActivity;
import com.pelvito.core.R;
import com.pelvito.core.core.enumerados.TypeFromIdentification;
import com.pelvito.core.core.enumerados.WS_TipoVer;
import com.pelvito.core.core.helpers.ESTADO_INSTALACION;
import com.pelvito.core.core.helpers.Helpers;
import com.pelvito.core.core.helpers.HelpersData;
import com.pelvito.core.core.helpers.HelpersDataBase;
import com.pelvito.core.core.helpers.HelpersIdentification;
import com.pelvito.core.core.helpers.HelpersLifeCycleApp;
import com.pelvito.core.core.helpers.HelpersParamData;
import com.pelvito.core.core.helpers.HelpersSplashImage;
import com.pelvito.core.core.ws.RestService;
import com.pelvito.core.core.ws.RetroClient;
import com.pelvito.core.interfaces.UpdateStartInterface;
import com.pelvito.core.model.data.CategoryData;
import com.pelvito.core.model.data.CategoryItemData;
import com.pelvito.core.model.data.CityHallData;
import com.pelvito.core.model.data.MenuData;
import com.pelvito.core.model.data.MenuItemData;
import com.pelvito.core.model.data.ParamData;
import com.pelvito.core.model.data.ProvinceData;
import com.pelvito.core.model.data.ServiceData;
import com.pelvito.core.model.data.ServiceItemData;
import com.pelvito.core.model.data.StartMunicipyData;
import com.pelvito.core.model.data.StartMunicipyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StartService implements HelpersIdentification.IdentificationInterface {

    /**
     * Delay in milliseconds before the update dialog when no splash image is in progress.
     */
    private static final int __DELAY_DEFAULT_SOFTWARE_UPDATE__ = 500;
    /**
     * Longer delay used instead when HelpersSplashImage reports that a splash image is showing.
     */
    private static final int __DELAY_SOFTWARE_UPDATE_WHILE_SPLASHING_IMAGE__ = 2500;
    /**
     * Static, so the update dialog is scheduled at most once per process, unless showing it
     * throws, which resets the flag.
     */
    private static boolean softwareUpdatedDisplayed = false;
    /**
     * Copy-on-write, so listeners can be added or removed while startMunicipyFinish iterates,
     * without a ConcurrentModificationException.
     */
    private static List<UpdateStartInterface> listeners = new CopyOnWriteArrayList<UpdateStartInterface>();
    /**
     * Holds the application context, which does not tie this object to an Activity's lifetime.
     */
    Context appContext;
    /**
     * Created once per service and pointed back at it by startMunicipyService.
     */
    private DataLoader dataLoader;

    // constructor
    public StartService(Context mContext) {
        dataLoader = new DataLoader();
        appContext = mContext.getApplicationContext();
    }

    public static void removeUpdateInterface(UpdateStartInterface listener) {
        listeners.remove(listener);
    }

    public static void setUpdateInterface(UpdateStartInterface listener) {
        listeners.add(listener);
    }

    /**
     * Only TIPO_VER_NEW_UPDATE does anything. The flag is set right after posting, before the
     * dialog runs, so a second result arriving during the delay schedules no second dialog.
     */
    final void checkVerType(WS_TipoVer ws_tipoVer) {

        switch (ws_tipoVer) {
            case TIPO_VER_NEW_UPDATE:

                if (!softwareUpdatedDisplayed) {

                    int delayUpdate = HelpersSplashImage.getInstance().isSplashingImage()
                            ? __DELAY_SOFTWARE_UPDATE_WHILE_SPLASHING_IMAGE__ : __DELAY_DEFAULT_SOFTWARE_UPDATE__;

                    // new Handler() binds to the calling thread's Looper. Retrofit 1 delivers
                    // callbacks on the Android main thread, so this normally posts to the UI
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The activity is looked up when the delay expires, not when the
                                // task is scheduled. If none is current, nothing is shown and the
                                // flag stays set.
                                final Activity activity = ActivityBase.getCurrentActivity();
                                if (activity != null) {
                                    // Avisar de que hay una nueva version disponible
                                    Helpers.getInstance().showAlert(
                                            activity,
                                            activity.getString(R.string.title_software_update),
                                            activity.getString(R.string.description_software_update),
                                            activity.getString(R.string.cancel_software_update),
                                            activity.getString(R.string.update_software_update),
                                            false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // market: URIs open the store app. When nothing
                                                    // handles them, ActivityNotFoundException switches
                                                    // to the store's web page.
                                                    try {
                                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
                                                    } catch (android.content.ActivityNotFoundException exception) {
                                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
                                                    }
                                                }
                                            }
                                    );
                                }
                            } catch (Exception e) {
                                // Resetting the flag lets a later start-up result try to show the
                                // dialog again.
                                softwareUpdatedDisplayed = false;
                                Helpers.getInstance().sendExceptionToCrashlytics(e);
                            }
                        }
                    }, delayUpdate);

                    softwareUpdatedDisplayed = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Passes the fields last filled by the success callback. Lists that were absent or empty in
     * the response keep what an earlier call stored, or stay null.
     */
    final void startMunicipyFinish() {
        for (UpdateStartInterface listener : listeners) {
            listener.updateStart(code, msg, paramData, listCityHallData, listProvinceData,
                    listMenuData, listMenuItemData, listCategoryData, listCategoryItemData,
                    listServiceData, listServiceItemData);
        }
    }

    /**
     * Called by HelpersIdentification after a login succeeds. The installation status is reset
     * before either branch runs.
     */
    @Override
    public void identificationUserLoginSuccessfully(Object userData, TypeFromIdentification typeFrom) {

        // Se actualiza el estado de la DDBB
        HelpersDataBase.getInstance()
                .updateInstallationWithStatus(ESTADO_INSTALACION.__NINGUNO__);

        // Comprueba que la actividad principal no ha sido lanzada en principio
        if (!HelpersLifeCycleApp.isMainActivityCreated()) {
            // Se evita la sincronización en el onResume puesto que ya lo ha hecho por su cuenta
            HelpersLifeCycleApp.avoidSyncDataFirstTimeMainActivity();
            HelpersIdentification.getInstance(appContext).clearAllUserIdentifications();

            Intent i = new Intent();
            i.setClass(appContext, MainActivity.class);
            // NEW_TASK is required when starting from a non-Activity context, and CLEAR_TASK drops
            // the existing task's activities.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(i);

        } else {
            // When MainActivity already exists, the identification workflow continues instead of a
            // new task being started.
            HelpersIdentification.getInstance(appContext).checkAndContinueIdentificationWorkFlow();
        }

    }

    /**
     * Cancellation needs no action here.
     */
    @Override
    public void identificationUserLoginCanceled(Object userData, TypeFromIdentification typeFrom) {

    }

    /**
     * Points the loader at this instance first, because the callback writes its results into
     * target's fields and reads target.appContext.
     */
    public void startMunicipyService(boolean downgradeAllowed, boolean showDialogSystem) {
        dataLoader.setTarget(this);
        dataLoader.startMunicipy(getRestClient(), downgradeAllowed, showDialogSystem);
    }

    private RetroClient getRestClient() {
        return RetroClient.getInstance();
    }

    /**
     * Result fields written by DataLoader's success callback and read by startMunicipyFinish.
     */
    int code;
    String msg;
    ParamData paramData;
    ArrayList<CityHallData> listCityHallData;
    ArrayList<ProvinceData> listProvinceData;
    ArrayList<MenuData> listMenuData;
    ArrayList<MenuItemData> listMenuItemData;
    ArrayList<CategoryData> listCategoryData;

    ArrayList<CategoryItemData> listCategoryItemData;
    ArrayList<ServiceData> listServiceData;
    ArrayList<ServiceItemData> listServiceItemData;

    /**
     * Static nested class, so it holds no implicit StartService reference. setTarget must be
     * called before startMunicipy, or target.appContext fails on a null target.
     */
    public static class DataLoader {
        StartService target;

        public void setTarget(StartService target) {
            this.target = target;
        }

        void startMunicipy(final RetroClient restClient, final boolean downgradeAllowed,
                                      final boolean showDialogSystem) {

            // extract webservice from restclient
            RestService mRestService = restClient.getRestService();

            // create needed objects
            final Context context = target.appContext;
            StartMunicipyData startData = new StartMunicipyData();
            // The municipality id from the stored installation scopes both the request and the
            // three max-date queries.
            int municipyId = HelpersDataBase.getInstance().getInstallation().getIdMun();

            startData.setID(HelpersDataBase.getInstance().getInstallation().getIdApp());
            startData.setMunID(municipyId);
            startData.setVersion(BuildConfig.VERSION_NAME);
            // The numeric build code is sent as text, so 20221006 becomes "20221006".
            startData.setBuild(Integer.toString(BuildConfig.VERSION_CODE));

            // The server receives the latest local update date for menus, categories and services
            // of that municipality.
            startData.setDate_menu(String.valueOf(HelpersDataBase.
                    getInstance().getMaxDateUpdateMenu(municipyId)));

            startData.setDate_cats(String.valueOf(HelpersDataBase.
                    getInstance().getMaxDateUpdateCategory(municipyId)));

            startData.setDate_serv(String.valueOf(HelpersDataBase.
                    getInstance().getMaxDateUpdateService(municipyId)));


            mRestService.startMunicipy(startData, new Callback<StartMunicipyResult>() {
                @Override
                public void success(final StartMunicipyResult startMunicipyResult, Response response) {

                   // code and msg are stored even when the result is not OK, but listeners are
                   // notified only on OK.
                   target.code = startMunicipyResult.getCode();
                   target.msg = startMunicipyResult.getMsg();
                   // On a non-OK result nothing is saved, no listener is called and this callback
                   // does not hide the sync indicator.
                   boolean ok = WSResult.__isResultOK__(context, startMunicipyResult.getCode(), startMunicipyResult.getMsg());
                   if(ok){

                       // ParamData :: only one param that must be saved
                        if (startMunicipyResult.getParams() != null
                                && startMunicipyResult.getParams().size() == 1) {
                            target.paramData = startMunicipyResult.getParams().get(0);
                            HelpersParamData.setInstance(target.paramData);
                            HelpersSplashImage.getInstance().downloadNewImage(target.paramData.getUrlSplashScreen(), target.paramData.getDate_splash());
                        }

                        // CityHallData ::
                        if (startMunicipyResult.getList_Munis() != null && startMunicipyResult.getList_Munis().size() > 0) {
                            target.listCityHallData = startMunicipyResult.getList_Munis();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateCityHalls(target.listCityHallData);
                        }

                        // ProvinceData ::
                        if (startMunicipyResult.getList_Provs() != null && startMunicipyResult.getList_Provs().size() > 0) {
                            target.listProvinceData = startMunicipyResult.getList_Provs();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateProvinces(target.listProvinceData);
                        }

                        // MenuData ::
                        if (startMunicipyResult.getList_Menus() != null && startMunicipyResult.getList_Menus().size() > 0) {
                            target.listMenuData = startMunicipyResult.getList_Menus();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateAllMenus(target.listMenuData);
                        }

                        // MenuItemData ::
                        if (startMunicipyResult.getList_Menus_Items() != null && startMunicipyResult.getList_Menus_Items().size() > 0) {
                            target.listMenuItemData = startMunicipyResult.getList_Menus_Items();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateAllMenusItem(target.listMenuItemData);
                        }

                        // CategoryData ::
                        if (startMunicipyResult.getList_Cats() != null && startMunicipyResult.getList_Cats().size() > 0) {
                            target.listCategoryData = startMunicipyResult.getList_Cats();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateAllCategories(target.listCategoryData);
                        }

                        // CategoryItemData ::
                        if (startMunicipyResult.getList_Cats_Items() != null && startMunicipyResult.getList_Cats_Items().size() > 0) {
                            target.listCategoryItemData = startMunicipyResult.getList_Cats_Items();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateAllCategoriesItem(target.listCategoryItemData);
                        }

                        // ServiceData ::
                        if (startMunicipyResult.getList_Servs() != null && startMunicipyResult.getList_Servs().size() > 0) {
                            target.listServiceData = startMunicipyResult.getList_Servs();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateAllServices(target.listServiceData);
                        }

                        // ServiceItemData ::
                        if (startMunicipyResult.getList_Servs_Items() != null && startMunicipyResult.getList_Servs_Items().size() > 0) {
                            target.listServiceItemData = startMunicipyResult.getList_Servs_Items();
                            // save data to DDBB
                            HelpersDataBase.getInstance().insertOrUpdateAllServicesItem(target.listServiceItemData);
                        }

                        // Actualizamos los datos del propio Helper
                        HelpersData.addInstanceToRegister(
                                BuildConfig.APPLICATION_ID, BuildConfig.VERSION_CODE,
                                BuildConfig.VERSION_NAME, BuildConfig.VERSION_UPDATE);

                        // save last time this action was executed
                        Helpers.getInstance().saveLastTimeSync();

                        // Metodo a ejecutar cuando el servicio termine de correr con exito
                        target.startMunicipyFinish();

                        // hide sync loading
                        Helpers.getInstance().showSync(context, false, showDialogSystem);

                        // The update check runs last, after the listeners and the sync indicator,
                        // so the dialog is scheduled only once the data has been handled.
                        target.checkVerType(startMunicipyResult.getTipoVer());

                   }
                }

                // On a network, HTTP or conversion error nothing is stored and no listener is
                // notified. The error is shown and the sync indicator hidden.
                @Override
                public void failure(RetrofitError error) {

                   // show error
                    WSResult.__showWSError__(context, error.getMessage());

                    // hide loading sync
                    Helpers.getInstance().showSync(context, false, showDialogSystem);

                }
            });
        }

    }

}
