package com.raltaria.utils.dac;

/**
 * Runs one sendDac call for its action on a separate thread.
 */
class DacTask implements Runnable {
    final DacSender sender;
    final String action;
    
    DacTask(DacSender sender, String action) {
        this.sender = sender;
        this.action = action;
    }

    @Override
    public void run() {
        sender.sendDac(action);
    }
    
}
