// Stand-in for Stripe's Android SDK token model (com.stripe:stripe-android, com.stripe.android.model.Token):
// reads a token's id from its JSON (as Google Pay hands it); no call is made to Stripe.
package com.stripe.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
    private final String id;

    private Token(String id) {
        this.id = id;
    }

    /** The token in JSON, or null when it is not a token ("object": "token" with an "id"). */
    public static Token fromString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String id = json.optString("id", null);
            if (id == null || !"token".equals(json.optString("object", "token"))) return null;
            return new Token(id);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getId() { return id; }
}
