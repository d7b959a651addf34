/*
 * Runnable that runs IPGetter's network lookup on whichever thread executes it, passing the stored
 * callback through.
 */
package com.raltaria.systemUi.utils;

class IpLookupTask implements Runnable
{
	final IPGetter getter;
	ResultCallback callback = null;

	public IpLookupTask(IPGetter getter, ResultCallback callback)
	{
		this.getter = getter;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		getter.requestIpFromNetwork(this.callback);
	}
}
