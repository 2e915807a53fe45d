// Stand-in for the Facebook Audience Network SDK (not available here): the stand-in never fails.
package com.facebook.ads;

public class AdError {
}
