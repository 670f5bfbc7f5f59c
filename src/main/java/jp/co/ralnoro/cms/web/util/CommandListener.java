/*
 * Watches an external process on a separate thread and kills it once the upload tied to its audio
 * file times out. Every 2 seconds it asks WebHelper.isSysUploadTimeOut; on a timeout it destroys
 * the process, sets canceled and stops. Another thread can stop it early by setting exit, which is
 * volatile so the loop sees the change.
 */
package jp.co.ralnoro.cms.web.util;

import jp.co.ralnoro.cms.core.def.MessageType;
import jp.co.ralnoro.cms.core.logger.DebugLogger;
import jp.co.ralnoro.cms.core.logger.ErrorLogger;
import jp.co.ralnoro.cms.web.dto.contents.AudioFile;
import jp.co.ralnoro.cms.web.helper.WebHelper;

/**
 * 命令的监听
 * 
 */
public class CommandListener extends Thread {
	public  volatile boolean exit = false;
	/**
	 * Set only when this listener destroyed the process, so a caller can tell a forced stop from a
	 * normal exit.
	 */
	public  volatile boolean canceled = false;
	private Process process;
	private AudioFile audioFile;
	
	public CommandListener(AudioFile audioFile , Process process){
		this.audioFile = audioFile;
		this.process = process;
	}
	
	public void run(){
		while (!exit){
			DebugLogger.log("cmd listenter " + audioFile);
			
			if(audioFile != null)
				DebugLogger.log("last updateTime : " + audioFile.getLastUpdateTime());
			
			try {
				sleep(2000);
				if(!WebHelper.isSysUploadTimeOut(audioFile))continue;
				process.destroy();
				canceled = true;
				exit = true;
			} catch (Exception e) {
				ErrorLogger.log(e, MessageType.ERROR, "", "");
			}
		}		
	}

}
