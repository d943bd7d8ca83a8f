/*
 * Holds an authentication challenge as a name (PIN or PATTERN constant) plus a payload string, and
 * converts it to and from a JSON object with keys name and payload. Challenges are built by the
 * factories or setters, stored with toJson, rebuilt with fromJson and compared with equals, which
 * needs both fields equal.
 */
package com.bradaza.appsecurity.core.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for working with challenges
 */
public class Challenge {

    /**
     * Values for the name field, so a PIN and a pattern challenge with the same payload are never
     * equal.
     */
    public static final String PIN = "CHALLENGE_PIN";
    public static final String PATTERN = "CHALLENGE_MAZE";
    protected String name;
    protected String payload;

    public Challenge() { }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Challenge challenge = (Challenge) o;
        // Needs non-null name and payload on this instance, since equals is called on them
        // directly; fromJson never leaves them null.
        return name.equals(challenge.name) && payload.equals(challenge.payload);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + payload.hashCode();
        return result;
    }

    public Challenge(String name, String payload) {
        this.name = name;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Create PIN challenge
     *
     * @param payload
     * @return created challenge
     */
    public static Challenge newPinChallenge(String payload)
    {
        Challenge challenge = new Challenge();
        challenge.name = PIN;
        challenge.payload = payload;
        return challenge;
    }

    /**
     * Create pattern challenge
     *
     * @param payload
     * @return created challenge
     */
    public static Challenge newPatternChallenge(String payload)
    {
        Challenge challenge = new Challenge();
        challenge.name  = PATTERN;
        challenge.payload = payload;
        return challenge;
    }


    /**
     * Create instance of Challenge from json string
     *
     * @param pChallengeString - json string
     * @return instance of Challenge
     */
    public static Challenge fromJson(String pChallengeString) {
        Challenge challenge = null;
        try {
            JSONObject json = new JSONObject(pChallengeString);
            challenge = new Challenge();
            // optString gives an empty string for a missing key, so a rebuilt challenge has
            // non-null fields; malformed JSON leaves the result null instead.
            challenge.name = json.optString("name");
            challenge.payload = json.optString("payload");
        } catch (JSONException pE) {
        }
        return challenge;
    }

    /**
     * Convert Challenge to Json string
     *
     * @return
     */
    public String toJson() {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null name or payload is left
            // out and reads back as an empty string.
            json.put("name", name);
            json.put("payload",payload);
            result = json.toString();
        }catch (Exception pE) {
            pE.printStackTrace();
        }
        return result;
    }
}
