package com.torrilio.bitizen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrilio.bitizen.models.chat.ModelFriends;

/**
 * Local SQLite cache of chat friends, one row per Firebase uid. Nothing reads it back; it is
 * filled by the old friend loaders and emptied on logout.
 */
public class FriendDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "friend.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_FRIEND = "friend";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_ROOM = "idRoom";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_ID_USER = "idUser";

    private static FriendDB instance;
    private final Context context;

    private FriendDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application context. A new application context (a new process, or a new
     * test) gets a new helper.
     */
    public static synchronized FriendDB getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new FriendDB(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FRIEND + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY, "
                + COLUMN_ID_ROOM + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_EMAIL + " TEXT, "
                + COLUMN_IMAGE + " TEXT, "
                + COLUMN_ID_USER + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIEND);
        onCreate(db);
    }

    /**
     * Stores one friend. A friend already stored under the same uid is replaced. Returns the row
     * id, or -1 on failure.
     */
    public long addFriend(ModelFriends friend) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, friend.id);
        values.put(COLUMN_ID_ROOM, friend.idRoom);
        values.put(COLUMN_NAME, friend.name);
        values.put(COLUMN_EMAIL, friend.email);
        values.put(COLUMN_IMAGE, friend.image);
        values.put(COLUMN_ID_USER, friend.idUser);
        return getWritableDatabase().insertWithOnConflict(TABLE_FRIEND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes every stored friend; the empty table stays.
     */
    public void dropDB() {
        getWritableDatabase().delete(TABLE_FRIEND, null, null);
    }
}
