/*
 * Reuses GiftBoxActivity unchanged as a separately declared activity.
 */
package com.bradaza.appsecurity.activity.giftbox;

public class GiftBoxMainActivity extends GiftBoxActivity {

}
