/*
 * Main screen: on create it reads the stored params, municipality and menus, fills the side menu
 * with the menu titles and shows the newest stored splash image for two seconds. StartService is
 * built here and becomes the identification listener; while resumed the activity is StartService's
 * update listener, and each resume starts a municipality sync unless HelpersLifeCycleApp asked to
 * skip it once. When a sync finishes, updateStart reloads the stored data and either opens the
 * settings fragment, once params exist, or refreshes the one already shown. Changing the language
 * or municipality rewrites the installation row and rebuilds the screen.
 */
package com.pelvito.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelvito.core.core.helpers.Helpers;
import com.pelvito.core.core.helpers.HelpersDataBase;
import com.pelvito.core.core.helpers.HelpersIdentification;
import com.pelvito.core.core.helpers.HelpersLifeCycleApp;
import com.pelvito.core.core.helpers.HelpersParamData;
import com.pelvito.core.core.helpers.HelpersSplashImage;
import com.pelvito.core.core.webservices.StartService;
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
import com.pelvito.core.modules.settings.SettingsFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the stored splash image while it starts, syncs the town's data on resume, and shows the
 * settings screen, once there are params, beside the side menu of the stored menus.
 */
public class MainActivity extends ActivityBase implements UpdateStartInterface {

    /**
     * Milliseconds the splash image stays visible before it is hidden.
     */
    private static final int __DELAY_SPLASH_IMAGE__ = 2000;
    private DrawerLayout drawerLayout;
    private ArrayAdapter<String> menuAdapter;
    /**
     * Built once per activity instance; it runs the start sync and receives the identification
     * outcomes.
     */
    private StartService startService;
    /**
     * Null until some sync has stored params; while null the settings fragment is not added.
     */
    private ParamData paramConfigCityHall;
    /**
     * Null when the installation's municipality is not stored yet.
     */
    private CityHallData dataConfigCityHall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so other code can tell the main screen exists; onDestroy clears it.
        HelpersLifeCycleApp.setMainActivityCreated(true);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The adapter must exist before loadDataConfig, which fills it with menu titles.
        menuAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.menu_lateral)).setAdapter(menuAdapter);
        showSplashImage();

        startService = new StartService(this);
        // From here identification outcomes go to startService, replacing any listener set earlier
        // on the shared HelpersIdentification.
        HelpersIdentification.getInstance(this).setIdentificationInterface(startService);

        loadDataConfig();
        // On recreation the fragment manager restores the settings fragment itself, so adding it
        // only when savedInstanceState is null avoids a second copy.
        if (paramConfigCityHall != null && savedInstanceState == null) {
            showSettings();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed in onPause, so this activity is the listener only while
        // in the foreground.
        StartService.setUpdateInterface(this);
        // syncDataOnResume clears its flag as it reads it, so a skip asked for before the first
        // resume affects just that resume; every later resume shows the sync dialog and calls
        // startMunicipyService.
        if (HelpersLifeCycleApp.syncDataOnResume()) {
            Helpers.getInstance().showSync(this, true, true);
            startService.startMunicipyService(false, true);
        }
    }

    @Override
    protected void onPause() {
        StartService.removeUpdateInterface(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        HelpersLifeCycleApp.setMainActivityCreated(false);
        super.onDestroy();
    }

    private void showSplashImage() {
        File splash = HelpersSplashImage.getInstance().getSplashImage();
        // With no stored image the splash view is left as laid out and the splashing flag is not
        // set.
        if (splash == null) {
            return;
        }
        final ImageView splashView = findViewById(R.id.splash_image);
        splashView.setImageDrawable(Drawable.createFromPath(splash.getPath()));
        splashView.setVisibility(View.VISIBLE);
        // The flag stays true from here until the delayed runnable hides the view 2000 ms later.
        HelpersSplashImage.getInstance().setSplashingImage(true);
        // Posting on the view runs the hide on the UI thread.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.GONE);
                HelpersSplashImage.getInstance().setSplashingImage(false);
            }
        }, __DELAY_SPLASH_IMAGE__);
    }

    private void showSettings() {
        // Replacing rather than adding keeps one fragment in content_frame; the tag lets
        // updateStart find it again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SettingsFragment(), SettingsFragment.TAG)
                .commit();
    }

    /** Params, municipality and side menu from what is stored. */
    private void loadDataConfig() {
        // getInstallation creates the installation row with defaults if it is missing, so idMun is
        // always available.
        int idMun = HelpersDataBase.getInstance().getInstallation().getIdMun();
        paramConfigCityHall = HelpersParamData.getInstance();
        dataConfigCityHall = HelpersDataBase.getInstance().readCityHall(idMun);
        // Cleared first so a reload after a sync or language change does not append the titles
        // twice.
        menuAdapter.clear();
        for (MenuData menu : HelpersDataBase.getInstance().readAllMenus(idMun)) {
            menuAdapter.add(menu.getTitle());
        }
    }

    @Override
    public void updateStart(int code, String msg, ParamData paramData, ArrayList<CityHallData> listCityHallData,
                            ArrayList<ProvinceData> listProvinceData, ArrayList<MenuData> listMenuData,
                            ArrayList<MenuItemData> listMenuItemData, ArrayList<CategoryData> listCategoryData,
                            ArrayList<CategoryItemData> listCategoryItemData, ArrayList<ServiceData> listServiceData,
                            ArrayList<ServiceItemData> listServiceItemData) {
        // Reads the database and preferences again, so the fields reflect whatever the sync stored
        // before the choice below.
        loadDataConfig();
        SettingsFragment settings = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG);
        // First params since start: the fragment is added now. When it is already shown it is
        // refreshed only if this sync brought params; the code, message and lists are not read
        // here.
        if (settings == null && paramConfigCityHall != null) {
            showSettings();
        } else if (settings != null && paramData != null) {
            settings.updateGUI();
        }
    }

    public void cerrarMenuLateral() {
        // Closes the drawer on the start edge, the side that holds the menu list.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public ParamData getParamConfigCityHall() {
        return paramConfigCityHall;
    }

    public CityHallData getDataConfigCityHall() {
        return dataConfigCityHall;
    }

    public void recreateActivityByChangeLanguage() {
        // recreate runs attachBaseContext again, so the new instance picks up the language now
        // stored.
        recreate();
    }

    /** Before Android N: the resources take the installation's language in place. */
    public CityHallData updateDataAfterChangeLanguage() {
        // Rewrites the current resources in place, without recreating, using the stored language;
        // the returned municipality is the one reread afterwards and may be null.
        getResources().updateConfiguration(configurationInLanguage(getResources().getConfiguration()),
                getResources().getDisplayMetrics());
        loadDataConfig();
        return dataConfigCityHall;
    }

    /**
     * Lets the user pick one of the stored municipalities, which becomes the installation's; the
     * activity then starts again and syncs it. A mandatory choice cannot be cancelled.
     */
    public void launchChangeMunicipyActivity(boolean mandatory) {
        // Names follow the stored order of municipalities, by id, so the index which picks the
        // matching entry of cityHalls.
        final ArrayList<CityHallData> cityHalls = HelpersDataBase.getInstance().readAllCityHalls();
        String[] names = new String[cityHalls.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cityHalls.get(i).getDescMunicipio();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_entity_title_selected)
                .setCancelable(!mandatory)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen id replaces the installation's idMun before recreate, so the
                        // rebuilt activity loads that municipality's data.
                        HelpersDataBase.getInstance().updateInstallation("idMun", cityHalls.get(which).getId());
                        recreate();
                    }
                })
                .show();
    }
}
