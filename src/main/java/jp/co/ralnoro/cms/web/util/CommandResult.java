/*
 * Holds the exit value of a finished command together with the listener that watched it, so
 * callers can check the listener's canceled flag alongside the exit value.
 */
package jp.co.ralnoro.cms.web.util;

/**
 * 命令结果
 * 
 */
public class CommandResult {

	/**
	 * The constructor always overwrites this -1 default.
	 */
	private int exitValue = -1;
	private CommandListener commandListener;

	public CommandResult(int exitValue , CommandListener commandListener) {
		this.exitValue = exitValue;
		this.commandListener = commandListener;
	}

	/**
	 * @return  命令退出值
	 */
	public int getExitValue() {
		return exitValue;
	}

	public void setExitValue(int exitValue) {
		this.exitValue = exitValue;
	}

	/**
	 * @return 命令监听者
	 */
	public CommandListener getCommandListener() {
		return commandListener;
	}

	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

}
