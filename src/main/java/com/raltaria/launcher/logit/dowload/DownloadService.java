/*
 * Schedules game downloads: addTask queues a task, marks its database record waiting and may add a
 * placeholder home item, while refresh moves queued tasks into running ones as long as free slots
 * remain. availableSlots starts at 1, so one download runs at a time, and releaseTask returns the
 * slot and calls refresh to start the next. runningTasks and waitingTasks are keyed by game id,
 * and pendingTasks is the static FIFO that refresh polls. restoreDownloads cancels everything held
 * in memory and rebuilds the queue from database records.
 */
package com.raltaria.launcher.logit.dowload;

import android.content.Context;

import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.models.Task;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.launcher.models.game.GameUpdateDowloadProgress;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.utils.app.Logger2;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 下载器管理类 负责下载器的调度、启动、终止
 */
public class DownloadService {

	private final String logTag = "DowloadService";

	/**
	 * With A and B queued, refresh starts A and drops this to 0, a second refresh does nothing,
	 * and releaseTask for A raises it back to 1 and starts B.
	 */
	public AtomicInteger availableSlots = new AtomicInteger(1);// 可同时下载的空闲位置数
	private ConcurrentHashMap<String, Task> runningTasks = new ConcurrentHashMap<String, Task>();
	private ConcurrentHashMap<String, Task> waitingTasks = new ConcurrentHashMap<String, Task>();
	/**
	 * Static, so this queue is shared by every DownloadService instance.
	 */
	private static ConcurrentLinkedQueue<Task> pendingTasks = new ConcurrentLinkedQueue<Task>();

	private static DownloadService instance = null;
	private ExecutorService executor = null;
	private DBGameDownloadFactory dbFactory = null;
	private Context context = null;

	public DownloadService(Context context) {
		this.context = context;
	}

	public static DownloadService getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadService(context);
		}
		return instance;
	}

	/**
	 * 启动下载任务
	 * 
	 * @param task
	 */
	private void startTask(Task task) {
		// The AppDownloadTask is attached to the task so pauseDownload, restoreDownloads and
		// getTaskPercent can later reach its cancelled flag and progress.
		AppDownloadTask adt = new AppDownloadTask(this,
				task.getDownloadInfo());
		task.setRunnable(adt);
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		// Keys are built from the integer id, so they match the game id strings used by addTask
		// and removeTask only when the id is written plainly, for example "42" and not "042".
		runningTasks.put(task.getTaskId() + "", task);
		waitingTasks.remove(task.getTaskId() + "");
		// 更新数据库任务
		dbFactory.updateStatus(task.getTaskId() + "",
				1);
		// 通知客户端下载状态
				Java2JsBridge.getInstance().updateDownloadProgress(new GameUpdateDowloadProgress(task.getTaskId() + "", 
					task.getDownloadInfo().getPercent(), 1));
		// Starts the download on a cached pool, which makes a new thread when none is idle, after
		// the maps, database and client already show it as running.
		executor.execute(adt);
	}

	private DBGameDownloadFactory getDbFactory() {
		if (dbFactory == null)
			dbFactory = new DBGameDownloadFactory(context);
		return dbFactory;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param downloadInfo
	 */
	public synchronized void addTask(GameDownloadInfo downloadInfo) {
		Logger2.logInfo(logTag, "" + downloadInfo.toString());
		Task task = new Task();
		task.setDownloadInfo(downloadInfo);
		// The game id must parse as an int, otherwise NumberFormatException is thrown before
		// anything is queued or stored.
		task.setTaskId(Integer.parseInt(downloadInfo.getGameid()));
		// Only queues the task; the download starts when a later refresh finds a free slot.
		pendingTasks.add(task);
		waitingTasks.put(downloadInfo.getGameid(), task);
		// 插入任务或更新状态
		getDbFactory().updateStatus(downloadInfo.getGameid(),
				2);
		// 更新图标状态显示
		// 等待下载时在ipad上需要增加一个下载的图标
				if (!downloadInfo.getPackagename().equals(
						"org.cocos2dx.ShiTouMediaPlayer")) {
					try {
						ThemeIPadHomeItemTableFactory themeHomeItem = new ThemeIPadHomeItemTableFactory(
								context);
						// A placeholder is added only when no home item exists for the package
						// yet, so adding the same game again does not duplicate it.
						if (themeHomeItem
								.findByPackageName(downloadInfo.getPackagename()) == null) {
							IPadAppItemInfo itemInfo = new IPadAppItemInfo();
							itemInfo.setId(downloadInfo.getGameid());
							itemInfo.setLable("\u8bf7\u7b49\u5f85...");
							itemInfo.setPackageName(downloadInfo.getPackagename());
							// (int)(Math.random() * 10) yields 0 to 9, so the colour value falls
							// between 1 and 10.
							itemInfo.setColorLump((int) (Math.random() * 10) + 1);
							itemInfo.setParentId(null);
							itemInfo.setType(IPadAppItemInfo.TYPE_APP);
							itemInfo.setStatus(IPadAppItemInfo.STATUS_DOWNLOADING);
							// A missing page_index or sort_num throws JSONException, which is
							// printed and skips adding the item, while the client notification
							// below still goes out.
							JSONObject jsonObject = themeHomeItem.getLastSlot();
							int pageIndex = jsonObject.getInt("page_index");
							int sortNum = jsonObject.getInt("sort_num");
							itemInfo.setPageIndex(pageIndex);
							itemInfo.setSortNum(sortNum);
							themeHomeItem.addItem(itemInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 通知客户端下载状态并添加下载项
					Java2JsBridge.getInstance().updateDownloadProgress(new GameUpdateDowloadProgress(downloadInfo.getGameid(),
						0, 2));
					
					}
	}

	/**
	 * 移除下载任务
	 * 
	 * @param taskId
	 */
	public void removeTask(String taskId) {
		Logger2.logInfo(logTag, "Enter the removeTask(" + taskId + ")");
		Task task = waitingTasks.get(taskId);
		dbFactory = this.getDbFactory();
		// Only a waiting task is dropped from the queues; a running download is left alone here,
		// but its database record is deleted in either case.
		if (task != null) {
			// 需要从等待队列中剔除
			pendingTasks.remove(task);
			waitingTasks.remove(taskId);
		}
		// 从下载信息列表中剔除
			dbFactory.deleteByGameId(taskId);
	}


	/**
	 * 刷新下载管理
	 */
	public void refresh() {
		Logger2.logInfo(logTag, "refreshDownloader");

		// Each call starts at most one task, so one freed slot needs one refresh.
		if (!pendingTasks.isEmpty()) {
			if (availableSlots.get() > 0) {
				Task task = pendingTasks.poll();
				if (task != null) {
					availableSlots.decrementAndGet();
					startTask(task);
				}
				Logger2.logVerbose(logTag, "have task");
			}
		} else {
			Logger2.logVerbose(logTag, "not have task");
		}

	}

	/**
	 * 暂停下载任务
	 * 
	 * @param taskId
	 */
	public void pauseDownload(String taskId) {
		Logger2.logInfo(logTag, "Enter the pauseDowload(task:" + taskId
				+ ")");
		Task task = runningTasks.get(taskId);
		// Pausing only sets the runnable's cancelled flag and drops the task from runningTasks;
		// this method does not return a slot.
		if (task != null)
			task.getRunnable().cancelled = true;
		runningTasks.remove(taskId);
	}

	/**
	 * 终止当前任务并按数据库状态重新加入所有下载
	 */
	public void restoreDownloads() {
		// Waiting tasks are pulled out of the static queue before the map is cleared, so they are
		// not queued twice when their records are added back below.
		if (waitingTasks != null) {
			if (waitingTasks.size() > 0) {
				for (Map.Entry<String, Task> entry : waitingTasks.entrySet()) {
					pendingTasks.remove(entry.getValue());
				}
			}
			waitingTasks.clear();
		}
		if (runningTasks != null) {
			if (runningTasks.size() > 0) {
				for (Map.Entry<String, Task> entry : runningTasks.entrySet()) {
					entry.getValue().getRunnable().cancelled = true;
				}
			}
			runningTasks.clear();
		}
			// 更新所有下载状态
			ArrayList<GameDownloadInfo> installingInfos = getDbFactory().findAllByColumn(
					"status",
					"8");
			ArrayList<GameDownloadInfo> downloadingInfos = getDbFactory().findAllByColumn(
					"status",
					"1");
			ArrayList<GameDownloadInfo> waitingInfos = getDbFactory().findAllByColumn(
					"status",
					"2");

			// Records are re-queued in status order 8, then 1, then 2, and addTask rewrites each
			// one to status 2, so after a restore every re-added record reads as waiting until
			// refresh starts it.
			if (installingInfos != null) {
				int size = installingInfos.size();
				for (int i = 0; i < size; i++) {
					this.addTask(installingInfos.get(i));
				}
			}
			Logger2.logWarning(logTag, "status installing add end !");
			if (downloadingInfos != null) {
				int size = downloadingInfos.size();
				for (int i = 0; i < size; i++) {
					addTask(downloadingInfos.get(i));
				}
			}
			Logger2.logWarning(logTag, "status downloading add end !");
			if (waitingInfos != null) {
				int size = waitingInfos.size();
				for (int i = 0; i < size; i++) {
					addTask(waitingInfos.get(i));
				}
			}
			Logger2.logWarning(logTag, "status wait add end !");
		
	}

	/**
	 * 释放任务
	 * 
	 * @param taskId
	 */
	public void releaseTask(String taskId) {
		// 将释放的空闲空间还给管理器
		availableSlots.incrementAndGet();
		runningTasks.remove(taskId);
		// 空出的位置交给下一个等待的任务
		refresh();
	}

	/**
	 * 获取下载进度
	 * 
	 * @param taskId
	 * @return int :进度百分比
	 */
	public int getTaskPercent(String taskId) {
		// Only running tasks report progress; a waiting, paused or unknown id yields 0.
		Task task = runningTasks.get(taskId);
		if (task != null) {
			return task.getRunnable().getProgress();
		} else {
			return 0;
		}
	}


}
