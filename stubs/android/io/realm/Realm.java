// Stand-in for Realm Java (io.realm; its native library does not load on the JVM): an in-memory store of only the members this app calls.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The default Realm, kept in memory for the life of the process (nothing is written to disk).
 * Instances share one store; writes happen in transactions, one at a time. A transaction that
 * throws puts back the objects it added or deleted, then rethrows.
 */
public class Realm implements Closeable {
    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });
    private static Thread writer;

    private boolean closed;

    private Realm() {}

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Nothing to set up for the in-memory store; the context is only checked. */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
    }

    /** A new instance over the shared store; it works with or without Realm.init. */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (LOCK) {
            if (writer == Thread.currentThread()) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : TABLES.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            writer = Thread.currentThread();
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                rollBack(before);
                throw e;
            } finally {
                writer = null;
            }
        }
    }

    /** Runs the transaction on a background thread with its own instance. */
    public void executeTransactionAsync(final Transaction transaction) {
        checkOpen();
        ASYNC.execute(() -> {
            try (Realm background = getDefaultInstance()) {
                background.executeTransaction(transaction);
            }
        });
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        checkInTransaction();
        E object;
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName() + ": it needs a no-argument constructor", e);
        }
        object.managed = true;
        table(clazz).add(object);
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        checkInTransaction();
        List<RealmObject> rows = table(clazz);
        for (RealmObject object : rows) {
            object.managed = false;
        }
        rows.clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    static void checkInTransaction() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static List<RealmObject> table(Class<?> clazz) {
        synchronized (LOCK) {
            List<RealmObject> rows = TABLES.get(clazz);
            if (rows == null) {
                rows = new ArrayList<>();
                TABLES.put(clazz, rows);
            }
            return rows;
        }
    }

    private static void rollBack(Map<Class<?>, List<RealmObject>> before) {
        for (Map.Entry<Class<?>, List<RealmObject>> entry : TABLES.entrySet()) {
            for (RealmObject object : entry.getValue()) {
                object.managed = false;
            }
            List<RealmObject> old = before.get(entry.getKey());
            entry.getValue().clear();
            if (old != null) {
                entry.getValue().addAll(old);
            }
        }
        for (List<RealmObject> rows : TABLES.values()) {
            for (RealmObject object : rows) {
                object.managed = true;
            }
        }
    }
}
