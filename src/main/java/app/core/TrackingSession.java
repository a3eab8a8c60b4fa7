/*
 * Singleton that collects accelerometer, gyroscope and magnetometer readings for a named session
 * and uploads them once after a delay. init must run before start, since start reads the delay
 * from settings and startSender reads settings and handler. start builds each collector the
 * settings allow and starts those the session config switches on; a one-shot scheduled task then
 * gathers their readings into events and sendEventsToServer posts the payload.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackingSession extends BaseAnalytics {

    public static TrackingSession instance;
    public JSONArray events;
    public Handler handler;
    public String sessionName = "";
    public AnalyticsConfig settings;
    public ContextProvider contextProvider;
    public JSONObject config;
    public SensorCollector acSender;
    public SensorCollector gySender;
    public SensorCollector mgSender;

    /**
     * Created lazily on the first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized TrackingSession getInstance() {
        if (instance == null) {
            instance = new TrackingSession();
        }
        return instance;
    }

    public void init(AnalyticsConfig config, Handler handler, ContextProvider contextProvider) {
        this.handler = handler;
        this.settings = config;
        this.contextProvider = contextProvider;
        // Each init starts a fresh event list, dropping earlier readings.
        events = new JSONArray();
    }

    @Override
    public JSONObject buildPayload() {
        return null;
    }

    /**
     * Returns null in every case. The config is stored before the startSender calls because they
     * read it to decide which collectors to start.
     */
    public JSONObject start(final ContextProvider contextProvider, String sessionName, final JSONObject config) {
        this.sessionName = sessionName;
        this.config = config;
        startSender(96,contextProvider);
        startSender(97,contextProvider);
        startSender(102,contextProvider);

        // A one-thread executor runs the gathering task once after the configured delay in
        // seconds; calling shutdown right away still lets that pending delayed task run under the
        // default policy, after which the thread ends.
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // A collector's readings are added only when it exists and its sensor's config
                // flag is true, so a collector built but never started is not read.
                if ( TrackingSession.getAcSender(TrackingSession.this) != null && config.optBoolean(SensorKey.AC.toString(),false))
                    TrackingSession.getEvents(TrackingSession.this).put(TrackingSession.getAcSender(TrackingSession.this).getReadings());
                if ( TrackingSession.getGySender(TrackingSession.this) != null && config.optBoolean(SensorKey.GY.toString(),false))
                    TrackingSession.getEvents(TrackingSession.this).put(TrackingSession.getGySender(TrackingSession.this).getReadings());
                if ( TrackingSession.getMgSender(TrackingSession.this) != null && config.optBoolean(SensorKey.MG.toString(),false))
                    TrackingSession.getEvents(TrackingSession.this).put(TrackingSession.getMgSender(TrackingSession.this).getReadings());
                TrackingSession.flushEvents(TrackingSession.this);
            }
        }, settings.getCollectionDelaySeconds(), TimeUnit.SECONDS);
        scheduledExecutorService.shutdown();
        return null;
    }

    public static JSONArray getEvents(TrackingSession instance) {
        return instance.events;
    }

    public static SensorCollector getAcSender(TrackingSession instance) {
        return instance.acSender;
    }

    public static SensorCollector getGySender(TrackingSession instance) {
        return instance.gySender;
    }

    public static SensorCollector getMgSender(TrackingSession instance) {
        return instance.mgSender;
    }

    public static void flushEvents(TrackingSession instance) {
        instance.sendEventsToServer();
    }

    /**
     * Type 96 maps to the accelerometer, 97 to the gyroscope and 102 to the magnetic field sensor;
     * other values do nothing. A collector is built only if settings enable that type and started
     * only if the session config flag is true. Any exception, such as from a null config or
     * provider, is logged at level 3 rather than thrown.
     */
    public void startSender(int senderType, ContextProvider contextProvider){
        try {
            Context appContext = contextProvider.getContext();
            switch(senderType){
                case 96:
                    if(!settings.isSensorEnabled(senderType))
                        return;
                    acSender = new SensorCollector(appContext, handler, Sensor.TYPE_ACCELEROMETER);
                    if ( !config.optBoolean(SensorKey.AC.toString(), false))
                        return;
                    acSender.start();
                    break;
                case 97:
                    if(!settings.isSensorEnabled(senderType))
                        return;
                    gySender = new SensorCollector(appContext, handler, Sensor.TYPE_GYROSCOPE);
                    if ( !config.optBoolean(SensorKey.GY.toString(), false))
                        return;
                    gySender.start();
                    break;
                case 102:
                    if(!settings.isSensorEnabled(senderType))
                        return;
                    mgSender = new SensorCollector(appContext, handler, Sensor.TYPE_MAGNETIC_FIELD);
                    if ( !config.optBoolean(SensorKey.MG.toString(), false))
                        return;
                    mgSender.start();
                    break;
            }
        } catch (Exception e) {
            Logger.log(TrackingSession.class, 3, e);
        }
    }

    /**
     * shouldEncrypt decides both which payload builder runs and the flag given to the uploader; a
     * null payload means nothing is sent, and failures are logged, not thrown.
     */
    public final void sendEventsToServer() {
        try {
            boolean encrypted = shouldEncrypt("s");
            JSONObject finalJson = encrypted ? buildEncryptedPayload(sessionName, events, "s") : buildPlainPayload(sessionName, events, "s");
            if (finalJson != null)
                new AnalyticsUploader(Endpoints.PRODUCTION_JSON_URL, finalJson, encrypted, contextProvider, handler).upload();
        } catch (Exception e) {
            Logger.log(TrackingSession.class, 3, e);
        }
    }
}
