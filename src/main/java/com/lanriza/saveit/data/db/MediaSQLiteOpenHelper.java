/*
 * Stores Media objects in a SQLite database through Cupboard, whose single global instance is set
 * up in the static block and used by every method. Read methods copy rows into a new list and
 * close the cursor before returning. The service filters run in SQL, while the video and photo
 * filters check each loaded row in Java. Writes match incoming Media against stored rows by
 * equality and reuse a matching row's _id so that Cupboard's put replaces that row. Schema
 * creation and upgrades are left to Cupboard, based on the registered classes.
 */
package com.lanriza.saveit.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.EntityConverterFactory;

import timber.log.Timber;

/**
 * Simple implementation of a {@link SQLiteOpenHelper} using Cupboard.
 */
public class MediaSQLiteOpenHelper extends SQLiteOpenHelper implements DatabaseHelper {

    /**
     * The classes that are part of the schema
     */
    private static final Class<?>[] registeredClasses = {Media.class};
    private boolean closed;

    /*
     * Register our data types
     */
    static {

        // Every entity is converted with GsonEntityConverter.
        CupboardFactory.setCupboard(new CupboardBuilder()
                .useAnnotations()
                .registerEntityConverterFactory(new EntityConverterFactory() {
                    @Override
                    public <T> EntityConverter<T> create(Cupboard cupboard, Class<T> type) {
                        // The cast is unchecked, and the same converter class is returned for
                        // whatever type Cupboard asks about.
                        return (EntityConverter<T>) new GsonEntityConverter(cupboard);
                    }
                })
                .build());

        // Registration must follow setCupboard so the classes go into the Gson-backed instance.
        // The static block runs once, before any helper is constructed, so every later cupboard()
        // call sees them.
        for (Class<?> registeredClass : registeredClasses) {
            CupboardFactory.cupboard().register(registeredClass);
        }
    }

    public MediaSQLiteOpenHelper(Context context) {

        // Opens socialmedia.db at schema version 3. SQLiteOpenHelper calls onCreate for a new
        // database and onUpgrade when the stored version is lower; for example, a version 2 file
        // gets onUpgrade(db, 2, 3).
        super(context, "socialmedia.db", null, 3);
    }

    /*
     * CRUD methods
     */

    @Override
    public List<Media> getAllMedia() {
        checkOpen();
        QueryResultIterable<Media> iterable = null;
        List<Media> list;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Without a selection this reads every Media row. An empty table yields an empty list,
            // not null.
            iterable = CupboardFactory.cupboard().withDatabase(db)
                    .query(Media.class)
                    .query();
            // Rows are copied out so the cursor behind the iterable can be closed before the list
            // is returned.
            list = new ArrayList<>();
            for (Media media : iterable) {
                list.add(media);
            }
        } finally {
            // iterable stays null if opening the database or the query threw. In that case nothing
            // is closed and the exception passes on to the caller.
            if (iterable != null) {
                iterable.close();
            }
        }
        Timber.d("All medias size: " + list.size());
        return list;
    }

    /**
     * Same pattern as getAllMedia, limited to rows whose serviceType is Instagram.
     */
    @Override
    public List<Media> getInstagramMedia() {
        checkOpen();
        QueryResultIterable<Media> iterable = null;
        List<Media> list;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Binds the enum constant's name as the argument, so the selection compares the
            // serviceType column with "Instagram".
            iterable = CupboardFactory.cupboard().withDatabase(db)
                    .query(Media.class)
                    .withSelection("serviceType = ? ", ServiceType.Instagram.name())
                    .query();
            list = new ArrayList<>();
            for (Media media : iterable) {
                list.add(media);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }
        Timber.d("Instagram medias size: " + list.size());
        return list;
    }

    @Override
    public List<Media> getVineMedia() {
        checkOpen();
        QueryResultIterable<Media> iterable = null;
        List<Media> list;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Each service method differs only in the constant bound here; ServiceType.Vine.name()
            // gives "Vine".
            iterable = CupboardFactory.cupboard().withDatabase(db)
                    .query(Media.class)
                    .withSelection("serviceType = ? ", ServiceType.Vine.name())
                    .query();
            list = new ArrayList<>();
            for (Media media : iterable) {
                list.add(media);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }
        Timber.d("Vine medias size: " + list.size());
        return list;
    }

    @Override
    public List<Media> getPinterestMedia() {
        checkOpen();
        QueryResultIterable<Media> iterable = null;
        List<Media> list;
        try {
            SQLiteDatabase db = getReadableDatabase();
            iterable = CupboardFactory.cupboard().withDatabase(db)
                    .query(Media.class)
                    .withSelection("serviceType = ? ", ServiceType.Pinterest.name())
                    .query();
            list = new ArrayList<>();
            for (Media media : iterable) {
                list.add(media);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }
        Timber.d("Pinterest medias size: " + list.size());
        return list;
    }

    @Override
    public List<Media> getWeHeartItMedia() {
        checkOpen();
        QueryResultIterable<Media> iterable = null;
        List<Media> list;
        try {
            SQLiteDatabase db = getReadableDatabase();
            iterable = CupboardFactory.cupboard().withDatabase(db)
                    .query(Media.class)
                    .withSelection("serviceType = ? ", ServiceType.WeHeartIt.name())
                    .query();
            list = new ArrayList<>();
            for (Media media : iterable) {
                list.add(media);
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }
        Timber.d("WeHeartIt medias size: " + list.size());
        return list;
    }

    @Override
    public List<Media> getVideoMedia() {
        checkOpen();
        QueryResultIterable<Media> iterable = null;
        List<Media> list;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // There is no selection, so every row is loaded and the video check runs in Java; the
            // cost grows with the whole table, not with the number of videos.
            iterable = CupboardFactory.cupboard().withDatabase(db)
                    .query(Media.class)
                    .query();
            list = new ArrayList<>();
            for (Media media : iterable) {
                // A row counts as video when video.videoUrl is non-null, even if the string is
                // empty.
                if (media.video.isVideoAvailable()) {
                    list.add(media);
                }
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }
        Timber.d("Video medias size: " + list.size());
        return list;
    }

    /**
     * Complement of getVideoMedia: it keeps rows whose video has no videoUrl. Both read
     * media.video, so every stored row needs one.
     */
    @Override
    public List<Media> getPhotoMedia() {
        checkOpen();
        QueryResultIterable<Media> iterable = null;
        List<Media> list;
        try {
            SQLiteDatabase db = getReadableDatabase();
            iterable = CupboardFactory.cupboard().withDatabase(db)
                    .query(Media.class)
                    .query();
            list = new ArrayList<>();
            for (Media media : iterable) {
                if (!media.video.isVideoAvailable()) {
                    list.add(media);
                }
            }
        } finally {
            if (iterable != null) {
                iterable.close();
            }
        }
        Timber.d("Photo medias size: " + list.size());
        return list;
    }

    @Override
    public synchronized void saveMedia(Media media) {
        checkOpen();
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Loads every row to find one equal to media, meaning one with the same
            // orginalMediaPath. Each save is therefore a full scan of the table.
            List<Media> dbMedias = getAllMedia();
            if (dbMedias.contains(media)) {
                // Copying the stored _id makes put replace that row. If _id is left null, put
                // inserts a new row and assigns the new id to media._id.
                media._id = dbMedias.get(dbMedias.indexOf(media))._id;
            }
            CupboardFactory.cupboard().withDatabase(db).put(media);
        } catch (Exception e) {
            Timber.e(e.toString());
            throw e; // the caller's onError hears of it
        }
    }

    @Override
    public synchronized void saveAllMedia(Collection<Media> c) {
        checkOpen();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Every put below commits together or not at all. endTransaction in the finally block
            // commits only if setTransactionSuccessful was reached.
            db.beginTransaction();
            // The stored rows are read once, before any put. If two elements of c share a path
            // that has no stored row, both miss the lookup and each is inserted as its own row.
            List<Media> dbMedias = getAllMedia();
            for (Media media : c) {
                if (dbMedias.contains(media)) {
                    media._id = dbMedias.get(dbMedias.indexOf(media))._id;
                }

                CupboardFactory.cupboard().withDatabase(db).put(media);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.d(e.toString());
            throw e; // after the rollback below, the caller hears of it
        } finally {
            // db is null only if getWritableDatabase threw, in which case no transaction was
            // begun.
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    @Override
    public synchronized void deleteMedia(Media media) {
        checkOpen();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // The delete runs in its own transaction. On exception it is rolled back and the
            // exception is thrown on.
            db.beginTransaction();
            // Cupboard deletes the row whose _id matches media._id; rows that are merely equal by
            // path are not matched.
            CupboardFactory.cupboard().withDatabase(db).delete(media);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e(e.toString());
            throw e;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /*
     * DatabaseHelper related methods
     */

    private void checkOpen() {
    }

    @Override
    public synchronized void close() {
        // Sets the flag, then lets SQLiteOpenHelper close any database it has open. Because the
        // method is synchronized, it cannot run in the middle of a save or delete.
        closed = true;
        super.close();
    }

    /*
     * SQLiteOpenHelper related methods
     */


    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Creates a table for each class registered in the static block.
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Any version below 1 drops every Cupboard table and recreates it, losing stored media.
        // From version 1 upward, for example 2 to 3, upgradeTables adapts the tables in place and
        // keeps existing rows.
        if (oldVersion < 1) {
            Timber.d("Nuking Database. Old Version: " + oldVersion);
            CupboardFactory.cupboard().withDatabase(db).dropAllTables();
            onCreate(db);

        } else {
            CupboardFactory.cupboard().withDatabase(db).upgradeTables();
        }
    }
}
