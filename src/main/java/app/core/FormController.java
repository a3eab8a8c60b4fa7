/*
 * Keeps shared form state in one lazily created, process-wide instance. This state is a source, an
 * app handle and a handler set by init, plus a list of names, a map from id strings to EditText,
 * three status booleans and the shared FormFlags object.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FormController extends JsonProvider {
    public static FormController instance;
    public FormSource source;
    public AppHandle app;
    public Context context = null;
    public List<String> names = new ArrayList<>();
    /**
     * Read when the controller is constructed, so it is the same object that FormFlags.getInstance
     * returns everywhere.
     */
    public FormFlags flags = FormFlags.getInstance();
    public long lastUpdated = 0;
    public HashMap<String, EditText> fieldsById = new HashMap<>();
    public Handler handler;


    public boolean enabled = false;
    public boolean visible = false;
    public boolean locked = false;

    public static class FormFlags{
        public static FormFlags instance;
        public boolean flagA = false;
        public boolean flagB = false;
        public boolean flagC = false;
        public boolean flagD = false;
        public boolean flagE = false;

        /**
         * Synchronized so that concurrent first calls create only one FormFlags; every later call
         * returns that same object.
         */
        public static synchronized FormFlags getInstance() {
            if (instance == null) {
                instance = new FormFlags();
            }
            return instance;
        }

    }

    /**
     * Synchronized so that concurrent first calls cannot create two controllers.
     */
    public static synchronized FormController getInstance() {
        if (instance == null) {
            instance = new FormController();
        }
        return instance;
    }

    /**
     * Until this runs, source, app and handler stay null.
     */
    public void init(FormSource source, AppHandle app, Handler handler){
        this.source = source;
        this.app = app;
        this.handler = handler;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
