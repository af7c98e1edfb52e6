/*
 * SQLite helper for downloads.db that holds the single downloads table at schema version 5.
 * onCreate builds the table, and onUpgrade drops and rebuilds it. As a result, every stored
 * download row is lost whenever the version number rises.
 */
package com.lanriza.saveit.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDatabaseOpenHelper extends SQLiteOpenHelper {

    public DownloadDatabaseOpenHelper(Context context) {
        // Raising this version makes existing installs run onUpgrade, which wipes the table.
        super(context, "downloads.db", null,
                5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format("%s%s", "DROP TABLE IF EXISTS ", "downloads"));
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // _id is an autoincrement key and every other column is TEXT, so sizes and timestamps are
        // stored as text. Selections elsewhere rely on the names _id, src_url and status, so
        // renaming a column breaks those queries.
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE ").append("downloads")
                .append("(").append("_id")
                .append(" INTEGER PRIMARY KEY autoincrement,")
                .append("uuid").append(" TEXT,")
                .append("src_url").append(" TEXT,")
                .append("dest_url").append(" TEXT,")
                .append("title").append(" TEXT,")
                .append("support_continue").append(" TEXT,")
                .append("total_size").append(" TEXT,")
                .append("download_size").append(" TEXT,")
                .append("total_video_size").append(" TEXT,")
                .append("download_video_size").append(" TEXT,")
                .append("status").append(" TEXT,")
                .append("timestamp").append(" TEXT,")
                .append("extra_value").append(" TEXT,")
                .append("media_element").append(" TEXT")
                .append(");");

        db.execSQL(query.toString());
    }
}
