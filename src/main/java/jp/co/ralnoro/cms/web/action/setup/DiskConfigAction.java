/*
 * Computes disk-usage figures for the disk-config page: init counts the contents, measures the
 * drive holding the configured root directory and fills the public fields the page reads, then
 * returns the diskConfig result.
 */
package jp.co.ralnoro.cms.web.action.setup;

import java.io.File;

import jp.co.ralnoro.cms.bizshare.service.ContentsService;
import jp.co.ralnoro.cms.core.def.SystemConfig;
import jp.co.ralnoro.cms.web.def.base.BaseAction;

import org.springframework.beans.factory.annotation.Autowired;

public class DiskConfigAction extends BaseAction{
   @Autowired
   private ContentsService contentsService;
   public int shul;
   public String str;
   public String str1;

   public long totalvirtualMemory;
   public long freePhysicalMemorySize;
   public long shengyu;
   public String getStr1() {
	return str1;
}
public void setStr1(String str1) {
	this.str1 = str1;
}
public long getShengyu() {
	return shengyu;
}
public void setShengyu(long shengyu) {
	this.shengyu = shengyu;
}
public long getFreePhysicalMemorySize() {
	return freePhysicalMemorySize;
}
public void setFreePhysicalMemorySize(long freePhysicalMemorySize) {
	this.freePhysicalMemorySize = freePhysicalMemorySize;
}
public long getTotalvirtualMemory() {
	return totalvirtualMemory;
}
public void setTotalvirtualMemory(long totalvirtualMemory) {
	this.totalvirtualMemory = totalvirtualMemory;
}
public String getStr() {
	return str;
}
public void setStr(String str) {
	this.str = str;
}
public ContentsService getContentsService() {
	return contentsService;
}
public void setContentsService(ContentsService contentsService) {
	this.contentsService = contentsService;
}
public int getShul() {
	return shul;
}
public void setShul(int shul) {
	this.shul = shul;
}
public String init() {
	// A root that contains a colon is cut after its first colon, so C:\data\cms becomes C: and the
	// whole drive is measured; a path without a colon is used as is.
	String root = SystemConfig.getRootDir().indexOf(":") < 0 ? SystemConfig.getRootDir() : SystemConfig.getRootDir().substring(0,SystemConfig.getRootDir().indexOf(":")+1);
	shul=contentsService.selectContentsCount();
	File file=new File(root);
	// Sizes are truncated to whole GiB by integer division; freePhysicalMemorySize then holds the
	// used amount, which is the total minus the free space.
	totalvirtualMemory=file.getTotalSpace()/1024/1024/1024;
	shengyu=file.getFreeSpace()/1024/1024/1024;
	freePhysicalMemorySize=totalvirtualMemory-shengyu;
	// The percentage is computed in long arithmetic before boxing, so it is always a whole number:
	// a total of 500 and 380 used give 38000/500 = 76, shown as 76.0%. A zero total yields 0.0
	// instead of dividing by zero.
	Double usedPercent=totalvirtualMemory==0 ? 0.0 : (freePhysicalMemorySize*100/totalvirtualMemory);
	str1=usedPercent.toString();
	str=usedPercent+"%";
	return "diskConfig";
}
}
