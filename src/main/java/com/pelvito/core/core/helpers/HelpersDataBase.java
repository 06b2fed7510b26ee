/*
 * A SQLite store of two tables: installation, a single row with app id, municipality, language,
 * status and alerts flag, and items, where every synced object is serialized to JSON by Gson under
 * a kind and its id. The insert methods use INSERT OR REPLACE, so a sync may resend any object and
 * the last copy written wins; the read methods filter by kind and municipality and turn the JSON
 * back into objects. getMaxDate gives the newest stored date per list. Every installation accessor
 * goes through getInstallation, which creates the row on first use.
 */
package com.pelvito.core.core.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pelvito.core.App;
import com.pelvito.core.R;
import com.pelvito.core.model.data.CategoryData;
import com.pelvito.core.model.data.CategoryItemData;
import com.pelvito.core.model.data.CityHallData;
import com.pelvito.core.model.data.InstallationData;
import com.pelvito.core.model.data.ItemData;
import com.pelvito.core.model.data.MenuData;
import com.pelvito.core.model.data.MenuItemData;
import com.pelvito.core.model.data.ProvinceData;
import com.pelvito.core.model.data.ServiceData;
import com.pelvito.core.model.data.ServiceItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The local database: the installation (one row, created on first use) and the synced lists, each
 * row kept as JSON under its kind, id, municipality and update date.
 */
public class HelpersDataBase extends SQLiteOpenHelper {

    /**
     * Values of the kind column; getMaxDate pairs each list kind with its item kind.
     */
    private static final String CITY_HALL = "cityhall", PROVINCE = "province", MENU = "menu",
            MENU_ITEM = "menu_item", CATEGORY = "category", CATEGORY_ITEM = "category_item",
            SERVICE = "service", SERVICE_ITEM = "service_item";
    private static HelpersDataBase instance;
    private final Context context;
    /**
     * Gson writes and reads the rows' JSON, so the stored shape follows the data classes' fields.
     */
    private final Gson gson = new Gson();

    private HelpersDataBase(Context context) {
        super(context, "pelvito.db", null, 1);
        this.context = context;
    }

    /** One instance for the running application. */
    public static synchronized HelpersDataBase getInstance() {
        // Rebuilt when App.getContext returns a different object, so the helper is tied to the
        // current application object.
        if (instance == null || instance.context != App.getContext()) {
            instance = new HelpersDataBase(App.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status starts null on a new row; alerts is stored as 0 or 1 and read back as a boolean.
        db.execSQL("CREATE TABLE installation (idApp TEXT, idMun INTEGER, lang TEXT, status TEXT, alerts INTEGER)");
        // The key is kind and id together: an id exists once per kind, and a second write of the
        // same kind and id replaces the first whatever its idMun.
        db.execSQL("CREATE TABLE items (kind TEXT, id INTEGER, idMun INTEGER, date INTEGER, json TEXT, PRIMARY KEY (kind, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public InstallationData getInstallation() {
        Cursor c = getReadableDatabase().rawQuery("SELECT idApp, idMun, lang, status, alerts FROM installation", null);
        try {
            // Only the first row is read.
            if (c.moveToFirst()) {
                return new InstallationData(c.getString(0), c.getInt(1), c.getString(2), c.getString(3), c.getInt(4) != 0);
            }
        } finally {
            c.close();
        }
        // No row yet: one is inserted with a random UUID as app id, the municipality and language
        // from the app's resources and alerts on, then the recursive call reads it back.
        getWritableDatabase().execSQL("INSERT INTO installation (idApp, idMun, lang, alerts) VALUES (?, ?, ?, 1)",
                new Object[]{UUID.randomUUID().toString(), context.getResources().getInteger(R.integer.id_municipio),
                        context.getString(R.string.default_language)});
        return getInstallation();
    }

    /** column is one of the installation's: idMun, lang, status or alerts. */
    public void updateInstallation(String column, Object value) {
        // Ensures the row exists, since an UPDATE on an empty table changes nothing.
        getInstallation();
        // The column name goes into the SQL text and only the value is bound, so column must be
        // one of the table's columns; with no WHERE the single row is updated.
        getWritableDatabase().execSQL("UPDATE installation SET " + column + " = ?", new Object[]{value});
    }

    public void updateInstallationWithStatus(ESTADO_INSTALACION status) {
        updateInstallation("status", status.name());
    }

    private void insertOrUpdate(String kind, int id, int idMun, long date, Object data) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO items (kind, id, idMun, date, json) VALUES (?, ?, ?, ?, ?)",
                new Object[]{kind, id, idMun, date, gson.toJson(data)});
    }

    private void insertOrUpdateItems(String kind, List<? extends ItemData> list) {
        for (ItemData item : list) {
            // Each item carries its own municipality and date, used by the per-municipality reads
            // and by getMaxDate.
            insertOrUpdate(kind, item.getId(), item.getIdMun(), item.getDate(), item);
        }
    }

    public void insertOrUpdateCityHalls(ArrayList<CityHallData> list) {
        for (CityHallData cityHall : list) {
            // A municipality is stored with its own id as idMun, so readCityHall can select it
            // through the common filter; its date stays 0.
            insertOrUpdate(CITY_HALL, cityHall.getId(), cityHall.getId(), 0, cityHall);
        }
    }

    public void insertOrUpdateProvinces(ArrayList<ProvinceData> list) {
        for (ProvinceData province : list) {
            // Provinces get idMun 0, so a read filtered by a nonzero municipality never returns
            // them.
            insertOrUpdate(PROVINCE, province.getId(), 0, 0, province);
        }
    }

    public void insertOrUpdateAllMenus(ArrayList<MenuData> list) {
        insertOrUpdateItems(MENU, list);
    }

    public void insertOrUpdateAllMenusItem(ArrayList<MenuItemData> list) {
        insertOrUpdateItems(MENU_ITEM, list);
    }

    public void insertOrUpdateAllCategories(ArrayList<CategoryData> list) {
        insertOrUpdateItems(CATEGORY, list);
    }

    public void insertOrUpdateAllCategoriesItem(ArrayList<CategoryItemData> list) {
        insertOrUpdateItems(CATEGORY_ITEM, list);
    }

    public void insertOrUpdateAllServices(ArrayList<ServiceData> list) {
        insertOrUpdateItems(SERVICE, list);
    }

    public void insertOrUpdateAllServicesItem(ArrayList<ServiceItemData> list) {
        insertOrUpdateItems(SERVICE_ITEM, list);
    }

    /** The newest date stored for the municipality in a list and its items, 0 when none. */
    private long getMaxDate(int idMun, String kind, String itemKind) {
        // Example: for municipality 5 with menus dated 100 and 250 and a menu item dated 300, the
        // result is 300; with no rows MAX is null and IFNULL turns it into 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT IFNULL(MAX(date), 0) FROM items WHERE kind IN (?, ?) AND idMun = ?",
                new String[]{kind, itemKind, String.valueOf(idMun)});
        try {
            // An aggregate query always returns one row, so the result of moveToFirst is not
            // checked.
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    public long getMaxDateUpdateMenu(int idMun) {
        return getMaxDate(idMun, MENU, MENU_ITEM);
    }

    public long getMaxDateUpdateCategory(int idMun) {
        return getMaxDate(idMun, CATEGORY, CATEGORY_ITEM);
    }

    public long getMaxDateUpdateService(int idMun) {
        return getMaxDate(idMun, SERVICE, SERVICE_ITEM);
    }

    /** The stored rows of a kind, for one municipality, or for all with idMun 0. */
    private <T> ArrayList<T> read(String kind, Class<T> type, int idMun) {
        ArrayList<T> list = new ArrayList<>();
        // idMun is bound twice: with 0, '0' = '0' holds and every row of the kind matches; with 5
        // the first test fails and only rows whose idMun is 5 remain. Rows come in id order.
        Cursor c = getReadableDatabase().rawQuery("SELECT json FROM items WHERE kind = ? AND (? = '0' OR idMun = ?) ORDER BY id",
                new String[]{kind, String.valueOf(idMun), String.valueOf(idMun)});
        try {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), type));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public ArrayList<CityHallData> readAllCityHalls() {
        return read(CITY_HALL, CityHallData.class, 0);
    }

    /** The stored municipality, or null. */
    public CityHallData readCityHall(int idMun) {
        ArrayList<CityHallData> list = read(CITY_HALL, CityHallData.class, idMun);
        // City halls are keyed by kind and id and stored with idMun equal to id, so a nonzero id
        // matches at most one row.
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<MenuData> readAllMenus(int idMun) {
        return read(MENU, MenuData.class, idMun);
    }

    /** The language codes of the stored municipality, none when it is not stored. */
    public String[] readAllLanguages(int idMun) {
        CityHallData cityHall = readCityHall(idMun);
        // A stored municipality with no language array also gives an empty array, so callers can
        // iterate without checks.
        return cityHall != null && cityHall.getIdiomas() != null ? cityHall.getIdiomas() : new String[0];
    }
}
