// Stand-in for the ad service's banner view: only its type is used.
package com.google.android.gms.ads;

public class AdView {
}
