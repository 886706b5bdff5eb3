/*
 * One-shot countdown that asks the city searcher to show the no-city-found dialog after its full
 * duration; ticks are ignored.
 */
package za.sollaRex.OpenMobile.Hotspot;

import android.os.CountDownTimer;

final class NoCityFoundTimer extends CountDownTimer {
	
	final CitySearcher searchView;

	public NoCityFoundTimer(CitySearcher citySearch, long total, long interval) {
		super(total, interval);
		this.searchView = citySearch;
	}

	@Override
	public void onFinish() {
		searchView.displayNoCityFoundDialog();
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
}
