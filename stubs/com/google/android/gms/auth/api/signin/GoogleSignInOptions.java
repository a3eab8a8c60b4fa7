// Stand-in for Play services' Google sign-in options and their builder (default sign-in, id token for a client id).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions H = new GoogleSignInOptions(null, false);
    public final String serverClientId;
    public final boolean requestEmail;

    GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    /** The builder, started from given options. */
    public static class a_2 {
        private String clientId;
        private boolean email;

        public a_2(GoogleSignInOptions from) { clientId = from.serverClientId; email = from.requestEmail; }
        /** Requests an id token for this server client id. */
        public a_2 d(String serverClientId) { clientId = serverClientId; return this; }
        /** Requests the e-mail. */
        public a_2 b() { email = true; return this; }
        public GoogleSignInOptions a() { return new GoogleSignInOptions(clientId, email); }
    }
}
