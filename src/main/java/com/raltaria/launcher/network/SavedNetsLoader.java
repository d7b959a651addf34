package com.raltaria.launcher.network;

import com.raltaria.utils.app.Logger2;
import com.raltaria.utils.wifi.WifiSavedUtils;

class SavedNetsLoader implements Runnable {
	final WifiHandler owner;

	SavedNetsLoader(WifiHandler owner) {
		this.owner = owner;
	}

	public void run() {
		boolean isReportChange = false;
		WifiSavedUtils utils = new WifiSavedUtils();
		try {
			// Reports only when the saved list goes from empty to non-empty.
			isReportChange = 0 == WifiConnector.savedNets.size();
			WifiConnector.savedNets = utils.getSavedNetworks();
			if (isReportChange && WifiConnector.savedNets.size() > 0) {
				owner.refreshNetworks(true);
			}
		}
		catch (Exception ex) {
			Logger2.logError(WifiConnector.TAG,"getPwd", ex);
		}
		// Cleared even after an exception, so another load can start.
		owner.scanning = false;
	}
}
