package com.raltaria.utils.dac;

/**
 * Runs one sendDac call for its action on a separate thread, one at a time across all senders.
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
        // 每次发送都新建 DacSender，所以锁在类上
        synchronized (DacSender.class) {
            sender.sendDac(action);
        }
    }
    
}
