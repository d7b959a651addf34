/*
 * Builds and migrates the launcher's local SQLite database, whose tables are each created or
 * dropped by their own factory class. onCreate creates the full version 8 schema in one pass, and
 * two of the theme tables are seeded with default rows. onUpgrade adds only the tables that are
 * missing for the stored version, and it rewrites one package name on a single device model.
 * onDowngrade drops a fixed set of tables by name and then hands over to onCreate. The context
 * passed to the constructor is kept so that the context-based factories can be built during these
 * callbacks.
 */
package com.raltaria.launcher.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltaria.launcher.data.database.DACLocal.DACLocalFactory;
import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.data.database.game.LocalAppFactory;
import com.raltaria.launcher.data.database.game.RecommendGameFactory;
import com.raltaria.launcher.data.database.game.RecommendGameHomeFactory;
import com.raltaria.launcher.data.database.game.RecommendVideoFactory;
import com.raltaria.launcher.data.database.game.RecommendVideoHomeFactory;
import com.raltaria.launcher.data.database.holidayShow.HolidayShowInfoCachFactory;
import com.raltaria.launcher.data.database.localGames.InstalledLocalGamesFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadTempTableFactory;
import com.raltaria.launcher.data.database.theme.mac.ThemeMacHomeFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeFactory;
import com.raltaria.launcher.data.database.theme.mi.ThemeMiHomeTempFactory;
import com.raltaria.launcher.data.database.video.VideoFactory;
import com.raltaria.model.Js2Java;
import com.raltaria.utils.app.Logger2;

public class LocalOpenHelper extends SQLiteOpenHelper {

    /**
     * The file name of the database; changing it makes the helper open a new, empty database.
     */
    private static final String DB_NAME = "stone_game.db";

    /**
     * SQLiteOpenHelper compares this with the stored version: raising it to 9 calls onUpgrade(db,
     * 8, 9), so a matching "oldVersion < 9" block must be added, and lowering it calls
     * onDowngrade.
     */
    private static final int VERSION = 8;
    private static final String TAG = LocalOpenHelper.class.getSimpleName();

    /**
     * Kept for the factories that need a Context, which are created inside onCreate and onUpgrade
     * rather than stored.
     */
    Context context;

    public LocalOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.logInfo(TAG, "onCreate() ");
        DBGameDownloadFactory.createTable(db);
        InstalledLocalGamesFactory.createTable(db);

        RecommendVideoHomeFactory.createTable(db);
        RecommendGameHomeFactory.createTable(db);

        RecommendGameFactory.createTable(db);
        RecommendVideoFactory.createTable(db);

        LocalAppFactory.createTable(db);

        // Unlike plain createTable, this call also inserts default rows, so the Mac and iPad home
        // tables start out filled.
        ThemeMacHomeFactory.createTableWithDefaults(db);
        new ThemeMiHomeFactory(context).createTable(db);
        new ThemeMiHomeTempFactory(context).createTable(db);
        new ThemeIPadHomeItemTableFactory(context).createTableWithDefaults(db);
        new ThemeIPadTempTableFactory(context).createTable(db);
        DACLocalFactory.createTable(db);

        //HolidayShowManager
        HolidayShowInfoCachFactory.createTable(db);
        VideoFactory.createTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only the tables listed here by name; the Mac and Mi theme tables, the DAC table
        // and the video table stay in place before onCreate runs again.
        DBGameDownloadFactory.dropTable(db, "game_download");
        InstalledLocalGamesFactory.dropTable(db, "game_thirdGameCache");

        RecommendGameFactory.dropTable(db, "RecommendGameTable");
        RecommendVideoFactory.dropTable(db, "RecommendVideoTable");
        LocalAppFactory.dropTable(db, "LocalAppTable");
        // onCreate adds the five dock rows again
        ThemeIPadHomeItemTableFactory.dropTable(db, "ThemeIPadAppItemTable");

        //HolidayShowManager
        HolidayShowInfoCachFactory.dropTable(db, "holidayShowInfoCach");

        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logInfo(TAG, "onUpgrade oldVersion: " + oldVersion + " newVersion: " + newVersion);
        // The blocks add up: an upgrade from 4 to 8 runs the "< 5", "< 6", "< 7" and "< 8" blocks
        // in turn, and a stored version of 5 runs ThemeMiHomeTempFactory.createTable in both the
        // "< 6" and "< 7" blocks.
        if (oldVersion < 3) {
            ThemeMacHomeFactory.createTableWithDefaults(db);
        }

        /**
         * 修改模号1001的壳子包名
         */
        if (Js2Java.getModel().equals("dm_1001") && oldVersion >= 3) {
            // Only for model dm_1001 with a stored version of 3 or later, and on every such
            // upgrade rather than once; the values are bound through the Object[] as positional
            // "?" arguments, with the new package name first and the old one second.
            db.execSQL("update LocalAppTable set packageName = ? where packageName = ?",
                    new Object[]{"com.hiveview.tv.optimize", "org.cocos2dx.ShiTouOptimize"});

            // Applies the same old-to-new package mapping to the Mac home table, so both tables
            // refer to the same package.
            db.execSQL("update ThemeMacHomeTable set packageName = ? where packageName = ?",
                    new Object[]{"com.hiveview.tv.optimize", "org.cocos2dx.ShiTouOptimize"});
        }

        if (oldVersion < 5) {
            new ThemeMiHomeFactory(context).createTable(db);
        }
        if (oldVersion < 6) {
            new ThemeMiHomeTempFactory(context).createTable(db);
        }

        if (oldVersion < 7) {
            new ThemeMiHomeTempFactory(context).createTable(db);
            new ThemeIPadHomeItemTableFactory(context).createTableWithDefaults(db);
            new ThemeIPadTempTableFactory(context).createTable(db);

            //HolidayShowManager
            HolidayShowInfoCachFactory.createTable(db);
        }
        // The video table first appears in version 8, which is also the value of VERSION.
        if (oldVersion < 8) {
            VideoFactory.createTable(db);
        }
    }
}
