/*
 * Sleeps until Js2Java.waitStartTime is at least five seconds old, then calls notifyWaitOver on
 * the bridge and clears Js2Java.waitThread.
 */
package com.raltaria.model;

//此线程主要提供给js作为等待超时
final class WaitOverThread implements Runnable
{
	long waitTime = 5 * 1000;
	
	private void notifyWaitOver()
	{
    	Js2Java.java2js.notifyWaitOver();
	}
	
	public void waitUntilTimeout(long waitTime)
    {
		try
		{
			Thread.sleep(waitTime);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		
    	// If waitStartTime moved later during the sleep, the rest is slept again: an elapsed 2000
    	// ms gives another 3000 ms. A non-positive elapsed time restarts the full wait.
    	long currentTime = System.currentTimeMillis();
    	long elapsedTime = currentTime - Js2Java.waitStartTime;
    	if(elapsedTime >= this.waitTime)
    	{
    		notifyWaitOver();
    	}
    	else
    	{
	    	if(elapsedTime > 0)
	    	{
	    		long recalculatedWaitTime = this.waitTime - elapsedTime;
	    		waitUntilTimeout(recalculatedWaitTime);
	    	}
	    	else
	    	{
				Js2Java.waitStartTime = System.currentTimeMillis();
	    		waitUntilTimeout(this.waitTime);
	    	}
    	}
    }
	
	@Override
	public void run() 
	{
		this.waitUntilTimeout(this.waitTime);
		Js2Java.waitThread = null;
	}
}
