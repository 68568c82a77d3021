package com.solvarix.weedmanagerplus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvarix.weedmanagerplus.model.DBModelObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base abstract DAO class with basic methods to work with SQLite DB
 *
 * @param <T> type of the DB model object
 */
public abstract class BaseDao<T extends DBModelObject> {

    protected SQLiteDatabase database;

    /**
     * Returns SQL where clause if DAO need join multiple tables
     * @return SQL where clause
     */
    protected abstract String getJoins();

    /**
     * Returns entity table name from SQLite DB
     * @return String with entity table name
     */
    protected abstract String getTableName();

    /**
     * Returns ID field name of entity
     * @return String with ID field name
     */
    protected abstract String getIdName();

    /**
     * Receive data row from DB and convert it to object javaclass.
     * @param c cursor to data row from DB
     * @param dbModelObject - concrete object to fill data
     * @param fetch - with recursive fetch related objects flag
     */
    protected abstract void fillBean(Cursor c, T dbModelObject, boolean fetch);

    /**
     * Creates new java object to fill it with DB data
     * @return new DB model object
     */
    protected abstract T createNewBean();

    /**
     * Creates {@see ContentValues} with data to be saved in DB
     *
     * @param object object to convert to {@see ContentValues}
     * @return {@see ContentValues} with object data
     */
    protected abstract ContentValues createContentValues(T object);

    protected String defaultSort() {
        return null;
    }

    /**
     * Initiate DAO by passed database
     * @param db SQLite database
     */
    public BaseDao(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Fill collection of DB entities from cursor records
     * @param c cursor with DB entity records
     * @param beansCol list where filled objects are stored
     * @param fetch is need to fetch related data from another tables
     */
    public void fillCollection(Cursor c, List<T> beansCol, boolean fetch) {
        // An empty cursor leaves beansCol untouched; rows are appended to whatever the list
        // already holds.
        if (c.moveToFirst()) {
            do {
                T dbModelObject = createNewBean();
                fillBean(c, dbModelObject, fetch);
                beansCol.add(dbModelObject);
            } while (c.moveToNext());
        }
    }

    public List<T> findAll() {
        List<T> res = new ArrayList<T>();
        // Always fetches related objects, unlike find, which lets the caller choose.
        Cursor c = database.query(getTableName(), null, getWhere(null), null, null, null, defaultSort());
        try {
            fillCollection(c, res, true);
        } finally {
            c.close();
        }
        return res;
    }

    /**
     * Finds records from DB by condition, with the default sort.
     */
    public Cursor findCursor(String condition) {
        // The caller owns the returned cursor and must close it.
        return database.query(getTableName(), null, getWhere(condition), null, null, null, defaultSort());
    }

    private String getWhere(String condition) {
        String where;
        // The join clause is ANDed after the caller's condition, each in parentheses so an OR in
        // either keeps to its own side; with no joins the condition passes through unchanged, and
        // null means no filter.
        if (getJoins() != null)
            if (condition == null)
                where = getJoins();
            else where = "(" + condition + ") AND (" + getJoins() + ")";
        else where = condition;
        return where;
    }


    /**
     * Finds all records from DB by conditions.
     */
    public Cursor findCursor(String condition, String sort) {
        // Uses the given sort instead of defaultSort; the caller must close the cursor.
        return database.query(getTableName(), null, getWhere(condition), null, null, null, sort);
    }

    /**
     * Find all DB records by condition
     * @param condition search condition
     * @param fetch is need to fetch related data from another tables
     * @return list of DB entities
     */
    public List<T> find(String condition, boolean fetch) {
        List<T> res = new ArrayList<T>();
        Cursor c = database.query(getTableName(), null, getWhere(condition), null, null, null, defaultSort());
        try {
            fillCollection(c, res, fetch);
        } finally {
            c.close();
        }
        return res;
    }

    /**
     * Removes ID from ContentValues
     *
     * @param cv values to be removed ID from 
     * @return ContentValues without ID
     */
    private ContentValues removeId(ContentValues cv) {
        cv.remove(getIdName());
        return cv;
    }

    /**
     * Inserts new entity record
     *
     * @param object object to be inserted
     * @return id of inserted object DB id
     */
    public long insert(T object) {
        ContentValues cv = createContentValues(object);
        Integer pkVal = cv.getAsInteger(getIdName());
        // An id of null or 0 is treated as unsaved, so the key column is dropped and SQLite
        // assigns one; any other value is inserted as given.
        if (pkVal == null || pkVal.equals(0))
            cv = removeId(cv);
        long id = database.insert(getTableName(), null, cv);
        // SQLite returns -1 when the insert fails, so the object's id becomes -1 in that case; the
        // cast also truncates ids beyond int range.
        object.setId((int) id);
        return id;
    }

    /**
     * Deletes entity record by id
     *
     * @param id DB entity record id
     * @return affected rows count
     */
    public int delete(int id) {
        // The id is concatenated into the where clause, so only the matching row is removed; 0
        // rows means no such id.
        return database.delete(getTableName(), getIdName() + "=" + id, null);
    }

    /**
     * Deletes entity record fromDB
     * @param object object to be removed
     * @return affected rows count
     */
    public int delete(T object) {
        return delete(object.getId());
    }

    /**
     * Updates entity
     * @param object object to be updated
     * @return affected rows count
     */
    public int update(T object) {
        // The key column is stripped so only the other columns change; the row is chosen by
        // object.getId().
        return database.update(getTableName(), removeId(createContentValues(object)),
                getIdName() + "=" + object.getId(), null);
    }

    /**
     * Find entity by id
     *
     * @param key entity id
     * @param fetch enable/disable fetch related objects
     * @return founded object ot null
     */
    public T findById(int key, boolean fetch) {
        T dbModelObject = createNewBean();
        return loadById(key, dbModelObject, fetch);
    }

    /**
     * Loads fresh data of entity from DB and fills it into dbModelObject parameter
     * @param pkValue id of entity
     * @param bean object to be filled by data from DB
     * @param fetch enable/disable fetch related objects
     * @return founded object ot null
     */
    private T loadById(int pkValue, T bean, boolean fetch) {
        // Goes through getWhere so subclasses with joins apply them here too; only the first
        // matching row is used.
        Cursor c = database.query(getTableName(), null, getWhere(getIdName() + "=" + pkValue), null, null, null, null);
        try {
            if (c.moveToFirst()) {
                fillBean(c, bean, fetch);
                return bean;
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Updates passed object with fresh data from DB
     *
     * @param object DB model object to refresh with new data
     * @throws RuntimeException throw if object with id not found in DB
     */
    public void refresh(T object) throws RuntimeException {
        // Unlike findById, a missing row throws instead of returning null, and related objects are
        // always fetched.
        long pkValue = object.getId();
        Cursor c = database.query(getTableName(), null, getWhere(getIdName() + "=" + pkValue), null, null, null, null);
        try {
            if (c.moveToFirst())
                fillBean(c, object, true);
            else
                throw new RuntimeException("Record not found in the table " + getTableName() + "for " + getIdName() + " = " + pkValue);
        } finally {
            c.close();
        }
    }

    /**
     * Smart save method for DB entity. If entity's id exists in DB - update, else - insert into DB
     * @param object object to be saved into DB
     */
    public void save(T object) {
        int pkValue = object.getId();
        // The lookup skips fetching related objects since only existence matters; an id of 0
        // usually finds nothing and leads to an insert.
        T bean = findById(pkValue, false);
        if (bean == null)
            insert(object);
        else
            update(object);
    }

    /**
     * Save all objects from collection
     * @param entities collection with entities to be saved into DB
     */
    public void saveAll(List<T> entities) {
        // Every save in the list commits together or not at all; any exception rolls back the
        // whole batch.
        database.beginTransaction();
        try {
            for (T entity : entities) {
                save(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
