package com.lanriza.saveit.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.lanriza.saveit.data.model.Media;

import java.util.Arrays;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.EntityConverter.ColumnType;

/**
 * Stores a Media whole as Gson JSON in the "json" column. _id and serviceType get columns of their
 * own so that queries can select on them.
 */
public class GsonEntityConverter implements EntityConverter<Media> {

    private static final Gson gson = new Gson();

    public GsonEntityConverter(Cupboard cupboard) {
    }

    /**
     * Cupboard hands the columns in getColumns order: _id, serviceType, json.
     */
    @Override
    public Media fromCursor(Cursor cursor) {
        Media media = gson.fromJson(cursor.getString(2), Media.class);
        media._id = cursor.getLong(0);
        return media;
    }

    @Override
    public void toValues(Media media, ContentValues values) {
        if (media._id != null) {
            values.put("_id", media._id);
        }
        values.put("serviceType", media.serviceType != null ? media.serviceType.name() : null);
        values.put("json", gson.toJson(media));
    }

    @Override
    public List<Column> getColumns() {
        return Arrays.asList(new Column("_id", ColumnType.INTEGER),
                new Column("serviceType", ColumnType.TEXT),
                new Column("json", ColumnType.TEXT));
    }

    @Override
    public void setId(Long id, Media media) {
        media._id = id;
    }

    @Override
    public Long getId(Media media) {
        return media._id;
    }

    @Override
    public String getTable() {
        return "Media";
    }
}
