// Stand-in for the Realm database library (io.realm.Realm), which has no build that runs on a plain JVM.
// A small in-memory object store with the calls this app makes; it keeps its objects for the life of the process.
package io.realm;

import android.content.Context;
import android.util.Log;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per application (Realm.init), holding the model objects themselves: a query returns the stored
 * (managed) objects, whose fields are written directly inside a write transaction; copyFromRealm gives
 * detached deep copies. One write transaction at a time, process-wide; it belongs to the thread that began it.
 */
public class Realm {

    private static final String TAG = "Realm";
    private static final ReentrantLock sWriteLock = new ReentrantLock();
    private static final ExecutorService sAsyncExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private static Context sApplication;
    private static Map<Class<?>, List<RealmObject>> sTables;

    private boolean mInTransaction;
    private boolean mClosed;

    private Realm() {
    }

    /**
     * A new application (a new process) starts with an empty store; calling it again keeps the store.
     */
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (application != sApplication) {
            sApplication = application;
            sTables = new HashMap<>();
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (sTables == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        synchronized (Realm.class) {
            List<E> items = new ArrayList<>();
            for (RealmObject object : table(clazz)) {
                items.add(clazz.cast(object));
            }
            return new RealmQuery<>(clazz, items);
        }
    }

    public void beginTransaction() {
        if (sWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        sWriteLock.lock();
        mInTransaction = true;
    }

    public void commitTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("No write transaction to commit");
        }
        mInTransaction = false;
        sWriteLock.unlock();
    }

    /**
     * Whether a write transaction is open on the calling thread.
     */
    public boolean isInTransaction() {
        return sWriteLock.isHeldByCurrentThread();
    }

    /**
     * Runs the transaction later on a background thread with its own Realm, one at a time in call order. If it
     * throws, the error is logged and the transaction ends; writes it had made stay.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        sAsyncExecutor.execute(() -> {
            Realm realm = getDefaultInstance();
            try {
                realm.beginTransaction();
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (RuntimeException e) {
                Log.e(TAG, "async transaction failed", e);
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Ends a write transaction this instance left open.
     */
    public void close() {
        if (mInTransaction) {
            mInTransaction = false;
            sWriteLock.unlock();
        }
        mClosed = true;
    }

    /**
     * For a class without a @PrimaryKey field.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (primaryKey(clazz) != null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has a primary key, use createObject(Class, Object)");
        }
        return store(clazz, null, null);
    }

    /**
     * For a class with a @PrimaryKey field; the key must be new.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        return store(clazz, key, primaryKeyValue);
    }

    /**
     * A detached deep copy; null is refused, as by the library.
     */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        return copy(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        Map<Object, Object> copies = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        for (E object : realmObjects) {
            result.add(copy(object, copies));
        }
        return result;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    private <E extends RealmObject> E store(Class<E> clazz, Field key, Object keyValue) {
        checkWrite();
        synchronized (Realm.class) {
            if (key != null) {
                for (RealmObject object : table(clazz)) {
                    if (Objects.equals(readField(object, key.getName()), keyValue)) {
                        throw new IllegalArgumentException("Primary key value already exists: " + keyValue);
                    }
                }
            }
            E object = newInstance(clazz);
            if (key != null) {
                writeField(key, object, keyValue);
            }
            table(clazz).add(object);
            return object;
        }
    }

    static void delete(RealmObject object) {
        checkWrite();
        synchronized (Realm.class) {
            if (!table(object.getClass()).remove(object)) {
                throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed");
            }
            // The object also leaves every list that links to it.
            for (List<RealmObject> table : sTables.values()) {
                for (RealmObject owner : table) {
                    for (Field field : fields(owner.getClass())) {
                        Object value = readField(owner, field.getName());
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(linked -> linked == object);
                        }
                    }
                }
            }
        }
    }

    private static void checkWrite() {
        if (!sWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        return sTables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object, Map<Object, Object> copies) {
        if (object == null) {
            return null;
        }
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        E copy = (E) newInstance(object.getClass());
        copies.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = readField(object, field.getName());
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object linked : (RealmList<?>) value) {
                    list.add(copy(linked, copies));
                }
                value = list;
            } else if (value instanceof RealmObject) {
                value = copy(value, copies);
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            writeField(field, copy, value);
        }
        return copy;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The stored (non-static) fields of a model class and its model superclasses.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field findField(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'");
    }

    /**
     * The class a link field points at: the element class of a RealmList, or the field's own model class.
     */
    static Class<?> linkedClass(Field field) {
        if (RealmList.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        if (RealmObject.class.isAssignableFrom(field.getType())) {
            return field.getType();
        }
        throw new IllegalArgumentException("Invalid query: '" + field.getName() + "' is not a link");
    }

    static Object readField(Object object, String name) {
        try {
            return findField(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeField(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
