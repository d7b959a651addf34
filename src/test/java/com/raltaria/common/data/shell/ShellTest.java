package com.raltaria.common.data.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellTest {
	@Test
	public void commandsShareOneShellAndReturnExitCodeAndOutputs() {
		CommandResult result = Shell.execCommand(new String[] { "x=out", "echo $x", "echo err >&2", "exit 3" }, false, true);
		assertEquals(3, result.exitCode);
		assertEquals("out", result.successMsg);
		assertEquals("err", result.errorMsg);
	}

	@Test
	public void rootCommandFailsWithoutSu() {
		CommandResult result = Shell.execCommand("echo root", true, true);
		assertTrue(result.exitCode != 0);
		assertFalse(result.errorMsg.isEmpty());
		assertFalse(Shell.isRootAvailable());
	}
}
