package com.raltaria.common.data.shell;

/**
 * 一次 shell 执行的结果。successMsg 是标准输出，errorMsg 是标准错误，二者都不为 null
 * (调用方直接对其 equals / contains)；output 只由 Shell.runCommand 填写。
 */
public class CommandResult {
	public int exitCode;
	public String successMsg = "";
	public String errorMsg = "";
	public String output;

	@Override
	public String toString() {
		return "CommandResult [exitCode=" + exitCode + ", successMsg=" + successMsg + ", errorMsg=" + errorMsg + "]";
	}
}
