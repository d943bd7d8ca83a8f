/*
 * Holds the GiftItem list that Gson reads from a JSON body's "ads" key; getAds returns it.
 */
package com.bradaza.appsecurity.net;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bradaza.appsecurity.activity.giftbox.GiftItem;

import java.util.List;

public class GiftApiResponse {

    @Expose
    @SerializedName("ads")
    List<GiftItem> ads;

    public List<GiftItem> getAds() {
        return ads;
    }
}
