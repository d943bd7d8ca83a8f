package com.bradaza.appsecurity.core.giftbox;

import java.util.List;

/**
 * Source of gift items. GiftsLoader clears its loading flag only from onSuccess or onFailed.
 */
public interface IGiftBoxLoader {
    void load(Callback pCallback);

    interface Callback {
        void onSuccess(List<GiftItemWrapper> pItemWrappers);

        void onFailed();
    }
}
