/*
 * Makes sure a copy of a prebuilt SQLite database sits in the app's database folder, then opens it
 * through AgIndexSQLiteHelper. createSQLiteHelper first reads the existing file's user version.
 * The packaged asset is copied over the file when the file is missing or unopenable, older than
 * DATABASE_VERSION, or whenever the test flag is set. Test mode prefixes both the asset and the
 * file names with "Test", keeping test and normal data apart.
 */
package com.solvarix.weedmanagerplus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StaticDataBaseHelper {

    public boolean testDb;
    private String dbPrefix = "";
    private static final String TAG = StaticDataBaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "AgIndex.db";
    /**
     * Name of the asset holding the prebuilt database, which is copied byte for byte to the file
     * named DATABASE_NAME.
     */
    private static final String DATABASE_PACKAGED_NAME = "AgIndex.mp3";
    /**
     * An existing file is replaced only when its stored version is below this value. A new asset
     * therefore reaches devices that already have the file only if this number grows.
     */
    static final int DATABASE_VERSION = 18;
    private final String DATABASE_FOLDER;

    private static final boolean DEBUG = false;

    private Context mContext;


    public StaticDataBaseHelper(Context mContext, boolean testDb) {
        this.mContext = mContext;
        // The folder where SQLiteOpenHelper opens its databases for this context.
        DATABASE_FOLDER = mContext.getDatabasePath(DATABASE_NAME).getParent() + "/";

        this.testDb = testDb;
        if (this.testDb) {
            dbPrefix = "Test";
        }
    }

    public AgIndexSQLiteHelper createSQLiteHelper() {
        createDataBaseIfNotExists();

        return new AgIndexSQLiteHelper(mContext, dbPrefix + DATABASE_NAME);
    }

    private void createDataBaseIfNotExists() {
        // Test databases are recopied on every call, discarding any changes from an earlier run.
        if (testDb) {
            replaceDataBase();
        } else {
            boolean dbExist = false;
            int version = 0;

            try {
                // Opening throws SQLiteException when the file does not exist or cannot be opened,
                // which leaves dbExist false and version 0.
                SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DATABASE_FOLDER + dbPrefix + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);

                version = checkDB.getVersion();
                checkDB.close();

                dbExist = true;
            } catch (SQLiteException e) {
                // database doesn't exist yet
            }

            // Example: a stored version of 17 against DATABASE_VERSION 18 triggers a copy, while
            // 18 keeps the file along with any writes made to it.
            if ((version < DATABASE_VERSION) || !dbExist) {
                replaceDataBase();
            }
        }
    }

    private SQLiteOpenHelper createEmptyHelper() {
        return new SQLiteOpenHelper(mContext, dbPrefix + DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    private void replaceDataBase() {
        // Opening through a helper whose onCreate and onUpgrade do nothing makes the database
        // folder and file exist before the copy overwrites them.
        SQLiteOpenHelper db = createEmptyHelper();

        db.getReadableDatabase();
        db.close();

        try {
            copyDataBase(mContext);
        } catch (IOException e) {
            // A failed copy becomes an Error, which callers that catch Exception will not
            // intercept.
            throw new Error("Error copying database.");
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase(Context context) throws IOException {
        InputStream mInput = context.getAssets().open(dbPrefix + DATABASE_PACKAGED_NAME);
        String outFileName = DATABASE_FOLDER + dbPrefix + DATABASE_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream. Only the count actually read is written, so a final
        // partial chunk is not padded.
        while (( mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();

        try {
            // A copy that SQLite cannot open is only logged here; the file stays in place.
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DATABASE_FOLDER + dbPrefix + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.close();
        } catch (SQLiteException e) {
            Log.e(TAG, e.toString());
        }
    }
}
