// Stand-in for the Facebook Audience Network SDK (not available here).
package com.facebook.ads;

public interface Ad {
	void destroy();
}
