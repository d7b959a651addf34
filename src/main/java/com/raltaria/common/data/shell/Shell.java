/*
 * Runs commands by writing them to the stdin of one sh or su process, then reading stdout on the
 * calling thread and stderr on a helper thread. It waits for the process to exit and packs the
 * exit code and output into a CommandResult. isRootAvailable and runCommand are thin layers over
 * the array form of execCommand. Each call blocks until the process ends.
 */
package com.raltaria.common.data.shell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.FutureTask;

/**
 * 在 sh 中执行命令，root 时在设备的 su 中执行。su 只在 Android 放它的目录里找：
 * 没有 su 的机器上 root 命令以退出码 127 失败，不启动进程。
 */
public class Shell {
	/**
	 * Every path is checked and the last one that exists wins: if /system/xbin/su and /sbin/su
	 * both exist, /sbin/su is run.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	public static boolean isRootAvailable() {
		// Any non-zero exit counts as no root, including 127 when no su file is found.
		return execCommand("echo root", true, false).exitCode == 0;
	}

	public static CommandResult execCommand(String command, boolean root, boolean collect) {
		return execCommand(new String[] { command }, root, collect);
	}

	/**
	 * output 为命令的标准输出
	 */
	public static CommandResult runCommand(String command, boolean root) {
		CommandResult result = execCommand(command, root, true);
		result.output = result.successMsg;
		return result;
	}

	/**
	 * 所有命令在同一个 shell 进程里依次执行，退出码是最后一条命令的。collect 为 false 时不保留输出。
	 * 输出末尾的一个换行被去掉。
	 */
	public static CommandResult execCommand(String[] commands, boolean root, boolean collect) {
		CommandResult result = new CommandResult();
		// A bare "sh" is resolved through the PATH by ProcessBuilder, so no existence check is
		// made for it.
		String shell = "sh";
		if (root) {
			shell = null;
			for (String path : SU_PATHS) {
				if (new File(path).exists()) shell = path;
			}
		}
		if (shell == null) {
			// No process is started; callers get exitCode 127 and this fixed errorMsg whether or
			// not collect is set.
			result.exitCode = 127;
			result.errorMsg = "su: not found";
			return result;
		}
		try {
			final Process process = new ProcessBuilder(shell).start();
			// 标准错误另起线程读，免得一边写满管道后双方互等
			FutureTask<String> stderr = new FutureTask<String>(() -> read(process.getErrorStream()));
			new Thread(stderr).start();
			Writer writer = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
			for (String command : commands) {
				writer.write(command + "\n");
			}
			// Closing stdin sends EOF, so the shell exits after the last command; without it the
			// stdout read below would never finish.
			writer.close();
			// stdout is drained to EOF before waitFor, so the child cannot block on a full stdout
			// pipe while this thread waits for it to exit.
			String stdout = read(process.getInputStream());
			result.exitCode = process.waitFor();
			// With collect false, both streams are still read fully, but successMsg and errorMsg
			// keep their empty defaults.
			if (collect) {
				result.successMsg = stdout;
				result.errorMsg = stderr.get();
			}
		} catch (Exception e) {
			// Any exception (start failure, I/O, interruption) gives exitCode -1, and its text is
			// stored even when collect is false.
			result.exitCode = -1;
			result.errorMsg = e.toString();
		}
		return result;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len;
		// Bytes are collected first and decoded as UTF-8 only once, so a multi-byte character
		// split across two 1024-byte reads still decodes correctly.
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
		String text = out.toString("UTF-8");
		// Only one trailing newline is removed: "a\nb\n\n" becomes "a\nb\n".
		return text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
	}
}
