/*
 * Keeps the application context, then on the first getDatabase call opens the database named in
 * assets/litepal.xml and runs DataSupport's create statement for each mapped class; only the
 * dbname and mapping tags are read, so no version tag is read and no table upgrade runs, unlike
 * LitePal.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal 1.x's entry point (LitePal is not served). initialize keeps the context;
 * the database named in assets/litepal.xml is opened on first use, with a table for each mapped
 * class.
 */
public class LitePal {

    private static Context context;

    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context) {
        LitePal.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (database != null) {
            database.close();
        }
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize was not called");
            }
            String dbName = "litepal";
            List<String> mappings = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if (event == XmlPullParser.START_TAG && "mapping".equals(parser.getName())) {
                        mappings.add(parser.getAttributeValue(null, "class"));
                    }
                }
                SQLiteDatabase db = context.openOrCreateDatabase(dbName + ".db", Context.MODE_PRIVATE, null);
                for (String mapping : mappings) {
                    db.execSQL(DataSupport.createTableSql(Class.forName(mapping)));
                }
                database = db;
            } catch (Exception e) {
                throw new IllegalStateException("litepal.xml: " + e.getMessage(), e);
            }
        }
        return database;
    }
}
