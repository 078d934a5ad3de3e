package in.norrato.ganeshdarshan.global;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Wraps a banner view handed in by the caller; it holds no other state.
 */
public class AdMobBanner {

	private AdView adView;

	public AdMobBanner(AdView av) {
		adView = av;
	}

	/**
	 * Requests and loads a default ad into the wrapped view.
	 */
	public void setBanner() {

	    // Build a request and load it into the banner view.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

}
