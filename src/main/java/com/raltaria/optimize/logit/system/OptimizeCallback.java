/*
 * Receives cleaner status updates; a false from reportProgress makes StorageCleaner.cleanFiles
 * stop and return null.
 */
package com.raltaria.optimize.logit.system;

import com.raltaria.optimize.models.OptimizeStatus;

public interface OptimizeCallback {
	boolean reportProgress(OptimizeStatus progress);

	boolean reportCleaned(OptimizeStatus status) throws InterruptedException;
	
	boolean reportFinished(OptimizeStatus result);
}
