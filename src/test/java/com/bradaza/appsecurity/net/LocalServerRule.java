package com.bradaza.appsecurity.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.concurrent.Callable;

import server.LocalServer;

/**
 * Starts the stand-in server (stubs/server) on a free loopback port for one test and points the
 * app at it: the server setting (ClientFactory.SERVER_PROPERTY) and the remote-config database file.
 * The clients and the config that the app caches for the process are dropped before and after, so
 * each test reaches its own server. Use: {@code @Rule public LocalServerRule mServer = new LocalServerRule();}
 */
public class LocalServerRule extends ExternalResource {
    public static final String DATABASE_FILE = "stubs/com/google/firebase/database/database.json";

    private LocalServer mServer;
    private final Properties mSaved = new Properties();

    @Override
    protected void before() throws Throwable {
        mSaved.putAll(System.getProperties());
        mServer = new LocalServer();
        System.setProperty(ClientFactory.SERVER_PROPERTY, mServer.url());
        System.setProperty("firebase.database.file", DATABASE_FILE);
        dropCaches();
    }

    @Override
    protected void after() {
        mServer.stop();
        for (String lName : new String[]{ClientFactory.SERVER_PROPERTY, "firebase.database.file"}) {
            if (mSaved.containsKey(lName)) {
                System.setProperty(lName, mSaved.getProperty(lName));
            } else {
                System.clearProperty(lName);
            }
        }
        try {
            dropCaches();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public LocalServer server() {
        return mServer;
    }

    /** Runs the main looper until pCondition holds (the app's answers arrive there), 10 s at most. */
    public static void waitFor(Callable<Boolean> pCondition) throws Exception {
        for (int i = 0; i < 500 && !pCondition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** True once the server has received a request that starts with pRequest, e.g. "POST /feedback". */
    public boolean received(String pRequest) {
        for (String lRequest : mServer.requests()) {
            if (lRequest.startsWith(pRequest)) {
                return true;
            }
        }
        return false;
    }

    /** Drops the clients and the config that the app keeps for the process, as a new process would. */
    public static void dropCaches() throws Exception {
        for (Class<?> lClass : new Class<?>[]{ClientFactory.class, RemoteConfigLoader.class}) {
            for (Field lField : lClass.getDeclaredFields()) {
                int lModifiers = lField.getModifiers();
                if (Modifier.isStatic(lModifiers) && !Modifier.isFinal(lModifiers)) {
                    lField.setAccessible(true);
                    lField.set(null, lField.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }
}
