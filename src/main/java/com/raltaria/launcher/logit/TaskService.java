/*
 * Accepts tasks from any thread into a static queue and hands them out from a background polling
 * thread started in onCreate. Each polled task becomes a Message whose what is the task id, for
 * example 1 for a download task, and is sent to a TaskHandler, so handling runs on the looper of
 * the thread that constructed the service. The loop keeps going while the volatile running flag
 * stays true, and onDestroy clears it.
 */
package com.raltaria.launcher.logit;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.raltaria.launcher.logit.dowload.DownloadService;
import com.raltaria.launcher.models.Task;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskService extends Service implements Runnable {

	private static ConcurrentLinkedQueue<Task> taskQueue = new ConcurrentLinkedQueue<Task>();

	private volatile boolean running;
	Handler handler;
	DownloadService downloadService = null;

	public TaskService() {
		super();
		handler = new TaskHandler(this);
	}

	/**
	 * 添加任务，轮询线程取出后分派
	 * 
	 * @param task
	 *            :不同类型的业务任务
	 */
	public static void addTask(Task task) {
		taskQueue.add(task);
	}

	/**
	 * 任务分派器
	 * 
	 * @param task
	 *            :不同类型的业务任务
	 */
	private void dispatchTask(Task task) {
		Message message = handler.obtainMessage();
		message.what = task.getTaskId();
		switch (message.what) {
		case 1:
			message.obj = task;
			break;
		default:
			break;
		}
		handler.sendMessage(message);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		running = true;
		Thread taskThread = new Thread(this);
		taskThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// 轮询线程在下一次醒来时结束
		running = false;
		super.onDestroy();
	}

	@Override
	public void run() {
		int timeout = 1000;
		while (running) {
			if (!taskQueue.isEmpty()) {
				Task task = taskQueue.poll();
				if (task != null)
					dispatchTask(task);
			}
			try {
				// Sleeps a full second even after a dispatch, so at most one task leaves the queue
				// per second; an interrupt is swallowed and the loop just checks running again.
				Thread.sleep(timeout);
			} catch (Exception e) {

			}
		}

	}

}
