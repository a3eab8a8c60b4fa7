// Stand-in for Play services' signed-in Google account (ids, name, e-mail, photo); no Google account on this device.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id, idToken, email, displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String idToken, String email, String displayName, Uri photoUrl) {
        this.id = id; this.idToken = idToken; this.email = email; this.displayName = displayName; this.photoUrl = photoUrl;
    }

    public String getId() { return id; }
    public String getEmail() { return email; }
    public Uri getPhotoUrl() { return photoUrl; }
    /** The display name. */
    public String U1() { return displayName; }
    /** The id token. */
    public String Y1() { return idToken; }
}
